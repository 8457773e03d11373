/* Part of the stand-in for the app's own server (see StubServer): the wenda calls, over the data seeded from data/wenda.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class WendaApi implements StubServer.Area {
	private final Store db = Store.get();

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		// The Q&A home: its banners, and a row for each shortcut and category tile (keyed by the
		// view it fills) with counts taken from the stored questions, answers and users.
		api.put("getwendaindexparamsdata", req -> {
			JsonObject info = new JsonObject();
			info.add("banners", db.table("banners"));
			JsonArray lists = new JsonArray();
			for (JsonElement e : db.table("shortcuts")) {
				JsonObject s = e.getAsJsonObject();
				String count = Store.text(s.get("count"));
				String num = "";
				if (count.equals("masters")) {
					num = db.where("users", u -> Store.text(u.get("usertype")).equals("4")).size() + "位师傅";
				} else if (count.equals("answers")) {
					num = db.where("answers", a -> Store.text(a.get("aid")).equals("0")).size() + "个回答";
				} else if (count.equals("open")) {
					num = db.where("questions", q -> Store.text(q.get("status")).equals("0")).size() + "个";
				}
				lists.add(tile(s.get("key"), Store.text(s.get("title")), num));
			}
			for (JsonElement e : db.table("scopes")) {
				JsonObject s = e.getAsJsonObject();
				String scope = Store.text(s.get("scope"));
				lists.add(tile(s.get("key"), Store.text(s.get("title")),
						db.where("questions", q -> Store.text(q.get("scope")).equals(scope)).size() + "个问题"));
			}
			info.add("lists", lists);
			return Reply.ok(info);
		});
	}

	private static JsonObject tile(JsonElement key, String title, String num) {
		JsonObject row = new JsonObject();
		row.add("key", key);
		row.addProperty("title", title);
		row.addProperty("num", num);
		return row;
	}
}
