/* Part of the stand-in for the app's own server (see StubServer): the shapes of its replies. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Reply {
	/** A refusal: the reply carries the code and the message as errCode and errMessage. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private Reply() {
	}

	public static JsonObject ok() {
		JsonObject reply = new JsonObject();
		reply.addProperty("errCode", 0);
		reply.addProperty("errMessage", "");
		return reply;
	}

	public static JsonObject ok(JsonElement info) {
		JsonObject reply = ok();
		reply.add("info", info);
		return reply;
	}

	public static JsonObject fail(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("errCode", code);
		reply.addProperty("errMessage", message);
		return reply;
	}

	/** One page (1-based) of rows: info = {pagetotal, num, lists}. */
	public static JsonObject page(List<JsonObject> rows, int page, int size) {
		JsonObject info = new JsonObject();
		int total = Math.max(1, (rows.size() + size - 1) / size);
		JsonArray lists = new JsonArray();
		int from = (Math.max(page, 1) - 1) * size;
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			lists.add(rows.get(i));
		}
		info.addProperty("pagetotal", total);
		info.addProperty("num", rows.size());
		info.add("lists", lists);
		return ok(info);
	}

	/** All rows in one list: info = {lists}. */
	public static JsonObject list(List<JsonObject> rows) {
		JsonArray lists = new JsonArray();
		for (JsonObject row : rows) {
			lists.add(row);
		}
		JsonObject info = new JsonObject();
		info.add("lists", lists);
		return ok(info);
	}
}
