/* Part of the stand-in for the app's own server (see StubServer): the cardata calls, over the data seeded from data/cardata.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the car box uploads, kept per box serial number ("sn"): the items a check covers
 * ("check_items"), the box's live readings ("box_live": online, acc, speed, rotation_rate,
 * temperature), the faults it reads now ("box_faults"), the checks run ("car_checks"), alarms
 * ("alarms"), and trips with their GPS points, fuel, faults and driving events ("trips"). Every
 * answer is computed from these records, the request, and the user's edition, trial and bound box
 * (the steward area's "stewards" and "boxes"). A master reads his clients' records and writes to
 * them through the steward area's "master_msgs".
 */
final class CarDataApi implements StubServer.Area {
	/** The driving events the score counts, in the order of the score screen's grid (type 1 to 8). */
	static final String[] SCORED = { "speed_up", "speed_down", "sudden_turn", "speed_road", "over_speed",
			"fatigue_drive", "collision", "cut_off" };
	/** Points taken off for one event of each SCORED type. */
	static final int[] PENALTY = { 2, 2, 2, 2, 5, 5, 10, 1 };
	/** The events a trip report counts. */
	static final String[] REPORTED = { "ABS", "turn_signal", "over_speed", "life_belt", "parking_brake",
			"speed_down", "speed_up", "sudden_turn" };
	static final int SAFE_TRIP_POINTS = 5;
	static final int PAGE = 10;
	/** The longest range the trip and fuel queries accept, in seconds, as the app checks it. */
	static final long WEEK = 634799;

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		// car condition
		api.put("getCarCondititionData", req -> {
			JsonObject user = req.loggedIn();
			int state = state(user);
			JsonObject info = new JsonObject();
			JsonArray items = Store.get().table("check_items");
			info.addProperty("total", items.size());
			info.add("lists", items);
			info.addProperty("state", state);
			info.addProperty("service_type", Store.num(user, "service_type"));
			JsonObject last = lastCheck(shown(user, state));
			info.addProperty("h_status", last == null ? 0 : 1);
			info.addProperty("h_id", last == null ? -1 : Store.num(last, "id"));
			info.addProperty("count", last == null ? 0 : last.getAsJsonArray("faults").size());
			return Reply.ok(info);
		});
		api.put("getCheckData", req -> {
			JsonObject box = usable(req.loggedIn());
			if (Store.num(live(box), "online") == 0) {
				throw new Reply.Fail(5, "未检测到设备，请插入设备并联网");
			}
			if (Store.num(live(box), "acc") == 0) {
				throw new Reply.Fail(6, "请先启动汽车再检测");
			}
			JsonArray faults = new JsonArray();
			for (JsonObject fault : rows("box_faults", box)) {
				if (Store.num(fault, "active") == 1) {
					JsonObject item = new JsonObject();
					item.addProperty("typedir", Store.text(fault.get("typedir")));
					item.addProperty("typedes", Store.text(fault.get("typedes")));
					faults.add(item);
				}
			}
			JsonObject check = new JsonObject();
			check.addProperty("sn", Store.text(box.get("sn")));
			check.addProperty("dateline", Store.now());
			check.add("faults", faults);
			Store.get().insert("car_checks", check);
			JsonObject info = new JsonObject();
			info.addProperty("h_id", Store.num(check, "id"));
			info.addProperty("count", faults.size());
			info.addProperty("total", Store.get().table("check_items").size());
			return Reply.ok(info);
		});
		api.put("getChecklistData", req -> {
			JsonObject check = check(usable(req.loggedIn()), req.get("hid"));
			JsonObject info = new JsonObject();
			info.addProperty("h_id", Store.num(check, "id"));
			info.addProperty("dateline", Store.text(check.get("dateline")));
			info.add("lists", check.getAsJsonArray("faults"));
			return Reply.ok(info);
		});
		api.put("getHistoryData", req -> {
			List<JsonObject> checks = rows("car_checks", usable(req.loggedIn()));
			Collections.reverse(checks);
			List<JsonObject> lists = new ArrayList<JsonObject>();
			for (JsonObject check : checks) {
				JsonObject row = new JsonObject();
				row.addProperty("h_id", Store.num(check, "id"));
				row.addProperty("dateline", Store.text(check.get("dateline")));
				row.addProperty("count", check.getAsJsonArray("faults").size());
				lists.add(row);
			}
			return Reply.list(lists);
		});
		api.put("getAlarmListData", req -> {
			List<JsonObject> alarms = rows("alarms", usable(req.loggedIn()));
			Collections.reverse(alarms);
			return Reply.page(alarms, req.num("page", 1), PAGE);
		});

