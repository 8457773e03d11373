/*
 * Part of the stand-in for the app's own server (see StubServer): its stored data. Tables of JSON
 * rows, seeded from the data files in stubs/server/data (one a part of the server), held in memory
 * and changed by the calls; reset() lays the seed down again.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
	private static final String[] SEEDS = { "account", "wenda", "people", "wallet", "task", "steward", "cardata" };
	private static final Store STORE = new Store();

	private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private Store() {
		reset();
	}

	public static Store get() {
		return STORE;
	}

	/** Drops every change and loads the seed data again. */
	public synchronized void reset() {
		tables.clear();
		sessions.clear();
		files.clear();
		for (String seed : SEEDS) {
			InputStream in = Store.class.getResourceAsStream(seed + ".json");
			if (in == null) {
				continue;
			}
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					table(table.getKey()).addAll(table.getValue().getAsJsonArray());
				}
			} catch (IOException e) {
				throw new IllegalStateException("seed " + seed, e);
			}
		}
	}

	/** The table of that name; an empty one is made when there is none. */
	public JsonArray table(String name) {
		JsonArray table = tables.get(name);
		if (table == null) {
			table = new JsonArray();
			tables.put(name, table);
		}
		return table;
	}

	public List<JsonObject> where(String table, Predicate<JsonObject> test) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			if (test.test(row.getAsJsonObject())) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The first row whose field has that value (compared as text), or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement row : table(table)) {
			JsonElement v = row.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && text(v).equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds the row, giving it the next "id" of its table when it has none. */
	public JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			int max = 0;
			for (JsonElement r : table(table)) {
				JsonElement id = r.getAsJsonObject().get("id");
				if (id != null) {
					max = Math.max(max, Integer.parseInt(text(id)));
				}
			}
			row.addProperty("id", max + 1);
		}
		table(table).add(row);
		return row;
	}

	public void remove(String table, JsonObject row) {
		table(table).remove(row);
	}

	/** Opens a session for the user and returns its id. */
	public String login(JsonObject user) {
		String sid = Long.toHexString(Double.doubleToLongBits(Math.random())) + Integer.toHexString(sessions.size());
		sessions.put(sid, text(user.get("uid")));
		return sid;
	}

	public JsonObject userBySid(String sid) {
		String uid = sessions.get(sid);
		return uid == null ? null : find("users", "uid", uid);
	}

	/** Keeps an uploaded file and returns its name under /files/. */
	public String putFile(byte[] data) {
		String name = "f" + (files.size() + 1) + ".png";
		files.put(name, data);
		return name;
	}

	/** Keeps the file under the name given, in place of one kept under it before. */
	public void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public static String text(JsonElement value) {
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** The field read as a whole number; 0 when it holds none. */
	public static int num(JsonObject row, String field) {
		try {
			return Integer.parseInt(text(row.get(field)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Now, as the app's dates are written: "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
