package com.ixroria.client.base.util;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson parsing that is lenient about String targets: a JSON object or array read into a String
 * becomes its JSON text, and numbers and booleans become their text. So a reply read as
 * Map<String, String> still gives errCode when "info" is an object.
 */
public class JSONUtil {

	private static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {
		@Override
		public String read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			switch (token) {
			case NULL:
				in.nextNull();
				return null;
			case BOOLEAN:
				return Boolean.toString(in.nextBoolean());
			case BEGIN_OBJECT:
			case BEGIN_ARRAY:
				return JsonParser.parseReader(in).toString();
			default:
				// STRING and NUMBER; a number keeps its text, e.g. 0 gives "0".
				return in.nextString();
			}
		}

		@Override
		public void write(JsonWriter out, String value) throws IOException {
			out.value(value);
		}
	};

	private static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(String.class, STRING_ADAPTER).create();

	/**
	 * Parses json into the given type. null json gives null.
	 */
	public static <T> T fromJson(String json, TypeToken<T> type) {
		if (json == null) {
			return null;
		}
		return gson.fromJson(json, type);
	}

}
