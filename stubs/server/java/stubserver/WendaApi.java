/* Part of the stand-in for the app's own server (see StubServer): the wenda calls, over the data seeded from data/wenda.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: banners (the home's index), scopes (areas of questions), classes (the categories of a scope),
 * questions (fid), answers (id; a row with aid 0 is an answer to question fid, any other is a
 * comment on answer aid, touid naming the commenter replied to), likes (aid, uid, addtime), favourites
 * (uid, sctype 1 question / 2 answer / 3 article, linkid), drafts (answer drafts: uid, linkid =
 * question, faqcgid), uploads (id, uid, name of the stored file), selected (featured articles,
 * cnewsid), selcomments (id, cnewsid, pid = comment replied to) and selups (cnewsid, uid).
 */
final class WendaApi implements StubServer.Area {
	private static final int SIZE = 10;
	private final Store db = Store.get();

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		// The Q&A home's index: the stored banners.
		api.put("getwendaindexparamsdata", req -> {
			JsonObject info = new JsonObject();
			info.add("banners", db.table("banners"));
			return Reply.ok(info);
		});

		// Questions, newest first. With asktype: filtered by scope, classid and keyword (text in
		// the title or content, or the uid the question was put to); asktype 7 keeps the unanswered
		// ones. Without asktype (the (uid, page) form): the questions that user asked.
		api.put("wendalistparamsdata", req -> {
			String uid = req.get("uid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject q : newest(db.where("questions", q -> {
				if (!req.params.containsKey("asktype")) {
					return Store.text(q.get("uid")).equals(uid);
				}
				String kw = req.get("keyword");
				return (req.get("scope").isEmpty() || Store.text(q.get("scope")).equals(req.get("scope")))
						&& (req.get("classid").isEmpty() || Store.text(q.get("classid")).equals(req.get("classid")))
						&& (kw.isEmpty() || Store.text(q.get("title")).contains(kw) || Store.text(q.get("content")).contains(kw)
								|| Store.text(q.get("touid")).equals(kw))
						&& (!req.get("asktype").equals("7") || answers(q).isEmpty());
			}), "qdate")) {
				rows.add(questionRow(q, req));
			}
			return Reply.page(rows, req.num("page", 1), SIZE);
		});

		api.put("questioninproparamsdata", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject q : newest(db.where("questions", q -> Store.text(q.get("status")).equals("0")), "qdate")) {
				rows.add(questionRow(q, req));
			}
			return Reply.list(rows);
		});

		// Search: questions whose title or content holds the words (searchtype 1, the only one
		// the app sends). Blank words find nothing.
		api.put("wendasearchparamsdata", req -> {
			String kw = req.get("keywords");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (!kw.isEmpty()) {
				for (JsonObject q : newest(db.where("questions", q -> Store.text(q.get("title")).contains(kw)
						|| Store.text(q.get("content")).contains(kw)), "qdate")) {
					JsonObject row = questionRow(q, req);
					row.addProperty("rtype", "1");
					rows.add(row);
				}
			}
			return Reply.page(rows, req.num("page", 1), SIZE);
		});

		// The categories of a scope (id), for the category pickers.
		api.put("optionlistparamsdata", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : db.where("classes", c -> Store.text(c.get("scope")).equals(req.get("id")))) {
				JsonObject row = new JsonObject();
				row.add("id", c.get("id"));
				row.add("title", c.get("title"));
				rows.add(row);
			}
			return Reply.list(rows);
		});

		api.put("wendadetailparamsdata", req -> {
			JsonObject q = question(req.get("fid"));
			JsonObject info = questionRow(q, req);
			info.addProperty("isfav", favourite(req, "1", req.get("fid")) == null ? "0" : "1");
			info.addProperty("quid", q.get("uid").getAsInt());
			info.addProperty("qusername", name(q.get("uid")));
			info.addProperty("picture", url(req, q.get("picture")));
			info.addProperty("srcpath", url(req, q.get("srcpath")));
			JsonArray list = new JsonArray();
			for (JsonObject a : answers(q)) {
				list.add(answerRow(a, req));
			}
			info.add("answer", list);
			return Reply.ok(info);
		});

		// Asking: a title and a scope the server knows are needed; "id" is an uploaded picture.
		api.put("wendaddparamsdata", req -> {
			JsonObject user = req.loggedIn();
			if (req.get("title").isEmpty()) {
				throw new Reply.Fail(1, "请输入问题标题");
			}
			if (db.find("scopes", "scope", req.get("scope")) == null) {
				throw new Reply.Fail(1, "请选择问题分类");
			}
			JsonObject q = new JsonObject();
			q.addProperty("fid", nextId("questions", "fid"));
			q.add("uid", user.get("uid"));
			q.addProperty("touid", req.get("uid"));
			q.addProperty("scope", req.get("scope"));
			q.addProperty("classid", req.get("classid"));
			q.addProperty("modelsname", req.get("carclass"));
			q.addProperty("title", req.get("title"));
			q.addProperty("content", req.get("content"));
			q.addProperty("picture", upload(req, req.get("id")));
			q.addProperty("srcpath", "");
			q.addProperty("qdate", Store.now());
			q.addProperty("status", "0");
			q.addProperty("money", "0");
			db.insert("questions", q);
			return Reply.ok();
		});

		// A picture sent as the raw body; info.id names it in later calls.
		api.put("uploadfilesparamsdata", req -> {
			JsonObject user = req.loggedIn();
			if (req.body.length == 0) {
				throw new Reply.Fail(1, "没有收到图片");
			}
			JsonObject up = new JsonObject();
			up.add("uid", user.get("uid"));
			up.addProperty("name", db.putFile(req.body));
			db.insert("uploads", up);
			JsonObject info = new JsonObject();
			info.add("id", up.get("id"));
			info.addProperty("url", req.base + "/files/" + Store.text(up.get("name")));
			return Reply.ok(info);
		});

		api.put("wendareplyparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject q = question(req.get("fid"));
			if (req.get("content").isEmpty()) {
				throw new Reply.Fail(1, "请输入回答内容");
			}
			JsonObject a = new JsonObject();
			a.add("fid", q.get("fid"));
			a.addProperty("aid", 0);
			a.add("uid", user.get("uid"));
			a.addProperty("touid", 0);
			a.addProperty("content", req.get("content"));
			a.addProperty("picture", upload(req, req.get("filesid")));
			a.addProperty("addtime", Store.now());
			a.addProperty("moneynum", "0");
			db.insert("answers", a);
			return Reply.ok();
		});

		// Drafts of answers: type 0 keeps the text for question linkid (one draft a question),
		// type 1 deletes the draft faqcgid.
		api.put("baksaveparamsdata", req -> {
			JsonObject user = req.loggedIn();
			String uid = Store.text(user.get("uid"));
			if (req.get("type").equals("1")) {
				List<JsonObject> mine = db.where("drafts", d -> Store.text(d.get("uid")).equals(uid)
						&& Store.text(d.get("faqcgid")).equals(req.get("faqcgid")));
				if (mine.isEmpty()) {
					throw new Reply.Fail(1, "草稿不存在");
				}
				db.remove("drafts", mine.get(0));
				return Reply.ok();
			}
			question(req.get("linkid"));
			if (req.get("content").isEmpty()) {
				throw new Reply.Fail(1, "草稿内容为空");
			}
			String sort = req.get("sort").isEmpty() ? "1" : req.get("sort");
			List<JsonObject> same = db.where("drafts", d -> Store.text(d.get("uid")).equals(uid)
					&& Store.text(d.get("linkid")).equals(req.get("linkid")));
			JsonObject d = same.isEmpty() ? new JsonObject() : same.get(0);
			d.add("uid", user.get("uid"));
			d.addProperty("linkid", req.get("linkid"));
			d.addProperty("idtype", sort);
			d.addProperty("content", req.get("content"));
			d.addProperty("createtime", Store.now());
			if (same.isEmpty()) {
				db.insert("drafts", d);
				d.addProperty("faqcgid", Store.text(d.get("id")) + "_" + sort);
			}
			return Reply.ok();
		});

		api.put("wendacglistparamsdata", req -> {
			String uid = Store.text(req.loggedIn().get("uid"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : newest(db.where("drafts", d -> Store.text(d.get("uid")).equals(uid)), "createtime")) {
				JsonObject q = db.find("questions", "fid", Store.text(d.get("linkid")));
				JsonObject row = new JsonObject();
				for (String k : new String[] { "faqcgid", "idtype", "linkid", "createtime" }) {
					row.add(k, d.get(k));
				}
				row.add("jxcontent", d.get("content"));
				row.addProperty("name", q == null ? "" : name(q.get("uid")));
				row.addProperty("avatar", q == null ? "" : avatar(req, q.get("uid")));
				row.addProperty("title", q == null ? "" : Store.text(q.get("title")));
				row.addProperty("content", q == null ? "" : Store.text(q.get("content")));
				rows.add(row);
			}
			return Reply.page(rows, req.num("page", 1), SIZE);
		});

		// Favourites: type 0 adds one, type 1 takes it away; sctype 1 question, 2 answer, 3 article.
		api.put("wendakeepparamsdata", req -> {
			JsonObject user = req.loggedIn();
			String sctype = req.get("sctype");
			String id = req.get("fid");
			if (sctype.equals("1")) {
				question(id);
			} else if (sctype.equals("2")) {
				answer(id);
			} else {
				article(id);
			}
			JsonObject fav = favourite(req, sctype, id);
			if (req.get("type").equals("1")) {
				if (fav == null) {
					throw new Reply.Fail(1, "还没有收藏");
				}
				db.remove("favourites", fav);
				return Reply.ok();
			}
			if (fav != null) {
				throw new Reply.Fail(1, "您已经收藏过了");
			}
			fav = new JsonObject();
			fav.add("uid", user.get("uid"));
			fav.addProperty("sctype", sctype);
			fav.addProperty("linkid", id);
			fav.addProperty("addtime", Store.now());
			db.insert("favourites", fav);
			return Reply.ok();
		});

		api.put("ansdetailparamsdata", req -> {
			JsonObject a = answer(req.get("id"));
			JsonObject info = answerRow(a, req);
			info.add("hdate", a.get("addtime"));
			info.addProperty("workertype", Store.text(user(a.get("uid")).get("usertype")).equals("4") ? 1 : 0);
			JsonArray list = new JsonArray();
			for (JsonObject c : db.where("answers", c -> Store.text(c.get("aid")).equals(Store.text(a.get("id"))))) {
				JsonObject row = new JsonObject();
				row.add("id", c.get("id"));
				row.addProperty("mine_username", name(c.get("uid")));
				row.addProperty("to_username", Store.text(c.get("touid")).equals("0") ? "" : name(c.get("touid")));
				row.add("content", c.get("content"));
				row.add("hdtime", c.get("addtime"));
				list.add(row);
			}
			info.add("data", lists(list));
			return Reply.ok(info);
		});

		// Likes on an answer, one a user.
		api.put("dianzandataparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject a = answer(req.get("aid"));
			String uid = Store.text(user.get("uid"));
			if (!db.where("likes", l -> Store.text(l.get("aid")).equals(Store.text(a.get("id")))
					&& Store.text(l.get("uid")).equals(uid)).isEmpty()) {
				throw new Reply.Fail(1, "您已经赞过了");
			}
			JsonObject like = new JsonObject();
			like.add("aid", a.get("id"));
			like.add("uid", user.get("uid"));
			like.addProperty("addtime", Store.now());
			db.insert("likes", like);
			return Reply.ok();
		});

		// A comment on answer id, or, when id is a comment, a reply to its writer under the same
		// answer.
		api.put("ansreplyparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject target = db.find("answers", "id", req.get("id"));
			if (target == null) {
				throw new Reply.Fail(1, "回答不存在");
			}
			if (req.get("content").isEmpty()) {
				throw new Reply.Fail(1, "请输入评论内容");
			}
			boolean isAnswer = Store.text(target.get("aid")).equals("0");
			JsonObject c = new JsonObject();
			c.add("fid", target.get("fid"));
			c.add("aid", isAnswer ? target.get("id") : target.get("aid"));
			c.add("uid", user.get("uid"));
			c.add("touid", isAnswer ? new com.google.gson.JsonPrimitive(0) : target.get("uid"));
			c.addProperty("content", req.get("content"));
			c.addProperty("picture", "");
			c.addProperty("addtime", Store.now());
			c.addProperty("moneynum", "0");
			db.insert("answers", c);
			return Reply.ok();
		});

		// Featured articles of a scope, newest first, grouped by day.
		api.put("selectedlisparamsdata", req -> {
			List<JsonObject> all = newest(db.where("selected", s -> req.get("scope").isEmpty()
					|| Store.text(s.get("scope")).equals(req.get("scope"))), "addtime");
			int page = req.num("page", 1);
			Map<String, JsonArray> byDate = new LinkedHashMap<String, JsonArray>();
			for (int i = (page - 1) * SIZE; i >= 0 && i < Math.min(all.size(), page * SIZE); i++) {
				JsonObject s = all.get(i);
				JsonObject row = new JsonObject();
				for (String k : new String[] { "cnewsid", "title", "content" }) {
					row.add(k, s.get(k));
				}
				row.addProperty("picture", url(req, s.get("picture")));
				byDate.computeIfAbsent(Store.text(s.get("addtime")).substring(0, 10), d -> new JsonArray()).add(row);
			}
			JsonObject info = new JsonObject();
			info.addProperty("pagetotal", Math.max(1, (all.size() + SIZE - 1) / SIZE));
			info.addProperty("num", all.size());
			JsonArray dates = new JsonArray();
			JsonObject lists = new JsonObject();
			for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
				JsonObject d = new JsonObject();
				d.addProperty("strdate", e.getKey());
				dates.add(d);
				lists.add(e.getKey(), e.getValue());
			}
			info.add("list_dates", dates);
			info.add("lists", lists);
			return Reply.ok(info);
		});

		api.put("wendaselecteddetailparamsdata", req -> {
			JsonObject s = article(req.get("id"));
			String id = Store.text(s.get("cnewsid"));
			JsonObject info = new JsonObject();
			for (String k : new String[] { "cnewsid", "title", "content", "addtime", "sharecnt" }) {
				info.add(k, s.get(k));
			}
			info.addProperty("picture", url(req, s.get("picture")));
			info.addProperty("shareurl", req.base + "/wd/selected?id=" + id);
			info.addProperty("isfav", favourite(req, "3", id) == null ? "0" : "1");
			info.addProperty("upcount", db.where("selups", u -> Store.text(u.get("cnewsid")).equals(id)).size());
			info.addProperty("crtcnt", db.where("favourites", f -> Store.text(f.get("sctype")).equals("3")
					&& Store.text(f.get("linkid")).equals(id)).size());
			List<JsonObject> comments = db.where("selcomments", c -> Store.text(c.get("cnewsid")).equals(id));
			info.addProperty("commcnt", comments.size());
			JsonArray list = new JsonArray();
			for (JsonObject c : comments) {
				JsonObject parent = db.find("selcomments", "id", Store.text(c.get("pid")));
				JsonObject row = new JsonObject();
				row.add("id", c.get("id"));
				row.addProperty("username", name(c.get("uid")));
				row.addProperty("pname", parent == null ? "" : name(parent.get("uid")));
				row.add("content", c.get("content"));
				row.add("hdtime", c.get("hdtime"));
				list.add(row);
			}
			info.add("data", lists(list));
			return Reply.ok(info);
		});

		// On a featured article: type 2 is a like, one a user.
		api.put("carmandowithparamsdata", req -> {
			JsonObject user = req.loggedIn();
			String id = Store.text(article(req.get("cnewsid")).get("cnewsid"));
			if (!req.get("type").equals("2")) {
				throw new Reply.Fail(1, "不支持的操作");
			}
			String uid = Store.text(user.get("uid"));
			if (!db.where("selups", u -> Store.text(u.get("cnewsid")).equals(id) && Store.text(u.get("uid")).equals(uid)).isEmpty()) {
				throw new Reply.Fail(1, "您已经赞过了");
			}
			JsonObject up = new JsonObject();
			up.addProperty("cnewsid", id);
			up.add("uid", user.get("uid"));
			db.insert("selups", up);
			return Reply.ok();
		});

		// A comment on article cnewsid, or a reply to comment pid (its article is the comment's).
		api.put("wendaselectedreplyparamsdata", req -> {
			JsonObject user = req.loggedIn();
			String cnewsid = req.get("cnewsid");
			if (!req.get("pid").isEmpty()) {
				JsonObject parent = db.find("selcomments", "id", req.get("pid"));
				if (parent == null) {
					throw new Reply.Fail(1, "评论不存在");
				}
				cnewsid = Store.text(parent.get("cnewsid"));
			}
			article(cnewsid);
			if (req.get("content").isEmpty()) {
				throw new Reply.Fail(1, "请输入评论内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("cnewsid", Integer.parseInt(cnewsid));
			c.addProperty("pid", req.get("pid").isEmpty() ? 0 : Integer.parseInt(req.get("pid")));
			c.add("uid", user.get("uid"));
			c.addProperty("content", req.get("content"));
			c.addProperty("hdtime", Store.now());
			db.insert("selcomments", c);
			return Reply.ok();
		});

		// The page a shared featured article links to.
		pages.put("/wd/selected", req -> {
			JsonObject s = db.find("selected", "cnewsid", req.get("id"));
			return s == null ? "<html><body>文章不存在</body></html>"
					: "<html><body><h3>" + Store.text(s.get("title")) + "</h3>" + Store.text(s.get("content")) + "</body></html>";
		});
	}

	private JsonObject question(String fid) {
		JsonObject q = db.find("questions", "fid", fid);
		if (q == null) {
			throw new Reply.Fail(1, "问题不存在");
		}
		return q;
	}

	private JsonObject answer(String id) {
		JsonObject a = db.find("answers", "id", id);
		if (a == null || !Store.text(a.get("aid")).equals("0")) {
			throw new Reply.Fail(1, "回答不存在");
		}
		return a;
	}

	private JsonObject article(String cnewsid) {
		JsonObject s = db.find("selected", "cnewsid", cnewsid);
		if (s == null) {
			throw new Reply.Fail(1, "文章不存在");
		}
		return s;
	}

	private List<JsonObject> answers(JsonObject q) {
		String fid = Store.text(q.get("fid"));
		return db.where("answers", a -> Store.text(a.get("fid")).equals(fid) && Store.text(a.get("aid")).equals("0"));
	}

	private JsonObject favourite(Request req, String sctype, String id) {
		JsonObject user = req.user();
		if (user == null) {
			return null;
		}
		List<JsonObject> f = db.where("favourites", r -> Store.text(r.get("uid")).equals(Store.text(user.get("uid")))
				&& Store.text(r.get("sctype")).equals(sctype) && Store.text(r.get("linkid")).equals(id));
		return f.isEmpty() ? null : f.get(0);
	}

	private JsonObject questionRow(JsonObject q, Request req) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "fid", "uid", "title", "content", "qdate", "modelsname", "money" }) {
			row.add(k, q.get(k));
		}
		JsonObject scope = db.find("scopes", "scope", Store.text(q.get("scope")));
		row.addProperty("scopename", scope == null ? "" : Store.text(scope.get("title")));
		row.addProperty("qname", name(q.get("uid")));
		row.addProperty("avatar", avatar(req, q.get("uid")));
		row.addProperty("asknum", answers(q).size());
		return row;
	}

	private JsonObject answerRow(JsonObject a, Request req) {
		String id = Store.text(a.get("id"));
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "fid", "uid", "content", "addtime", "moneynum" }) {
			row.add(k, a.get(k));
		}
		row.addProperty("username", name(a.get("uid")));
		row.addProperty("avatar", avatar(req, a.get("uid")));
		row.addProperty("usertype", user(a.get("uid")).get("usertype").getAsInt());
		row.addProperty("picture", url(req, a.get("picture")));
		row.addProperty("upcount", db.where("likes", l -> Store.text(l.get("aid")).equals(id)).size());
		row.addProperty("commentnum", db.where("answers", c -> Store.text(c.get("aid")).equals(id)).size());
		row.addProperty("favoritenum", db.where("favourites", f -> Store.text(f.get("sctype")).equals("2")
				&& Store.text(f.get("linkid")).equals(id)).size());
		return row;
	}

	private JsonObject user(JsonElement uid) {
		JsonObject u = db.find("users", "uid", Store.text(uid));
		return u == null ? new JsonObject() : u;
	}

	/** The name people see: the nickname, else the account name. */
	private String name(JsonElement uid) {
		return AccountApi.shown(user(uid));
	}

	private String avatar(Request req, JsonElement uid) {
		return AccountApi.avatar(req, user(uid));
	}

	/** The stored file of the upload id (the user's own), "" for none. */
	private String upload(Request req, String id) {
		if (id.isEmpty()) {
			return "";
		}
		JsonObject up = db.find("uploads", "id", id);
		if (up == null || !Store.text(up.get("uid")).equals(Store.text(req.user().get("uid")))) {
			throw new Reply.Fail(1, "图片不存在");
		}
		return "/files/" + Store.text(up.get("name"));
	}

	/** A stored path as a full URL on this server, "" for none. */
	private static String url(Request req, JsonElement path) {
		String p = Store.text(path);
		return p.isEmpty() || p.startsWith("http") ? p : req.base + p;
	}

	private static JsonObject lists(JsonArray list) {
		JsonObject data = new JsonObject();
		data.add("lists", list);
		return data;
	}

	private int nextId(String table, String field) {
		int max = 0;
		for (JsonElement r : db.table(table)) {
			max = Math.max(max, r.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}

	private static List<JsonObject> newest(List<JsonObject> rows, String field) {
		rows.sort(Comparator.comparing((JsonObject r) -> Store.text(r.get(field))).reversed());
		return rows;
	}
}