		// live status and position
		api.put("drivingrecordhomeparamsdata", req -> {
			JsonObject user = req.loggedIn();
			int state = state(user);
			JsonObject box = shown(user, state);
			JsonObject info = new JsonObject();
			info.addProperty("state", state);
			info.addProperty("service_type", Store.num(user, "service_type"));
			info.addProperty("is_outdate", Store.num(user, "is_outdate"));
			info.addProperty("is_bang", box(user) == null ? 0 : 1);
			JsonObject live = box == null ? new JsonObject() : live(box);
			boolean running = Store.num(live, "online") == 1 && Store.num(live, "acc") == 1;
			info.addProperty("acc_status", Store.num(live, "acc"));
			info.addProperty("off_line", Store.num(live, "online") == 1 ? 0 : 1);
			info.addProperty("speed", running ? Store.text(live.get("speed")) : "0");
			info.addProperty("rotation_rate", running ? Store.text(live.get("rotation_rate")) : "0");
			info.addProperty("temperature", Store.num(live, "online") == 1 ? Store.text(live.get("temperature")) : "0");
			// the last position is the last GPS point the box uploaded with a trip
			String mapx = "0", mapy = "0", createtime = "";
			List<JsonObject> trips = box == null ? new ArrayList<JsonObject>() : trips(box);
			if (!trips.isEmpty()) {
				JsonObject trip = trips.get(trips.size() - 1);
				JsonArray points = trip.getAsJsonArray("points");
				if (points.size() > 0) {
					JsonArray p = points.get(points.size() - 1).getAsJsonArray();
					mapx = Store.text(p.get(0));
					mapy = Store.text(p.get(1));
					createtime = Store.text(trip.get("etime"));
				}
			}
			info.addProperty("mapx", mapx);
			info.addProperty("mapy", mapy);
			info.addProperty("createtime", createtime);
			return Reply.ok(info);
		});

		// trips
		api.put("checktripparamsdata", req -> {
			JsonObject box = usable(req.loggedIn());
			long from = range(req);
			long to = req.num("etime", 0);
			List<JsonObject> lists = new ArrayList<JsonObject>();
			for (JsonObject trip : trips(box)) {
				long start = seconds(trip, "stime");
				if (start >= from && start <= to) {
					JsonObject row = new JsonObject();
					row.addProperty("routeid", Store.num(trip, "id"));
					row.addProperty("stime", Store.text(trip.get("stime")));
					row.addProperty("etime", Store.text(trip.get("etime")));
					row.addProperty("mileage", Store.text(trip.get("mileage")));
					row.addProperty("oil", Store.text(trip.get("oil")));
					row.addProperty("atime", (seconds(trip, "etime") - start) / 60);
					lists.add(0, row);
				}
			}
			return Reply.page(lists, req.num("page", 1), PAGE);
		});
		api.put("checktripspecifiedparamsdata", req -> {
			JsonObject box = usable(req.loggedIn());
			JsonObject trip = trip(box, req.get("routeid"));
			JsonObject info = tripFigures(box, trip);
			JsonArray list = new JsonArray();
			for (JsonElement p : trip.getAsJsonArray("points")) {
				JsonObject point = new JsonObject();
				point.addProperty("mapx", Store.text(p.getAsJsonArray().get(0)));
				point.addProperty("mapy", Store.text(p.getAsJsonArray().get(1)));
				list.add(point);
			}
			info.add("list", list);
			return Reply.ok(info);
		});
		api.put("cartripreportparamsdata", req -> {
			JsonObject box = usable(req.loggedIn());
			JsonObject trip = trip(box, req.get("routeid"));
			JsonObject info = tripFigures(box, trip);
			info.add("hitch_lists", trip.has("hitches") ? trip.getAsJsonArray("hitches") : new JsonArray());
			JsonObject acts = new JsonObject();
			for (String type : REPORTED) {
				acts.addProperty(type, events(Collections.singletonList(trip), type).size());
			}
			info.add("act_lists", acts);
			return Reply.ok(info);
		});

