/* Part of the stand-in for the app's own server (see StubServer): the task calls, over the data seeded from data/task.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks ("duties"): who applied (duty_applies), each share the app reported (duty_shares) and the
 * reward each share earned (duty_rewards, of the task's rwtype and rwval). Lists, rankings and
 * totals are counted from those tables.
 */
final class TaskApi implements StubServer.Area {
	private static final int PAGE = 10;
	/** The kinds of reward, with the name and the unit the app shows. */
	private static final String[][] KINDS = { { "cash", "现金", "元" }, { "card", "卡券", "张" },
			{ "flow", "流量", "M" }, { "fare", "话费", "元" }, { "coupon", "优惠券", "张" } };

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		// The app asks for task lists through the same builder as other parts' lists: answer
		// m=duty here and hand any other request to the part that registered it before.
		Api other = api.get("cbgjindexlistparamsdata");
		api.put("cbgjindexlistparamsdata", req -> {
			if (!"duty".equals(req.get("m"))) {
				return other != null ? other.handle(req) : Reply.fail(404, "未知的列表: " + req.get("m"));
			}
			if ("mine".equals(req.get("a"))) {
				return mine(req);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject duty : duties()) {
				if (Store.num(duty, "open") == 1) {
					JsonObject row = brief(duty);
					row.addProperty("content", Store.text(duty.get("content")));
					row.addProperty("num", applies(duty).size());
					rows.add(row);
				}
			}
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
		api.put("dutyitemparamsdata", req -> {
			JsonObject duty = duty(req);
			JsonObject user = req.user();
			JsonObject info = brief(duty);
			info.addProperty("content", Store.text(duty.get("content")));
			info.addProperty("num", applies(duty).size());
			info.addProperty("status", user != null && applied(user, duty) ? "1" : "0");
			return Reply.ok(info);
		});
		api.put("duygetparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject duty = duty(req);
			open(duty);
			if (!applied(user, duty)) {
				JsonObject row = new JsonObject();
				row.add("uid", user.get("uid"));
				row.add("dutyid", duty.get("dutyid"));
				row.addProperty("type", req.get("type"));
				row.addProperty("time", Store.now());
				Store.get().insert("duty_applies", row);
			}
			return Reply.ok();
		});
		api.put("dutyfxparamsdata", req -> {
			JsonObject duty = joined(req);
			JsonObject content = new JsonObject();
			content.add("dutyid", duty.get("dutyid"));
			content.addProperty("title", Store.text(duty.get("title")));
			content.addProperty("content", Store.text(duty.get("content")));
			content.addProperty("linkmsg", "车帮师傅邀您一起参加：" + Store.text(duty.get("title")) + " ");
			JsonObject info = new JsonObject();
			info.addProperty("url", link(req, duty));
			info.addProperty("content", content.toString());
			return Reply.ok(info);
		});
		api.put("taojinsharecountparamsdata", req -> {
			JsonObject duty = joined(req);
			open(duty);
			JsonObject user = req.user();
			JsonObject share = new JsonObject();
			share.add("uid", user.get("uid"));
			share.add("dutyid", duty.get("dutyid"));
			share.addProperty("time", Store.now());
			Store.get().insert("duty_shares", share);
			JsonObject reward = new JsonObject();
			reward.add("uid", user.get("uid"));
			reward.add("dutyid", duty.get("dutyid"));
			reward.add("type", duty.get("rwtype"));
			reward.add("val", duty.get("rwval"));
			String[] kind = kind(Store.text(duty.get("rwtype")));
			reward.addProperty("title", "分享《" + Store.text(duty.get("title")) + "》奖励" + kind[1]
					+ Store.text(duty.get("rwval")) + kind[2]);
			reward.addProperty("time", share.get("time").getAsString());
			Store.get().insert("duty_rewards", reward);
			JsonObject info = new JsonObject();
			info.add("dutyid", duty.get("dutyid"));
			info.addProperty("sharenum", mine("duty_shares", user, duty).size());
			return Reply.ok(info);
		});
		api.put("taojinglistgetparamsdata", req -> ranking("duty_shares", false));
		api.put("taojinglistgoldsgetparamsdata", req -> ranking("duty_rewards", true));
		api.put("rewardlistparamsdata", req -> rewards(req));
		pages.put("/tj/show", req -> {
			JsonObject duty = Store.get().find("duties", "dutyid", req.get("dutyid"));
			if (duty == null) {
				return "<html><body><p>任务不存在</p></body></html>";
			}
			return "<html><head><meta charset=\"utf-8\"><title>" + Store.text(duty.get("title"))
					+ "</title></head><body><h3>" + Store.text(duty.get("title")) + "</h3><p>"
					+ Store.text(duty.get("content")) + "</p></body></html>";
		});
	}

