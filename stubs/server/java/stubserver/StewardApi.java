/* Part of the stand-in for the app's own server (see StubServer): the steward calls, over the data seeded from data/steward.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The car steward: each user's edition (users.service_type, 0 = trial edition, set only by the
 * store itself, never by a call), the trial ("stewards": trial 1 without box, 2 with box, its start
 * date; its end is computed here), the bound car box ("boxes": sn, chip, uid, chexingid), the car
 * ("steward_cars", with its pictures in "car_pics": id, uid, img), the exclusive master and the
 * messages. The web shop under /gj/ is a billing stand-in: an order is kept but never paid.
 */
final class StewardApi implements StubServer.Area {
	/** Length of the trial, counted from its first day. */
	static final int TRIAL_DAYS = 30;
	private static final int PAGE = 10;
	/** The masters' trades by number, as the people area names them. */
	private static final String[] WORKTYPES = { "", "维保", "买车", "产品", "驾车", "保险", "", "", "维权" };

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		api.put("getHousekeeperData", StewardApi::housekeeper);
		api.put("isBox", req -> {
			JsonObject user = req.loggedIn();
			JsonObject s = steward(uid(user));
			if (serviceType(user) == 0 && trialOver(s)) {
				throw new Reply.Fail(-1, "您的体验期已结束，请购买车帮管家");
			}
			String end = trialEnd(s);
			long left = end.isEmpty() ? TRIAL_DAYS : trialOver(s) ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end)) + 1;
			return Reply.ok(new JsonPrimitive("可体验" + left + "天"));
		});
		api.put("sendBingDevicesnFrist", StewardApi::bindFirst);
		api.put("sendBingDevicesnSecond", StewardApi::bindSecond);
		api.put("SelectBrandcar", req -> {
			req.loggedIn();
			if ("1".equals(req.get("type"))) {
				if (Store.get().find("carbrands", "id", req.get("carclassid")) == null) {
					throw new Reply.Fail(-1, "请先选择品牌");
				}
				return Reply.list(Store.get().where("carmodels", m -> Store.text(m.get("brandid")).equals(req.get("carclassid"))));
			}
			return Reply.list(Store.get().where("carbrands", b -> true));
		});
		api.put("getRequestDevicesn", req -> {
			JsonObject box = box(uid(req.loggedIn()));
			if (box == null) {
				throw new Reply.Fail(-1, "您还没有绑定车帮盒子");
			}
			JsonObject info = new JsonObject();
			info.add("devicesn", box.get("sn"));
			info.add("chip", box.get("chip"));
			return Reply.ok(info);
		});
		api.put("rebingBox", StewardApi::endTrial);
		api.put("selectZsShifu", StewardApi::selectMaster);
		api.put("getMastertipMsg", StewardApi::masterMessages);
		api.put("SendToMaster", StewardApi::sendToMaster);
		api.put("getSystemMsgdata", StewardApi::systemMessages);
		api.put("getEditorReminddata", StewardApi::editorReminds);
		api.put("getEditRemindDetailData", req -> {
			req.loggedIn();
			JsonObject remind = Store.get().find("editor_reminds", "id", req.get("cnewsid"));
			if (remind == null) {
				throw new Reply.Fail(-1, "该提醒不存在");
			}
			return Reply.ok(remind);
		});
		api.put("userscarinfoparamsdata", StewardApi::carInfo);
		api.put("carinformeditparamsdata", StewardApi::carEdit);
		pages.put("/gj/", StewardApi::shop);
		pages.put("/tj/dutycards/", StewardApi::cardsPage);
	}

	// ---- state that other areas may read ----

	/**
	 * A user's steward state, for the other areas (the car data reads it): service_type, trial (0
	 * none, 1 without box, 2 with box), test_s_time, test_e_time, trial_over, is_outdate, and box
	 * (the bound row of "boxes", or null).
	 */
	public static JsonObject state(String uid) {
		JsonObject user = Store.get().find("users", "uid", uid);
		JsonObject s = steward(uid);
		JsonObject out = new JsonObject();
		out.addProperty("uid", uid);
		out.addProperty("service_type", user == null ? 0 : serviceType(user));
		out.add("trial", s.get("trial"));
		out.addProperty("test_s_time", Store.text(s.get("test_s_time")));
		out.addProperty("test_e_time", trialEnd(s));
		out.addProperty("trial_over", trialOver(s));
		out.addProperty("is_outdate", user == null ? 1 : outdate(user, s));
		JsonObject box = box(uid);
		out.add("box", box == null ? JsonNull.INSTANCE : box);
		return out;
	}

	/** The box bound to the user (a row of "boxes"), or null. */
	public static JsonObject box(String uid) {
		return Store.get().find("boxes", "uid", uid);
	}

	private static String uid(JsonObject user) {
		return Store.text(user.get("uid"));
	}

	private static int serviceType(JsonObject user) {
		String type = Store.text(user.get("service_type"));
		return type.isEmpty() ? 0 : Integer.parseInt(type);
	}

	/** The user's row of "stewards", made on first use. */
	private static JsonObject steward(String uid) {
		JsonObject s = Store.get().find("stewards", "uid", uid);
		if (s == null) {
			s = new JsonObject();
			s.addProperty("uid", Integer.parseInt(uid));
			Store.get().table("stewards").add(s);
		}
		for (String field : new String[] { "trial", "ended" }) {
			if (!s.has(field)) {
				s.addProperty(field, 0);
			}
		}
		for (String field : new String[] { "test_s_time", "master_uid" }) {
			if (!s.has(field)) {
				s.addProperty(field, "");
			}
		}
		return s;
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	/** The trial's last day: its first day plus TRIAL_DAYS - 1; "" before it starts. */
	private static String trialEnd(JsonObject s) {
		String start = Store.text(s.get("test_s_time"));
		return start.isEmpty() ? "" : LocalDate.parse(start).plusDays(TRIAL_DAYS - 1).toString();
	}

	/** True once a started trial has passed its last day or was ended by the user. */
	private static boolean trialOver(JsonObject s) {
		String end = trialEnd(s);
		return !end.isEmpty() && (s.get("ended").getAsInt() == 1 || today().compareTo(end) > 0);
	}

	/** Starts the trial (once in a user's life) of that kind; a running one takes the kind. */
	private static void startTrial(JsonObject s, int kind) {
		if (Store.text(s.get("test_s_time")).isEmpty()) {
			s.addProperty("test_s_time", today());
			message(Store.text(s.get("uid")), "体验开始", "您的车帮管家体验已开始，体验期至" + trialEnd(s) + "。");
		}
		if (kind > s.get("trial").getAsInt()) {
			s.addProperty("trial", kind);
		}
	}

	/** A paid edition is out of date after its close_time; a trial never is while it runs. */
	private static int outdate(JsonObject user, JsonObject s) {
		String close = Store.text(s.get("close_time"));
		if (serviceType(user) != 0 && !close.isEmpty()) {
			return today().compareTo(close) > 0 ? 1 : 0;
		}
		return serviceType(user) != 0 ? (Store.text(user.get("is_outdate")).equals("1") ? 1 : 0) : trialOver(s) ? 1 : 0;
	}

	private static void message(String uid, String title, String content) {
		JsonObject msg = new JsonObject();
		msg.addProperty("uid", Integer.parseInt(uid));
		msg.addProperty("title", title);
		msg.addProperty("content", content);
		msg.addProperty("dateline", Store.now());
		msg.add("read_by", new JsonArray());
		Store.get().insert("steward_sysmsgs", msg);
	}

	// ---- the service tab ----

	private static JsonObject housekeeper(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		JsonObject s = steward(uid);
		String test = req.get("test");
		JsonObject info = new JsonObject();
		int service = serviceType(user);
		info.addProperty("service_type", service);
		if (service != 0) {
			info.addProperty("is_outdate", outdate(user, s));
			info.addProperty("state", outdate(user, s) == 1 ? 3 : 1);
			info.addProperty("open_time", Store.text(s.get("open_time")));
			info.addProperty("close_time", Store.text(s.get("close_time")));
		} else {
			if (test.equals("1") || test.equals("2")) {
				if (test.equals("1") || box(uid) != null) {
					startTrial(s, Integer.parseInt(test));
				}
			}
			boolean running = !Store.text(s.get("test_s_time")).isEmpty() && !trialOver(s)
					&& (test.equals("1") || test.equals("2"));
			// 7: a running trial; 8: no edition and no trial (any more): the app sends the user
			// to the shop.
			info.addProperty("state", running ? 7 : 8);
			info.addProperty("is_outdate", running ? 0 : 1);
			info.addProperty("test_s_time", Store.text(s.get("test_s_time")));
			info.addProperty("test_e_time", trialEnd(s));
			info.addProperty("open_time", Store.text(s.get("test_s_time")));
			info.addProperty("close_time", trialEnd(s));
		}
		JsonObject master = Store.get().find("users", "uid", Store.text(s.get("master_uid")));
		if (master != null) {
			JsonObject m = new JsonObject();
			m.add("uid", master.get("uid"));
			m.addProperty("name", AccountApi.shown(master));
			m.addProperty("avatar", Store.text(master.get("avatar")));
			// The master's trade, brands and grade as the people area keeps them ("masters").
			JsonObject trade = Store.get().find("masters", "uid", Store.text(master.get("uid")));
			String brands = "";
			for (String id : (trade == null ? "" : Store.text(trade.get("brands"))).split(",")) {
				JsonObject brand = Store.get().find("carbrands", "id", id.trim());
				brands += brand == null ? "" : (brands.isEmpty() ? "" : "、") + Store.text(brand.get("title"));
			}
			int work = trade == null ? 0 : trade.get("workertype").getAsInt();
			m.addProperty("workertype", work > 0 && work < WORKTYPES.length ? WORKTYPES[work] : "");
			m.addProperty("chexings", brands);
			m.addProperty("cityname", Store.text(master.get("cityname")));
			m.addProperty("mobile", Store.text(master.get("mobile")));
			m.addProperty("grade", trade == null ? "" : Store.text(trade.get("grade")));
			m.addProperty("daren_gree", Store.text(master.get("daren_gree")));
			info.add("master_info", m);
		}
		info.addProperty("master_count", Store.get().where("master_msgs",
				m -> Store.text(m.get("uid")).equals(uid) && Store.text(m.get("toid")).equals(uid) && m.get("read").getAsInt() == 0).size());
		info.addProperty("sys_count", Store.get().where("steward_sysmsgs",
				m -> forUser(m, uid) && !m.getAsJsonArray("read_by").contains(new JsonPrimitive(uid))).size());
		for (String[] kind : CARDS) {
			info.addProperty(kind[0], cards(uid, kind[0]));
		}
		return Reply.ok(info);
	}

	/** The kinds of card a user holds ("steward_cards"), with their names. */
	private static final String[][] CARDS = { { "3G_card", "流量卡" }, { "card", "美容卡" }, { "coupon", "代金卡" }, { "oil", "加油卡" } };

	private static int cards(String uid, String kind) {
		int num = 0;
		for (JsonObject card : Store.get().where("steward_cards",
				c -> Store.text(c.get("uid")).equals(uid) && Store.text(c.get("kind")).equals(kind))) {
			num += card.get("num").getAsInt();
		}
		return num;
	}

	private static boolean forUser(JsonObject msg, String uid) {
		String to = Store.text(msg.get("uid"));
		return to.equals("0") || to.equals(uid);
	}

	// ---- the box ----

	private static JsonObject bindFirst(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		boolean trial = req.get("testcount").equals("2");
		JsonObject s = steward(uid);
		if (trial) {
			if (serviceType(user) == 0 && trialOver(s)) {
				throw new Reply.Fail(-1, "您的体验期已结束，不能再绑定体验盒子");
			}
		} else if (serviceType(user) != 1 && serviceType(user) != 3) {
			throw new Reply.Fail(-1, "请先开通车帮管家黄金版/白银版会员");
		}
		JsonObject box = Store.get().find("boxes", "sn", req.get("sn"));
		if (box == null) {
			throw new Reply.Fail(-1, "设备SN号不存在，请核对盒子背面的SN号");
		}
		if (!Store.text(box.get("chip")).equalsIgnoreCase(req.get("chip"))) {
			throw new Reply.Fail(-1, "设备CHIP号与SN号不符");
		}
		String owner = Store.text(box.get("uid"));
		if (!owner.equals("0") && !owner.equals(uid)) {
			throw new Reply.Fail(-1, "该盒子已被其他用户绑定");
		}
		s.addProperty("binding_sn", Store.text(box.get("sn")));
		s.addProperty("binding_test", trial ? 1 : 0);
		JsonObject car = Store.get().find("steward_cars", "uid", uid);
		JsonObject brand = car == null ? null : Store.get().find("carbrands", "id", Store.text(car.get("carclass")));
		JsonObject model = car == null ? null : Store.get().find("carmodels", "id", Store.text(car.get("chexing")));
		JsonObject info = new JsonObject();
		info.add("carclass", pick(brand));
		info.add("chexing", pick(model));
		return Reply.ok(info);
	}

	private static JsonObject pick(JsonObject row) {
		JsonObject out = new JsonObject();
		out.addProperty("id", row == null ? "" : Store.text(row.get("id")));
		out.addProperty("title", row == null ? "" : Store.text(row.get("title")));
		return out;
	}

	private static JsonObject bindSecond(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		JsonObject s = steward(uid);
		JsonObject box = Store.get().find("boxes", "sn", Store.text(s.get("binding_sn")));
		if (box == null) {
			throw new Reply.Fail(-1, "请先输入盒子的SN号和CHIP号");
		}
		JsonObject model = Store.get().find("carmodels", "id", req.get("chexingid"));
		if (model == null) {
			throw new Reply.Fail(-1, "请选择车型");
		}
		boolean trial = s.get("binding_test").getAsInt() == 1;
		if (trial && serviceType(user) == 0 && trialOver(s)) {
			throw new Reply.Fail(-1, "您的体验期已结束，不能再绑定体验盒子");
		}
		JsonObject old = box(uid);
		if (old != null && old != box) {
			old.addProperty("uid", 0);
		}
		box.addProperty("uid", Integer.parseInt(uid));
		box.addProperty("chexingid", Store.text(model.get("id")));
		box.addProperty("bind_time", Store.now());
		box.addProperty("test", trial ? 1 : 0);
		s.remove("binding_sn");
		JsonObject car = car(uid);
		car.addProperty("carclass", Store.text(model.get("brandid")));
		car.addProperty("chexing", Store.text(model.get("id")));
		user.addProperty("is_bang", 1);
		if (trial && serviceType(user) == 0) {
			startTrial(s, 2);
			user.addProperty("is_test", 1);
		}
		message(uid, "盒子绑定", "车帮盒子" + Store.text(box.get("sn")) + "已绑定到您的" + Store.text(model.get("title")) + "。");
		return Reply.ok(new JsonPrimitive("绑定成功"));
	}

	/** Ends the trial with a box: the box is unbound and the trial is over for good. */
	private static JsonObject endTrial(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		JsonObject s = steward(uid);
		JsonObject box = box(uid);
		if (serviceType(user) != 0 || s.get("trial").getAsInt() != 2 || trialOver(s) || box == null) {
			throw new Reply.Fail(-1, "您没有正在体验的盒子");
		}
		s.addProperty("ended", 1);
		box.addProperty("uid", 0);
		user.addProperty("is_test", 0);
		user.addProperty("is_bang", 0);
		message(uid, "体验结束", "您已结束车帮管家体验，盒子" + Store.text(box.get("sn")) + "已解除绑定。");
		return Reply.ok(new JsonPrimitive("体验已结束"));
	}

	// ---- the exclusive master ----

	private static JsonObject selectMaster(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		JsonObject master = Store.get().find("users", "uid", req.get("uid"));
		if (master == null || !Store.text(master.get("usertype")).equals("4")) {
			throw new Reply.Fail(-1, "只能邀请认证师傅做专属师傅");
		}
		if (Store.text(master.get("uid")).equals(uid)) {
			throw new Reply.Fail(-1, "不能邀请自己");
		}
		steward(uid).addProperty("master_uid", Store.text(master.get("uid")));
		talk(uid, uid, Store.text(master.get("uid")), req.get("title"));
		String name = AccountApi.shown(master);
		message(uid, "专属师傅", "您已选择" + name + "为专属师傅。");
		return Reply.ok(new JsonPrimitive("已选择" + name + "为您的专属师傅"));
	}

	private static void talk(String owner, String from, String to, String content) {
		JsonObject msg = new JsonObject();
		msg.addProperty("uid", Integer.parseInt(owner));
		msg.addProperty("fromid", Integer.parseInt(from));
		msg.addProperty("toid", Integer.parseInt(to));
		msg.addProperty("content", content);
		msg.addProperty("dateline", Store.now());
		msg.addProperty("read", from.equals(owner) ? 1 : 0);
		Store.get().insert("master_msgs", msg);
	}

	private static JsonObject masterMessages(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		JsonObject master = Store.get().find("users", "uid", Store.text(steward(uid).get("master_uid")));
		List<JsonObject> rows = Store.get().where("master_msgs", m -> Store.text(m.get("uid")).equals(uid));
		Collections.reverse(rows);
		JsonObject reply = Reply.page(rows, req.num("page", 1), 20);
		JsonObject info = reply.getAsJsonObject("info");
		// Newest first to page, then shown oldest first as a chat is.
		List<JsonElement> page = new ArrayList<JsonElement>();
		for (JsonElement m : info.getAsJsonArray("lists")) {
			page.add(0, m);
			m.getAsJsonObject().addProperty("read", 1);
		}
		JsonArray lists = new JsonArray();
		page.forEach(lists::add);
		info.add("lists", lists);
		info.addProperty("uid", uid);
		info.addProperty("suid", master == null ? "" : Store.text(master.get("uid")));
		info.addProperty("savatar", master == null ? "" : Store.text(master.get("avatar")));
		info.addProperty("mavatar", Store.text(user.get("avatar")));
		return reply;
	}

	private static JsonObject sendToMaster(Request req) {
		JsonObject user = req.loggedIn();
		String uid = uid(user);
		String master = Store.text(steward(uid).get("master_uid"));
		// The screen shows "info" when a send is refused.
		if (master.isEmpty()) {
			JsonObject fail = Reply.fail(-1, "您还没有专属师傅，请先选择专属师傅");
			fail.addProperty("info", "您还没有专属师傅，请先选择专属师傅");
			return fail;
		}
		if (req.get("type").isEmpty()) {
			JsonObject fail = Reply.fail(-1, "消息内容不能为空");
			fail.addProperty("info", "消息内容不能为空");
			return fail;
		}
		talk(uid, uid, master, req.get("type"));
		return Reply.ok(new JsonPrimitive("发送成功"));
	}

	// ---- notices ----

	private static JsonObject systemMessages(Request req) {
		String uid = uid(req.loggedIn());
		List<JsonObject> rows = Store.get().where("steward_sysmsgs", m -> forUser(m, uid));
		Collections.reverse(rows);
		JsonObject reply = Reply.page(rows, req.num("page", 1), PAGE);
		for (JsonElement m : reply.getAsJsonObject("info").getAsJsonArray("lists")) {
			JsonArray readBy = m.getAsJsonObject().getAsJsonArray("read_by");
			if (!readBy.contains(new JsonPrimitive(uid))) {
				readBy.add(uid);
			}
		}
		return reply;
	}

	/** The editors' reminders, newest first, grouped by day: info {pagetotal, num, list_dates, lists}. */
	private static JsonObject editorReminds(Request req) {
		req.loggedIn();
		List<JsonObject> rows = Store.get().where("editor_reminds", r -> true);
		rows.sort((a, b) -> Store.text(b.get("daytime")).compareTo(Store.text(a.get("daytime"))));
		JsonObject reply = Reply.page(rows, req.num("page", 1), PAGE);
		JsonObject info = reply.getAsJsonObject("info");
		JsonArray dates = new JsonArray();
		JsonObject lists = new JsonObject();
		for (JsonElement r : info.getAsJsonArray("lists")) {
			String day = Store.text(r.getAsJsonObject().get("daytime")).substring(0, 10);
			if (!lists.has(day)) {
				JsonObject date = new JsonObject();
				date.addProperty("strdate", day);
				dates.add(date);
				lists.add(day, new JsonArray());
			}
			lists.getAsJsonArray(day).add(r);
		}
		info.add("list_dates", dates);
		info.add("lists", lists);
		return reply;
	}

	// ---- my car ----

	private static JsonObject car(String uid) {
		JsonObject car = Store.get().find("steward_cars", "uid", uid);
		if (car == null) {
			car = new JsonObject();
			car.addProperty("uid", Integer.parseInt(uid));
			for (String field : new String[] { "carclass", "chexing", "cardtime", "plateno", "carchano", "vehicle" }) {
				car.addProperty(field, "");
			}
			Store.get().table("steward_cars").add(car);
		}
		return car;
	}

	/** The user's car as "brand model" ("" for none), as binding a box or my car stores it. */
	static String carName(String uid) {
		JsonObject car = Store.get().find("steward_cars", "uid", uid);
		JsonObject brand = car == null ? null : Store.get().find("carbrands", "id", Store.text(car.get("carclass")));
		JsonObject model = car == null ? null : Store.get().find("carmodels", "id", Store.text(car.get("chexing")));
		return (brand == null ? "" : Store.text(brand.get("title"))) + (model == null ? "" : " " + Store.text(model.get("title")));
	}

	private static JsonObject carInfo(Request req) {
		String uid = uid(req.loggedIn());
		JsonObject car = car(uid);
		JsonObject info = new JsonObject();
		info.addProperty("carclassname", carName(uid));
		for (String field : new String[] { "cardtime", "plateno", "carchano", "vehicle" }) {
			info.add(field, car.get(field));
		}
		JsonArray pictures = new JsonArray();
		for (JsonObject picture : Store.get().where("car_pics", p -> Store.text(p.get("uid")).equals(uid))) {
			pictures.add(picture);
		}
		info.add("lists", pictures);
		return Reply.ok(info);
	}

	private static JsonObject carEdit(Request req) {
		JsonObject car = car(uid(req.loggedIn()));
		String type = req.get("type");
		String value = req.get("vlaues");
		switch (type) {
		case "carclass":
			if (Store.get().find("carbrands", "id", value) == null) {
				throw new Reply.Fail(-1, "请选择车型品牌");
			}
			if (!value.equals(Store.text(car.get("carclass")))) {
				car.addProperty("chexing", "");
			}
			break;
		case "cardtime":
			try {
				String[] p = value.split("-");
				LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			} catch (RuntimeException e) {
				throw new Reply.Fail(-1, "上牌时间格式不正确");
			}
			break;
		case "plateno":
			value = value.toUpperCase();
			if (!value.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
				throw new Reply.Fail(-1, "车牌号码格式不正确，例如：京A12345");
			}
			break;
		case "carchano":
		case "vehicle":
			if (value.isEmpty()) {
				throw new Reply.Fail(-1, "请输入内容");
			}
			break;
		default:
			throw new Reply.Fail(-1, "未知的资料项");
		}
		car.addProperty(type, value);
		return Reply.ok();
	}

	/** The user's cards, the page the service tab's cards and the me tab open: /tj/dutycards/index/sid/<sid>. */
	private static String cardsPage(Request req) {
		String path = req.path;
		JsonObject user = Store.get().userBySid(path.contains("/sid/") ? path.substring(path.indexOf("/sid/") + 5) : "");
		StringBuilder body = new StringBuilder("<h3>我的卡券</h3>");
		if (user == null) {
			body.append("<p>请先登录车帮</p>");
		} else {
			for (String[] kind : CARDS) {
				body.append("<p>").append(kind[1]).append(" x").append(cards(uid(user), kind[0])).append("</p>");
			}
		}
		return "<html><head><meta charset=\"utf-8\"><title>我的卡券</title></head><body>" + body + "</body></html>";
	}

	// ---- the web shop (billing stand-in: orders are kept, never paid) ----

	private static final String[][] EDITIONS = { { "1", "黄金版", "1980" }, { "3", "白银版", "980" }, { "2", "基础版", "380" } };

	private static String shop(Request req) {
		JsonObject user = Store.get().userBySid(req.get("sid"));
		String sid = req.get("sid");
		StringBuilder body = new StringBuilder();
		String a = req.get("a");
		if (user == null) {
			body.append("<p>请先登录车帮</p>");
		} else if (a.equals("quick_base")) {
			body.append("<h3>购买车帮管家</h3>");
			for (String[] e : EDITIONS) {
				body.append("<p>").append(e[1]).append(" ").append(e[2]).append("元/年 <a href=\"/gj/mobile/index.php?m=default&c=goods&a=pay&edition=")
						.append(e[0]).append("&sid=").append(sid).append("\">立即购买</a></p>");
			}
		} else if (a.equals("pay")) {
			String edition = "";
			for (String[] e : EDITIONS) {
				if (e[0].equals(req.get("edition"))) {
					edition = e[1];
				}
			}
			if (edition.isEmpty()) {
				body.append("<p>请选择要购买的版本</p>");
			} else {
				JsonObject order = new JsonObject();
				order.add("uid", user.get("uid"));
				order.addProperty("edition", edition);
				order.addProperty("status", "未付款");
				order.addProperty("dateline", Store.now());
				Store.get().insert("steward_orders", order);
				body.append("<p>订单已生成：").append(edition).append("。支付暂不可用，订单未付款。</p>");
			}
		} else if (a.equals("my_order")) {
			body.append("<h3>我的管家订单</h3>");
			List<JsonObject> orders = Store.get().where("steward_orders", o -> Store.text(o.get("uid")).equals(uid(user)));
			if (orders.isEmpty()) {
				body.append("<p>暂无订单</p>");
			}
			for (JsonObject o : orders) {
				body.append("<p>").append(Store.text(o.get("dateline"))).append(" ").append(Store.text(o.get("edition")))
						.append(" ").append(Store.text(o.get("status"))).append("</p>");
			}
		} else if (a.equals("profix_index")) {
			JsonObject box = box(uid(user));
			body.append("<h3>我的管家收益</h3><p>").append(box == null ? "未绑定车帮盒子，暂无收益"
					: "盒子" + Store.text(box.get("sn")) + "：" + CarDataApi.allowance(CarDataApi.trips(box)) + ".00元")
					.append("</p>");
		} else {
			JsonObject s = steward(uid(user));
			int service = serviceType(user);
			String edition = service == 0 ? (Store.text(s.get("test_s_time")).isEmpty() ? "未开通"
					: trialOver(s) ? "体验已结束" : "体验中，至" + trialEnd(s)) : "已开通";
			body.append("<h3>车帮管家</h3><p>您的管家服务：").append(edition).append("</p><p><a href=\"/gj/mobile/index.php?m=default&c=goods&a=quick_base&sid=")
					.append(sid).append("\">购买车帮管家</a></p>");
		}
		return "<html><head><meta charset=\"utf-8\"><title>车帮管家</title></head><body>" + body + "</body></html>";
	}
}