		// fuel
		api.put("checkoilcoumpstionparamsdata", req -> {
			List<JsonObject> trips = trips(usable(req.loggedIn()));
			Calendar day = midnight(System.currentTimeMillis());
			long today = day.getTimeInMillis() / 1000;
			Calendar c = (Calendar) day.clone();
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			if (c.after(day)) {
				c.add(Calendar.DATE, -7);
			}
			long week = c.getTimeInMillis() / 1000;
			c = (Calendar) day.clone();
			c.set(Calendar.DAY_OF_MONTH, 1);
			long month = c.getTimeInMillis() / 1000;
			long end = today + 86400;
			JsonObject info = new JsonObject();
			info.addProperty("oiltotal", per100(trips, 0, Long.MAX_VALUE));
			info.addProperty("toiltotal", oil(trips, today, end));
			info.addProperty("todayoil", per100(trips, today, end));
			info.addProperty("woiltotal", oil(trips, week, end));
			info.addProperty("weekoil", per100(trips, week, end));
			info.addProperty("moiltotal", oil(trips, month, end));
			info.addProperty("monoil", per100(trips, month, end));
			// the chart: the fuel of each of the last 30 days, oldest first
			JsonArray chart = new JsonArray();
			c = (Calendar) day.clone();
			c.add(Calendar.DATE, -29);
			for (int i = 0; i < 30; i++) {
				long from = c.getTimeInMillis() / 1000;
				JsonObject point = new JsonObject();
				point.addProperty("d", c.get(Calendar.DAY_OF_MONTH) + "");
				point.addProperty("oil", oil(trips, from, from + 86400));
				chart.add(point);
				c.add(Calendar.DATE, 1);
			}
			info.add("imgurl", chart);
			return Reply.ok(info);
		});
		api.put("customoilcoumpstionaccountparamsdata", req -> {
			List<JsonObject> trips = trips(usable(req.loggedIn()));
			long from = range(req);
			long to = req.num("etime", 0) + 1;
			JsonObject info = new JsonObject();
			info.addProperty("oil", oil(trips, from, to));
			info.addProperty("result", per100(trips, from, to));
			return Reply.ok(info);
		});

