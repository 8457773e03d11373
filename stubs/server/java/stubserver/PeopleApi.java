/* Part of the stand-in for the app's own server (see StubServer): the people calls, over the data seeded from data/people.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Masters and their filters, a user's page, follows, rankings and the lists of "my Q&A".
 * Tables here: "masters" {uid, workertype, goodfield (ids of Q&A "classes", comma separated),
 * brands (ids of "carbrands"), grade, iszs, zsapply, introduction}: a master's profile, the master being a
 * user of usertype 4; "follows" {id, uid (who follows), touid (whom), addtime}.
 * Read from the other parts: "users" (account), the Q&A's "questions" {fid, uid,
 * scope, classid, modelsname, title, qdate}, "answers" {id, fid, aid (0: an answer, else a reply),
 * uid, addtime}, "likes" {aid, uid, addtime}, "favourites" {uid, sctype 1 question/2 answer/3
 * article, linkid, addtime}, "classes" {id, scope, title}, "scopes" {scope, title}, "selected"
 * (articles), the wallet's "paylogs" (tips: typename 打赏 / 收到打赏) and the steward's "carbrands".
 * Points are computed from what users did: 威望 (daren) from answering and likes received, 好问
 * (haowen) from asking and answers received, 答谢 (daxie) from likes and tips given.
 */