	/** The tasks the user applied for, with the shares counted and the money earned on each. */
	private static JsonObject mine(Request req) {
		JsonObject user = req.loggedIn();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject duty : duties()) {
			if (applied(user, duty)) {
				JsonObject row = brief(duty);
				row.addProperty("attendnum", mine("duty_shares", user, duty).size());
				int money = 0;
				for (JsonObject reward : mine("duty_rewards", user, duty)) {
					money += money(reward);
				}
				row.addProperty("moneynum", money);
				rows.add(row);
			}
		}
		return Reply.page(rows, req.num("page", 1), PAGE);
	}

	/** Users ranked by their shares (num) or by the money their rewards came to. */
	private static JsonObject ranking(String table, boolean golds) {
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
		for (JsonObject row : Store.get().where(table, r -> true)) {
			String uid = Store.text(row.get("uid"));
			int[] count = counts.computeIfAbsent(uid, k -> new int[1]);
			count[0] += golds ? money(row) : 1;
			last.put(uid, row);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, int[]> entry : counts.entrySet()) {
			JsonObject user = Store.get().find("users", "uid", entry.getKey());
			if (user == null || entry.getValue()[0] == 0) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.add("uid", user.get("uid"));
			row.addProperty("username", AccountApi.shown(user));
			if (golds) {
				row.addProperty("money", entry.getValue()[0]);
				int tasks = Store.get().where("duty_applies", a -> Store.text(a.get("uid")).equals(entry.getKey())).size();
				row.addProperty("desc", "参与" + tasks + "个任务");
			} else {
				row.addProperty("num", entry.getValue()[0]);
				JsonObject duty = Store.get().find("duties", "dutyid", Store.text(last.get(entry.getKey()).get("dutyid")));
				row.addProperty("desc", "最近分享：" + (duty == null ? "" : Store.text(duty.get("title"))));
			}
			rows.add(row);
		}
		String key = golds ? "money" : "num";
		rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get(key).getAsInt()));
		return Reply.list(rows);
	}

	/** The user's rewards: totals by kind, then one entry a day (newest first), a page of days. */
	private static JsonObject rewards(Request req) {
		JsonObject user = req.loggedIn();
		List<JsonObject> mine = Store.get().where("duty_rewards", r -> Store.text(r.get("uid")).equals(Store.text(user.get("uid"))));
		mine.sort(Comparator.comparing((JsonObject r) -> Store.text(r.get("time"))).reversed());
		JsonObject listRw = new JsonObject();
		for (String[] kind : KINDS) {
			int total = 0;
			for (JsonObject reward : mine) {
				if (kind[0].equals(Store.text(reward.get("type")))) {
					total += reward.get("val").getAsInt();
				}
			}
			JsonObject rw = new JsonObject();
			rw.addProperty("name", kind[1]);
			rw.addProperty("val", total + kind[2]);
			listRw.add(kind[0], rw);
		}
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		for (JsonObject reward : mine) {
			String time = Store.text(reward.get("time"));
			JsonObject item = new JsonObject();
			item.addProperty("daytime", time.substring(11, 16));
			item.add("title", reward.get("title"));
			days.computeIfAbsent(time.substring(0, 10), k -> new JsonArray()).add(item);
		}
		List<String> dates = new ArrayList<String>(days.keySet());
		int page = Math.max(1, req.num("page", 1));
		JsonArray listDates = new JsonArray();
		JsonObject listDetails = new JsonObject();
		for (int i = (page - 1) * PAGE; i < Math.min(dates.size(), page * PAGE); i++) {
			JsonObject date = new JsonObject();
			date.addProperty("date", dates.get(i));
			listDates.add(date);
			listDetails.add(dates.get(i), days.get(dates.get(i)));
		}
		JsonObject info = new JsonObject();
		info.addProperty("pagetotal", Math.max(1, (dates.size() + PAGE - 1) / PAGE));
		info.addProperty("num", mine.size());
		info.add("list_rw", listRw);
		info.add("list_dates", listDates);
		info.add("list_details", listDetails);
		return Reply.ok(info);
	}

	private static List<JsonObject> duties() {
		List<JsonObject> duties = Store.get().where("duties", d -> true);
		duties.sort(Comparator.comparingInt((JsonObject d) -> -Store.num(d, "dutyid")));
		return duties;
	}

	private static JsonObject duty(Request req) {
		JsonObject duty = Store.get().find("duties", "dutyid", req.get("dutyid"));
		if (duty == null) {
			throw new Reply.Fail(1, "任务不存在");
		}
		return duty;
	}

	/** The task asked for, which the logged-in user must have applied for. */
	private static JsonObject joined(Request req) {
		JsonObject user = req.loggedIn();
		JsonObject duty = duty(req);
		if (!applied(user, duty)) {
			throw new Reply.Fail(3, "请先参加该任务");
		}
		return duty;
	}

	private static void open(JsonObject duty) {
		if (Store.num(duty, "open") != 1) {
			throw new Reply.Fail(2, "该任务已结束");
		}
	}

	private static JsonObject brief(JsonObject duty) {
		JsonObject row = new JsonObject();
		row.addProperty("dutyid", Store.text(duty.get("dutyid")));
		row.addProperty("title", Store.text(duty.get("title")));
		row.addProperty("src", Store.text(duty.get("src")));
		return row;
	}

	/** The task's page, which shares and QR codes point to; dutyid comes last, as the app reads it. */
	private static String link(Request req, JsonObject duty) {
		return req.base + "/tj/show?m=duty&dutyid=" + Store.text(duty.get("dutyid"));
	}

	private static List<JsonObject> applies(JsonObject duty) {
		return Store.get().where("duty_applies", a -> Store.text(a.get("dutyid")).equals(Store.text(duty.get("dutyid"))));
	}

	private static boolean applied(JsonObject user, JsonObject duty) {
		return !mine("duty_applies", user, duty).isEmpty();
	}

	private static List<JsonObject> mine(String table, JsonObject user, JsonObject duty) {
		String uid = Store.text(user.get("uid"));
		String dutyid = Store.text(duty.get("dutyid"));
		return Store.get().where(table, r -> Store.text(r.get("uid")).equals(uid) && Store.text(r.get("dutyid")).equals(dutyid));
	}

	/** Rewards paid in money (cash and phone credit), in yuan. */
	private static int money(JsonObject reward) {
		String type = Store.text(reward.get("type"));
		return "cash".equals(type) || "fare".equals(type) ? reward.get("val").getAsInt() : 0;
	}

	private static String[] kind(String type) {
		for (String[] kind : KINDS) {
			if (kind[0].equals(type)) {
				return kind;
			}
		}
		return new String[] { type, type, "" };
	}
}