		// driving score
		api.put("drivingscorehomeparamsdata", req -> {
			JsonObject user = req.loggedIn();
			int state = state(user);
			JsonObject box = shown(user, state);
			List<JsonObject> trips = box == null ? new ArrayList<JsonObject>() : trips(box);
			JsonObject info = new JsonObject();
			info.addProperty("state", state);
			info.addProperty("service_type", Store.num(user, "service_type"));
			int integral = 0, score = 0;
			for (int[] m : months(trips)) {
				int[] marks = marks(trips, m[0], m[1]);
				integral += marks[0];
				score += marks[1] - marks[3];
			}
			Calendar now = Calendar.getInstance();
			int[] month = marks(trips, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
			List<JsonObject> today = between(trips, midnight(now.getTimeInMillis()).getTimeInMillis() / 1000,
					midnight(now.getTimeInMillis()).getTimeInMillis() / 1000 + 86400);
			int[] day = dayMarks(today);
			info.addProperty("integral", integral + "");
			info.addProperty("score", score + "");
			info.addProperty("allowance", allowance(trips) + "");
			info.addProperty("month_allowance", month[2] + "");
			info.addProperty("day_integral", day[0] + "");
			info.addProperty("score_add", day[1] + "");
			info.addProperty("score_del", day[2] + "");
			JsonObject lists = new JsonObject();
			for (String type : SCORED) {
				lists.addProperty(type, events(trips, type).size() + "");
			}
			info.add("lists", lists);
			return Reply.ok(info);
		});
		api.put("drivingintegralparamsdata", req -> {
			List<JsonObject> trips = trips(usable(req.loggedIn()));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			int add = 0, del = 0;
			for (int[] m : months(trips)) {
				int[] marks = marks(trips, m[0], m[1]);
				JsonObject row = new JsonObject();
				row.addProperty("year", m[0] + "");
				row.addProperty("month", m[1] + "");
				row.addProperty("add", marks[0] + marks[1] + marks[2] + "");
				row.addProperty("del", marks[3] + "");
				row.addProperty("total", marks[0] + marks[1] + marks[2] - marks[3] + "");
				add += marks[0] + marks[1] + marks[2];
				del += marks[3];
				rows.add(row);
			}
			JsonObject reply = Reply.page(rows, req.num("page", 1), PAGE);
			JsonObject info = reply.getAsJsonObject("info");
			info.addProperty("totalcredit", add - del + "");
			info.addProperty("cancredit", add + "");
			info.addProperty("discredit", del + "");
			return reply;
		});
		api.put("integral_detailparamsdata", req -> {
			List<JsonObject> trips = trips(usable(req.loggedIn()));
			int year = req.num("year", 0), month = req.num("month", 0);
			List<JsonObject> inMonth = inMonth(trips, year, month);
			int[] marks = marks(trips, year, month);
			JsonObject info = new JsonObject();
			info.add("mileage", item(String.format(Locale.US, "%.1f", km(inMonth)), marks[0]));
			info.add("score", item(marks[1] / SAFE_TRIP_POINTS + "", marks[1]));
			if (marks[2] > 0) {
				info.add("allowance", item(marks[2] + "", marks[2]));
			}
			for (int i = 0; i < SCORED.length; i++) {
				int n = events(inMonth, SCORED[i]).size();
				if (n > 0) {
					info.add(SCORED[i], item(n + "", n * PENALTY[i]));
				}
			}
			return Reply.ok(info);
		});
		api.put("drivingactionparamsdata", req -> {
			List<JsonObject> trips = trips(usable(req.loggedIn()));
			String type = scored(req);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (int[] m : months(trips)) {
				JsonObject row = new JsonObject();
				row.addProperty("year", m[0] + "");
				row.addProperty("month", m[1] + "");
				row.addProperty("total", events(inMonth(trips, m[0], m[1]), type).size() + "");
				rows.add(row);
			}
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
		api.put("act_list_detail", req -> {
			List<JsonObject> trips = trips(usable(req.loggedIn()));
			List<JsonObject> lists = new ArrayList<JsonObject>();
			for (String time : events(inMonth(trips, req.num("year", 0), req.num("month", 0)), scored(req))) {
				JsonObject row = new JsonObject();
				row.addProperty("time", time);
				lists.add(row);
			}
			return Reply.list(lists);
		});

		// a master's pages of one of his clients
		api.put("cbgjkuangrelistparamsdata", req -> {
			JsonObject box = box(client(req));
			List<JsonObject> lists = new ArrayList<JsonObject>();
			if (box != null) {
				for (JsonObject check : rows("car_checks", box)) {
					for (JsonElement fault : check.getAsJsonArray("faults")) {
						JsonObject row = fault.getAsJsonObject().deepCopy();
						row.addProperty("dateline", Store.text(check.get("dateline")));
						lists.add(0, row);
					}
				}
			}
			return Reply.page(lists, req.num("page", 1), PAGE);
		});
		api.put("cbgjcaralarmlistparamsdata", req -> {
			JsonObject box = box(client(req));
			List<JsonObject> lists = new ArrayList<JsonObject>();
			if (box != null) {
				for (JsonObject alarm : rows("alarms", box)) {
					JsonObject row = new JsonObject();
					row.addProperty("datetime", Store.text(alarm.get("createtime")));
					row.addProperty("content", Store.text(alarm.get("alarm_desc")));
					lists.add(0, row);
				}
			}
			return Reply.page(lists, req.num("page", 1), PAGE);
		});
		api.put("cbgjadvicelistparamsdata", req -> {
			JsonObject client = client(req);
			JsonObject master = req.user();
			List<JsonObject> lists = new ArrayList<JsonObject>();
			for (JsonObject msg : advices(client, master)) {
				JsonObject row = new JsonObject();
				row.addProperty("content", Store.text(msg.get("content")));
				row.addProperty("dateline", seconds(msg, "dateline"));
				row.addProperty("type", Store.text(msg.get("fromid")).equals(Store.text(client.get("uid"))) ? 0 : 1);
				lists.add(0, row);
			}
			JsonObject reply = Reply.page(lists, req.num("page", 1), PAGE);
			JsonObject info = reply.getAsJsonObject("info");
			info.addProperty("mavatar", Store.text(client.get("avatar")));
			info.addProperty("savatar", Store.text(master.get("avatar")));
			info.addProperty("suid", Store.text(master.get("uid")));
			return reply;
		});
		api.put("cbgjadvaddgetparamsdata", req -> {
			JsonObject client = client(req);
			JsonObject master = req.user();
			if (req.get("content").isEmpty()) {
				throw new Reply.Fail(1, "请输入留言内容");
			}
			JsonObject msg = new JsonObject();
			msg.addProperty("uid", Store.num(client, "uid"));
			msg.addProperty("fromid", Store.num(master, "uid"));
			msg.addProperty("toid", Store.num(client, "uid"));
			msg.addProperty("content", req.get("content"));
			msg.addProperty("dateline", Store.now());
			msg.addProperty("read", 0);
			Store.get().insert("master_msgs", msg);
			return Reply.ok();
		});
	}

	// ---- the user's box and its state ----

	/** The box bound to the user, or null. */
	static JsonObject box(JsonObject user) {
		return StewardApi.box(Store.text(user.get("uid")));
	}

	/**
	 * The state the car screens act on, from the user's edition, trial and bound box as the steward
	 * area keeps them (StewardApi.state) and the box's live readings: 0 no box (edition), 2 no
	 * edition nor trial, 3 edition expired, 4 no box (trial), 5 box not online, 6 engine off, 8
	 * trial over, 1 all well.
	 */
	static int state(JsonObject user) {
		JsonObject s = StewardApi.state(Store.text(user.get("uid")));
		boolean noBox = s.get("box").isJsonNull();
		if (Store.num(s, "service_type") == 0) {
			if (Store.num(s, "trial") == 0) {
				return 2;
			}
			if (s.get("trial_over").getAsBoolean()) {
				return 8;
			}
			if (noBox) {
				return 4;
			}
		} else {
			if (Store.num(s, "is_outdate") == 1) {
				return 3;
			}
			if (noBox) {
				return 0;
			}
		}
		JsonObject live = live(s.getAsJsonObject("box"));
		if (Store.num(live, "online") == 0) {
			return 5;
		}
		return Store.num(live, "acc") == 0 ? 6 : 1;
	}

	/** The user's box, refusing the call when the user's state keeps it from the box's records. */
	static JsonObject usable(JsonObject user) {
		int state = state(user);
		if (state == 2) {
			throw new Reply.Fail(2, "请先开通车帮管家黄金版/白银版再使用此功能");
		}
		if (state == 3) {
			throw new Reply.Fail(3, "您的车帮管家套餐已过期");
		}
		if (state == 8) {
			throw new Reply.Fail(8, "抱歉，你当前的已过体验期了");
		}
		JsonObject box = box(user);
		if (box == null) {
			throw new Reply.Fail(4, "请先绑定车帮盒子");
		}
		return box;
	}

	/** The user's box for the home screens, none where usable() refuses it (state 2, 3 or 8). */
	static JsonObject shown(JsonObject user, int state) {
		return state == 2 || state == 3 || state == 8 ? null : box(user);
	}

	/** The client whose pages a master opens: only his exclusive master may read them. */
	static JsonObject client(Request req) {
		JsonObject master = req.loggedIn();
		JsonObject client = Store.get().find("users", "uid", req.get("uid"));
		JsonObject steward = client == null ? null : Store.get().find("stewards", "uid", Store.text(client.get("uid")));
		if (steward == null || !Store.text(steward.get("master_uid")).equals(Store.text(master.get("uid")))) {
			throw new Reply.Fail(1, "只有车主的专属师傅可以查看");
		}
		return client;
	}

	/** The messages between the client and his master (the steward area's "master_msgs"), oldest first. */
	static List<JsonObject> advices(JsonObject client, JsonObject master) {
		String uid = Store.text(client.get("uid")), muid = Store.text(master.get("uid"));
		return Store.get().where("master_msgs", r -> Store.text(r.get("uid")).equals(uid)
				&& (Store.text(r.get("fromid")).equals(muid) || Store.text(r.get("toid")).equals(muid)));
	}

	// ---- records ----

	static List<JsonObject> rows(String table, JsonObject box) {
		String sn = Store.text(box.get("sn"));
		return Store.get().where(table, r -> Store.text(r.get("sn")).equals(sn));
	}

	static JsonObject live(JsonObject box) {
		JsonObject live = Store.get().find("box_live", "sn", Store.text(box.get("sn")));
		return live == null ? new JsonObject() : live;
	}

	static JsonObject lastCheck(JsonObject box) {
		if (box == null) {
			return null;
		}
		List<JsonObject> checks = rows("car_checks", box);
		return checks.isEmpty() ? null : checks.get(checks.size() - 1);
	}

	/** The box's check of that id, or its last one when no id is given. */
	static JsonObject check(JsonObject box, String hid) {
		for (JsonObject check : rows("car_checks", box)) {
			if (Store.text(check.get("id")).equals(hid)) {
				return check;
			}
		}
		if (hid.isEmpty() || hid.equals("-1") || hid.equals("null")) {
			JsonObject last = lastCheck(box);
			if (last != null) {
				return last;
			}
		}
		throw new Reply.Fail(1, "没有这次检测的记录");
	}

	/** The box's trips, oldest first. */
	static List<JsonObject> trips(JsonObject box) {
		List<JsonObject> trips = rows("trips", box);
		trips.sort((a, b) -> Long.compare(seconds(a, "stime"), seconds(b, "stime")));
		return trips;
	}

	static JsonObject trip(JsonObject box, String routeid) {
		for (JsonObject trip : rows("trips", box)) {
			if (Store.text(trip.get("id")).equals(routeid)) {
				return trip;
			}
		}
		throw new Reply.Fail(1, "没有这次行程的记录");
	}

	/** A trip's times, its own and the box's total mileage up to it, its fuel and fuel per 100 km. */
	static JsonObject tripFigures(JsonObject box, JsonObject trip) {
		double total = 0;
		for (JsonObject t : trips(box)) {
			if (seconds(t, "stime") <= seconds(trip, "stime")) {
				total += t.get("mileage").getAsDouble();
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("routeid", Store.num(trip, "id"));
		info.addProperty("stime", Store.text(trip.get("stime")));
		info.addProperty("etime", Store.text(trip.get("etime")));
		info.addProperty("mileage", String.format(Locale.US, "%.1f", total));
		info.addProperty("thismileage", Store.text(trip.get("mileage")));
		info.addProperty("oil", Store.text(trip.get("oil")));
		info.addProperty("average_oil", per100(Collections.singletonList(trip), 0, Long.MAX_VALUE));
		return info;
	}

	/** The times of the trips' events of that type, oldest first. */
	static List<String> events(List<JsonObject> trips, String type) {
		List<String> times = new ArrayList<String>();
		for (JsonObject trip : trips) {
			if (trip.has("events")) {
				for (JsonElement e : trip.getAsJsonArray("events")) {
					if (Store.text(e.getAsJsonObject().get("type")).equals(type)) {
						times.add(Store.text(e.getAsJsonObject().get("time")));
					}
				}
			}
		}
		return times;
	}

	static String scored(Request req) {
		int type = req.num("type", 0);
		if (type < 1 || type > SCORED.length) {
			throw new Reply.Fail(1, "未知的驾驶行为");
		}
		return SCORED[type - 1];
	}

	// ---- fuel and marks ----

	static List<JsonObject> between(List<JsonObject> trips, long from, long to) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject trip : trips) {
			long start = seconds(trip, "stime");
			if (start >= from && start < to) {
				found.add(trip);
			}
		}
		return found;
	}

	static double km(List<JsonObject> trips) {
		double km = 0;
		for (JsonObject trip : trips) {
			km += trip.get("mileage").getAsDouble();
		}
		return km;
	}

	static String oil(List<JsonObject> trips, long from, long to) {
		double oil = 0;
		for (JsonObject trip : between(trips, from, to)) {
			oil += trip.get("oil").getAsDouble();
		}
		return String.format(Locale.US, "%.1f", oil);
	}

	/** Litres per 100 km over the trips started in the range; "0" when none was driven. */
	static String per100(List<JsonObject> trips, long from, long to) {
		List<JsonObject> found = between(trips, from, to);
		double km = km(found);
		return km == 0 ? "0" : String.format(Locale.US, "%.1f", Double.parseDouble(oil(found, 0, Long.MAX_VALUE)) * 100 / km);
	}

	/** The months with trips, newest first, as {year, month}. */
	static List<int[]> months(List<JsonObject> trips) {
		List<int[]> months = new ArrayList<int[]>();
		for (JsonObject trip : trips) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(seconds(trip, "stime") * 1000);
			int[] m = { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1 };
			if (months.isEmpty() || months.get(0)[0] != m[0] || months.get(0)[1] != m[1]) {
				months.add(0, m);
			}
		}
		return months;
	}

	static List<JsonObject> inMonth(List<JsonObject> trips, int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		long from = c.getTimeInMillis() / 1000;
		c.add(Calendar.MONTH, 1);
		return between(trips, from, c.getTimeInMillis() / 1000);
	}

	/**
	 * A month's points: {mileage (1 a km), safe trips (5 each trip with no scored event), parked
	 * allowance (1 a day without a trip, up to today), penalties}.
	 */
	static int[] marks(List<JsonObject> trips, int year, int month) {
		List<JsonObject> found = inMonth(trips, year, month);
		int[] day = dayMarks(found);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		long today = midnight(System.currentTimeMillis()).getTimeInMillis();
		int parked = 0;
		while (c.get(Calendar.MONTH) == month - 1 && c.getTimeInMillis() <= today) {
			if (between(found, c.getTimeInMillis() / 1000, c.getTimeInMillis() / 1000 + 86400).isEmpty()) {
				parked++;
			}
			c.add(Calendar.DATE, 1);
		}
		return new int[] { day[0], day[1], parked, day[2] };
	}

	/** The parked allowance of all the months with trips: the score tab's allowance, the steward's earnings. */
	static int allowance(List<JsonObject> trips) {
		int allowance = 0;
		for (int[] m : months(trips)) {
			allowance += marks(trips, m[0], m[1])[2];
		}
		return allowance;
	}

	/** {mileage points, safe trip points, penalties} of the trips. */
	static int[] dayMarks(List<JsonObject> trips) {
		int safe = 0, penalty = 0;
		for (JsonObject trip : trips) {
			int p = 0;
			for (int i = 0; i < SCORED.length; i++) {
				p += events(Collections.singletonList(trip), SCORED[i]).size() * PENALTY[i];
			}
			penalty += p;
			if (p == 0) {
				safe += SAFE_TRIP_POINTS;
			}
		}
		return new int[] { (int) Math.round(km(trips)), safe, penalty };
	}

	static JsonObject item(String num, int jifen) {
		JsonObject item = new JsonObject();
		item.addProperty("num", num);
		item.addProperty("jifen", jifen + "");
		return item;
	}

	// ---- small helpers ----

	/** The range of the request's stime/etime (seconds), refused when it is wrong or longer than a week. */
	static long range(Request req) {
		long from = req.num("stime", -1), to = req.num("etime", -1);
		if (from < 0 || to < 0) {
			throw new Reply.Fail(1, "请输入开始时间和结束时间");
		}
		if (from > to) {
			throw new Reply.Fail(1, "开始时间不能大于结束时间");
		}
		if (to - from > WEEK) {
			throw new Reply.Fail(1, "不能查询超过一个星期的数据");
		}
		return from;
	}

	static Calendar midnight(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** A "yyyy-MM-dd HH:mm[:ss]" field as seconds. */
	static long seconds(JsonObject row, String field) {
		String text = Store.text(row.get(field));
		try {
			Date d = new SimpleDateFormat(text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(text);
			return d.getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalStateException("bad time " + text, e);
		}
	}
}