final class PeopleApi implements StubServer.Area {
	private static final int PAGE = 10;
	private static final String[] WORKTYPES = { "", "维保", "买车", "产品", "驾车", "保险", "", "", "维权" };

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		api.put("carmanlistaramsdata", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String keyword = req.get("keyword");
			for (JsonObject u : masters()) {
				JsonObject m = master(u);
				if (has(req.get("worktype"), Store.text(m.get("workertype"))) && in(req.get("goodfield"), m.get("goodfield"))
						&& in(req.get("brand"), m.get("brands")) && has(req.get("city"), cityid(u, m))) {
					JsonObject row = person(req, u);
					if (keyword.length() == 0 || (Store.text(row.get("name")) + Store.text(row.get("goodfieldname"))
							+ Store.text(row.get("repairmodelsname"))).contains(keyword)) {
						rows.add(row);
					}
				}
			}
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
		api.put("brandparamsdata", req -> Reply.list(Store.get().where("carbrands", b -> true)));
		api.put("gaoshouinfogetparamsdata", req -> {
			JsonObject u = user(req, req.get("uid"));
			String uid = Store.text(u.get("uid"));
			JsonObject info = person(req, u);
			JsonObject m = master(u);
			info.addProperty("mobile", Store.text(u.get("mobile")));
			info.addProperty("chexings", Store.text(info.get("repairmodelsname")));
			info.addProperty("introduction", Store.text(m.get("introduction")));
			info.add("degree", info.get("grade"));
			info.addProperty("iszs", Store.text(m.get("iszs")).equals("1") ? 1 : 0);
			info.addProperty("okcount", answered(uid).size());
			info.addProperty("fansy", Store.get().where("follows", f -> Store.text(f.get("touid")).equals(uid)).size());
			info.addProperty("ifansy", Store.get().where("follows", f -> Store.text(f.get("uid")).equals(uid)).size());
			info.addProperty("upcount", likesOf(uid, false).size());
			info.addProperty("helps", likesOf(uid, true).size());
			info.addProperty("speed", speed(uid));
			info.addProperty("imoneynum", sum(tips(uid, "1")));
			info.addProperty("moneynum", sum(tips(uid, "2")));
			info.addProperty("asknum", total(points(uid, "haowen")));
			info.addProperty("daxie_num", total(points(uid, "daxie")));
			info.addProperty("tiwens", Store.get().where("questions", q -> Store.text(q.get("uid")).equals(uid)).size());
			info.addProperty("crtcnt", Store.get().where("favourites", f -> Store.text(f.get("uid")).equals(uid)).size());
			return Reply.ok(info);
		});
		api.put("wendagzusparamsdata", req -> {
			String me = Store.text(req.loggedIn().get("uid"));
			String uid = Store.text(user(req, req.get("uid")).get("uid"));
			if (uid.equals(me)) {
				throw new Reply.Fail(1, "不能关注自己");
			}
			JsonObject follow = null;
			for (JsonObject f : Store.get().where("follows", f -> Store.text(f.get("uid")).equals(me) && Store.text(f.get("touid")).equals(uid))) {
				follow = f;
			}
			if (req.get("type").equals("1")) {
				if (follow == null) {
					throw new Reply.Fail(1, "您还没有关注TA");
				}
				Store.get().remove("follows", follow);
				return Reply.ok();
			}
			if (follow != null) {
				throw new Reply.Fail(1, "您已经关注过TA了");
			}
			JsonObject row = new JsonObject();
			row.addProperty("uid", Integer.parseInt(me));
			row.addProperty("touid", Integer.parseInt(uid));
			row.addProperty("addtime", Store.now());
			Store.get().insert("follows", row);
			return Reply.ok();
		});
		// An application to join the exclusive masters (iszs): shstatus 2 for one who is in, -1 for a
		// user who is no master, else 1 (pending), the application kept on his profile.
		api.put("settingshifuparamsdata", req -> {
			JsonObject u = req.loggedIn();
			JsonObject m = master(u);
			int status = !Store.text(u.get("usertype")).equals("4") ? -1 : Store.text(m.get("iszs")).equals("1") ? 2 : 1;
			if (status == 1) {
				if (!m.has("uid")) {
					m.add("uid", u.get("uid"));
					Store.get().table("masters").add(m);
				}
				m.addProperty("zsapply", req.get("vlaue"));
			}
			JsonObject info = new JsonObject();
			info.addProperty("shstatus", status);
			return Reply.ok(info);
		});
		api.put("carmanbdlistgetparamsdata", req -> {
			boolean masters = req.get("a").equals("sbd");
			String type = req.get("type");
			String kind = req.get("a").equals("cbd") ? (type.equals("1") ? "haowen" : type.equals("2") ? "daxie" : "daren")
					: type.equals("2") ? "answers" : "daren";
			String label = Map.of("haowen", "好问值", "daxie", "答谢值", "daren", "威望值", "answers", "回答数").get(kind);
			String since = since(req.get("cycle"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : Store.get().table("users")) {
				JsonObject u = e.getAsJsonObject();
				if (masters != Store.text(u.get("usertype")).equals("4")) {
					continue;
				}
				int score = 0;
				for (JsonObject p : kind.equals("answers") ? answered(Store.text(u.get("uid"))) : points(Store.text(u.get("uid")), kind)) {
					if (Store.text(p.get("daytime")).compareTo(since) >= 0) {
						score += kind.equals("answers") ? 1 : p.get("value").getAsInt();
					}
				}
				if (score > 0) {
					JsonObject row = person(req, u);
					row.addProperty("title", label + "：" + score);
					row.addProperty("score", score);
					rows.add(row);
				}
			}
			rows.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
			return Reply.list(rows.subList(0, Math.min(rows.size(), 20)));
		});
		api.put("guanzhulistparamsdata", req -> {
			String uid = Store.text(user(req, req.get("uid")).get("uid"));
			return Reply.page(people(req, "touid", f -> Store.text(f.get("uid")).equals(uid), req.get("type")), req.num("page", 1), PAGE);
		});
		api.put("datalistparamsdata", req -> {
			String uid = Store.text(user(req, req.get("uid")).get("uid"));
			if (req.get("a").equals("fslist")) {
				return Reply.page(people(req, "uid", f -> Store.text(f.get("touid")).equals(uid), req.get("type")), req.num("page", 1), PAGE);
			}
			if (!req.get("a").equals("help") && !req.get("a").equals("rdlist")) {
				throw new Reply.Fail(404, "未知的请求: " + req.path + " a=" + req.get("a"));
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject like : likesOf(uid, req.get("a").equals("help"))) {
				JsonObject answer = Store.get().find("answers", "id", Store.text(like.get("aid")));
				JsonObject question = Store.get().find("questions", "fid", Store.text(answer.get("fid")));
				JsonObject row = person(req, Store.get().find("users", "uid", Store.text(like.get("uid"))));
				row.addProperty("wenda_id", Store.text(question.get("fid")));
				row.addProperty("wenda_title", Store.text(question.get("title")));
				row.addProperty("daytime", Store.text(like.get("addtime")));
				rows.add(row);
			}
			rows.sort((a, b) -> Store.text(b.get("daytime")).compareTo(Store.text(a.get("daytime"))));
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
		api.put("creditlistparamsdata", req -> pointList(req, "daren"));
		api.put("haowenlistparamsdata", req -> pointList(req, "haowen"));
		api.put("daxielistparamsdata", req -> pointList(req, "daxie"));
		api.put("moneylistparamsdata", req -> {
			String uid = Store.text(user(req, req.get("uid")).get("uid"));
			List<JsonObject> tips = tips(uid, req.get("type"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject log : tips) {
				JsonObject row = new JsonObject();
				String other = Store.text(log.get("ctypename"));
				row.addProperty("name", other.replaceFirst("^(给|来自) ", ""));
				row.add("money", log.get("money"));
				row.addProperty("title", other);
				row.add("addtime", log.get("daytime"));
				rows.add(0, row);
			}
			JsonObject reply = Reply.page(rows, req.num("page", 1), PAGE);
			reply.getAsJsonObject("info").addProperty("total", tips.size());
			reply.getAsJsonObject("info").addProperty("cash", sum(tips));
			return reply;
		});
		api.put("collectlistparamsdata", req -> {
			String uid = Store.text(user(req, req.get("uid")).get("uid"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject f : Store.get().where("favourites", f -> Store.text(f.get("uid")).equals(uid))) {
				JsonObject row = new JsonObject();
				String link = Store.text(f.get("linkid"));
				if (Store.text(f.get("sctype")).equals("3")) {
					JsonObject article = Store.get().find("selected", "cnewsid", link);
					if (article == null) {
						continue;
					}
					row.addProperty("idtype", "cnewsid");
					row.addProperty("wenti_id", link);
					row.add("title", article.get("title"));
					row.add("content", article.get("content"));
					row.addProperty("avatar", file(req, Store.text(article.get("picture"))));
				} else {
					JsonObject answer = Store.text(f.get("sctype")).equals("2") ? Store.get().find("answers", "id", link) : null;
					JsonObject q = Store.get().find("questions", "fid", answer != null ? Store.text(answer.get("fid")) : link);
					if (q == null) {
						continue;
					}
					row.addProperty("idtype", "faqid");
					row.addProperty("wenti_id", Store.text(q.get("fid")));
					row.add("title", q.get("title"));
					row.add("carclass", q.get("modelsname"));
					row.addProperty("answernum", answersTo(Store.text(q.get("fid"))).size());
				}
				row.addProperty("dateline", seconds(Store.text(f.get("addtime"))));
				rows.add(0, row);
			}
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
		// The 2-value form (uid, page) and the asktypes of a user's own lists are answered here; the
		// rest goes to the Q&A part's handler. In asktype 4 and 6 the user comes as the keyword.
		Api wenda = api.get("wendalistparamsdata");
		api.put("wendalistparamsdata", req -> {
			String asktype = req.get("asktype");
			List<JsonObject> questions = new ArrayList<JsonObject>();
			if (!req.params.containsKey("asktype")) {
				String uid = Store.text(user(req, req.get("uid")).get("uid"));
				questions = Store.get().where("questions", q -> Store.text(q.get("uid")).equals(uid));
			} else if (asktype.equals("4")) {
				String uid = Store.text(user(req, req.get("keyword")).get("uid"));
				for (JsonObject a : answered(uid)) {
					questions.add(Store.get().find("questions", "fid", Store.text(a.get("fid"))));
				}
			} else if (asktype.equals("6")) {
				String uid = Store.text(user(req, req.get("keyword")).get("uid"));
				for (JsonObject f : Store.get().where("favourites", f -> Store.text(f.get("uid")).equals(uid) && Store.text(f.get("sctype")).equals("1"))) {
					questions.add(Store.get().find("questions", "fid", Store.text(f.get("linkid"))));
				}
			} else if (wenda != null) {
				return wenda.handle(req);
			} else {
				throw new Reply.Fail(404, "未知的请求: " + req.path);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject q : questions) {
				if (q == null) {
					continue;
				}
				JsonObject asker = Store.get().find("users", "uid", Store.text(q.get("uid")));
				JsonObject row = new JsonObject();
				for (String field : new String[] { "fid", "uid", "title", "modelsname", "qdate" }) {
					row.addProperty(field, Store.text(q.get(field)));
				}
				row.addProperty("qusername", asker == null ? "" : AccountApi.shown(asker));
				row.add("qname", row.get("qusername"));
				row.addProperty("avatar", asker == null ? "" : file(req, Store.text(asker.get("avatar"))));
				row.addProperty("answersnum", answersTo(Store.text(q.get("fid"))).size());
				row.add("asknum", row.get("answersnum"));
				JsonObject scope = Store.get().find("scopes", "scope", Store.text(q.get("scope")));
				row.addProperty("scopename", scope == null ? "" : Store.text(scope.get("title")));
				rows.add(0, row);
			}
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
	}

	/** The user the id names, or the caller when it is "" (then a login is needed). */
	private static JsonObject user(Request req, String uid) {
		JsonObject u = uid.length() == 0 ? req.loggedIn() : Store.get().find("users", "uid", uid);
		if (u == null) {
			throw new Reply.Fail(1, "用户不存在");
		}
		return u;
	}

	private static List<JsonObject> masters() {
		return Store.get().where("users", u -> Store.text(u.get("usertype")).equals("4"));
	}

	/** The master's profile row; an empty one for a user without one. */
	private static JsonObject master(JsonObject u) {
		JsonObject m = Store.get().find("masters", "uid", Store.text(u.get("uid")));
		return m == null ? new JsonObject() : m;
	}

	private static String cityid(JsonObject u, JsonObject m) {
		return Store.text(u.get("cityid")).length() > 0 ? Store.text(u.get("cityid")) : Store.text(m.get("cityid"));
	}

	private static boolean has(String wanted, String value) {
		return wanted.length() == 0 || wanted.equals(value);
	}

	private static boolean in(String wanted, JsonElement list) {
		return wanted.length() == 0 || Arrays.asList(Store.text(list).split(",")).contains(wanted);
	}

	private static String file(Request req, String name) {
		return name.length() == 0 || name.startsWith("http") ? name : req.base + (name.startsWith("/") ? "" : "/files/") + name;
	}

	/** What the lists show of a person: name, picture, city and, for a master, his trade and badges. */
	private static JsonObject person(Request req, JsonObject u) {
		String uid = Store.text(u.get("uid"));
		JsonObject m = master(u);
		JsonObject row = new JsonObject();
		row.addProperty("uid", uid);
		row.addProperty("name", AccountApi.shown(u));
		row.addProperty("username", AccountApi.shown(u));
		row.addProperty("avatar", file(req, Store.text(u.get("avatar"))));
		row.addProperty("cityname", Store.text(u.get("cityname")).length() > 0 ? Store.text(u.get("cityname")) : Store.text(m.get("cityname")));
		row.addProperty("sex", Store.text(u.get("sex")).length() > 0 ? Store.text(u.get("sex")) : "0");
		row.addProperty("carclass", StewardApi.carName(uid));
		int worktype = m.has("workertype") ? m.get("workertype").getAsInt() : 0;
		row.addProperty("workertype", worktype);
		row.addProperty("workertypename", worktype < WORKTYPES.length ? WORKTYPES[worktype] : "");
		row.addProperty("grade", Store.text(m.get("grade")).length() > 0 ? Store.text(m.get("grade")) : "0");
		row.addProperty("goodfieldname", titles("classes", m.get("goodfield")));
		row.addProperty("repairmodelsname", titles("carbrands", m.get("brands")));
		row.addProperty("shstatus", "1");
		row.addProperty("daren_num", total(points(uid, "daren")));
		row.addProperty("daxie_logo", total(points(uid, "daxie")));
		row.addProperty("ask_logo", total(points(uid, "haowen")));
		return row;
	}

	private static String titles(String table, JsonElement ids) {
		StringBuilder out = new StringBuilder();
		for (String id : Store.text(ids).split(",")) {
			JsonObject row = Store.get().find(table, "id", id);
			if (row != null) {
				out.append(out.length() > 0 ? " " : "").append(Store.text(row.get("title")));
			}
		}
		return out.toString();
	}

	/** The people one side of the follows points at: type "2" car owners, else masters. */
	private static List<JsonObject> people(Request req, String side, java.util.function.Predicate<JsonObject> follows, String type) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : Store.get().where("follows", follows)) {
			JsonObject u = Store.get().find("users", "uid", Store.text(f.get(side)));
			if (u != null && type.equals("2") != Store.text(u.get("usertype")).equals("4")) {
				rows.add(0, person(req, u));
			}
		}
		return rows;
	}

	/** The user's answers to questions (not replies), one per question. */
	static List<JsonObject> answered(String uid) {
		Map<String, JsonObject> byQuestion = new LinkedHashMap<String, JsonObject>();
		for (JsonObject a : Store.get().where("answers", a -> Store.text(a.get("uid")).equals(uid) && Store.text(a.get("aid")).matches("0?"))) {
			if (!byQuestion.containsKey(Store.text(a.get("fid")))) {
				JsonObject row = a.deepCopy();
				row.add("daytime", a.get("addtime"));
				byQuestion.put(Store.text(a.get("fid")), row);
			}
		}
		return new ArrayList<JsonObject>(byQuestion.values());
	}

	private static List<JsonObject> answersTo(String fid) {
		return Store.get().where("answers", a -> Store.text(a.get("fid")).equals(fid) && Store.text(a.get("aid")).matches("0?"));
	}

	/** Likes on the user's answers; with byAsker only those of the question's asker (help given). */
	private static List<JsonObject> likesOf(String uid, boolean byAsker) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject like : Store.get().where("likes", l -> true)) {
			JsonObject answer = Store.get().find("answers", "id", Store.text(like.get("aid")));
			if (answer == null || !Store.text(answer.get("uid")).equals(uid)) {
				continue;
			}
			JsonObject q = Store.get().find("questions", "fid", Store.text(answer.get("fid")));
			if (q != null && (!byAsker || Store.text(q.get("uid")).equals(Store.text(like.get("uid"))))) {
				out.add(like);
			}
		}
		return out;
	}

	/** The user's tips: type "1" given, "2" received. */
	static List<JsonObject> tips(String uid, String type) {
		String typename = type.equals("2") ? "收到打赏" : "打赏";
		return Store.get().where("paylogs", l -> Store.text(l.get("uid")).equals(uid) && Store.text(l.get("typename")).equals(typename));
	}

	static String sum(List<JsonObject> logs) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JsonObject log : logs) {
			sum = sum.add(new BigDecimal(Store.text(log.get("money"))));
		}
		return sum.toPlainString();
	}

	/** The average time from a question to the user's answer, as text. */
	private static String speed(String uid) {
		long minutes = 0;
		List<JsonObject> answers = answered(uid);
		for (JsonObject a : answers) {
			JsonObject q = Store.get().find("questions", "fid", Store.text(a.get("fid")));
			minutes += Math.max(0, seconds(Store.text(a.get("addtime"))) - seconds(Store.text(q.get("qdate")))) / 60;
		}
		if (answers.isEmpty()) {
			return "暂无";
		}
		minutes /= answers.size();
		return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时";
	}

	private static long seconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The first moment counted for the cycle: "1" the last 7 days, "2" the last 30, else all. */
	private static String since(String cycle) {
		int days = cycle.equals("1") ? 7 : cycle.equals("2") ? 30 : 0;
		return days == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** Each time the user earned points of the kind: {daytime, title, value}, newest first. */
	private static List<JsonObject> points(String uid, String kind) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (kind.equals("daren")) {
			for (JsonObject a : answered(uid)) {
				out.add(point(a.get("addtime"), "回答了问题：" + title(a), 2));
			}
			for (JsonObject like : likesOf(uid, false)) {
				JsonObject a = Store.get().find("answers", "id", Store.text(like.get("aid")));
				out.add(point(new JsonPrimitive(Store.text(like.get("addtime"))), "回答被赞：" + title(a), 1));
			}
		} else if (kind.equals("haowen")) {
			for (JsonObject q : Store.get().where("questions", q -> Store.text(q.get("uid")).equals(uid))) {
				out.add(point(q.get("qdate"), "提出问题：" + Store.text(q.get("title")), 2));
				for (JsonObject a : answersTo(Store.text(q.get("fid")))) {
					if (!Store.text(a.get("uid")).equals(uid)) {
						out.add(point(a.get("addtime"), "问题获得回答：" + Store.text(q.get("title")), 1));
					}
				}
			}
		} else {
			for (JsonObject like : Store.get().where("likes", l -> Store.text(l.get("uid")).equals(uid))) {
				JsonObject a = Store.get().find("answers", "id", Store.text(like.get("aid")));
				if (a != null) {
					out.add(point(new JsonPrimitive(Store.text(like.get("addtime"))), "赞了回答：" + title(a), 1));
				}
			}
			for (JsonObject tip : tips(uid, "1")) {
				out.add(point(tip.get("daytime"), "打赏了" + Store.text(tip.get("ctypename")).replaceFirst("^给 ", ""), 2));
			}
		}
		out.sort((a, b) -> Store.text(b.get("daytime")).compareTo(Store.text(a.get("daytime"))));
		return out;
	}

	private static String title(JsonObject answer) {
		JsonObject q = Store.get().find("questions", "fid", Store.text(answer.get("fid")));
		return q == null ? "" : Store.text(q.get("title"));
	}

	private static JsonObject point(JsonElement daytime, String title, int value) {
		JsonObject p = new JsonObject();
		p.addProperty("daytime", Store.text(daytime));
		p.addProperty("title", title);
		p.addProperty("value", value);
		return p;
	}

	/** A user's total points of the kind ("daren", "haowen", "daxie"), as his lists add them up. */
	static int totalPoints(String uid, String kind) {
		return total(points(uid, kind));
	}

	private static int total(List<JsonObject> points) {
		int total = 0;
		for (JsonObject p : points) {
			total += p.get("value").getAsInt();
		}
		return total;
	}

	/** A user's points of the kind, by day: info {pagetotal, num, daren_num, list_dates, list_details}. */
	private static JsonObject pointList(Request req, String kind) {
		List<JsonObject> points = points(Store.text(user(req, req.get("uid")).get("uid")), kind);
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		for (JsonObject p : points) {
			String daytime = Store.text(p.get("daytime"));
			String day = daytime.length() >= 10 ? daytime.substring(0, 10) : daytime;
			JsonObject item = new JsonObject();
			item.addProperty("daytime", daytime.length() >= 16 ? daytime.substring(11, 16) : "");
			item.addProperty("title", Store.text(p.get("title")) + " +" + p.get("value").getAsInt());
			days.computeIfAbsent(day, d -> new JsonArray()).add(item);
		}
		List<String> dates = new ArrayList<String>(days.keySet());
		int page = Math.max(1, req.num("page", 1));
		JsonArray listDates = new JsonArray();
		JsonObject details = new JsonObject();
		for (String day : dates.subList(Math.min(dates.size(), (page - 1) * PAGE), Math.min(dates.size(), page * PAGE))) {
			JsonObject d = new JsonObject();
			d.addProperty("strdate", day);
			listDates.add(d);
			details.add(day, days.get(day));
		}
		JsonObject info = new JsonObject();
		info.addProperty("pagetotal", Math.max(1, (dates.size() + PAGE - 1) / PAGE));
		info.addProperty("num", dates.size());
		info.addProperty("daren_num", total(points));
		info.add("list_dates", listDates);
		info.add("list_details", details);
		return Reply.ok(info);
	}
}
