/* Part of the stand-in for the app's own server (see StubServer): the wallet calls, over the data seeded from data/wallet.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "wallets" {uid, money, paypassword, questionid, answer} (a user without a row has 0.00 and no
 * pay password), "paywtquestions" {id, title}, "banks" {id, bankname}, "bankcards" {id, uid, beneficiary,
 * bankname, bank, check} (check 1: the card withdrawals go to), "paylogs" {id, uid, io "in"/"out",
 * typename, ctypename, money, daytime}: every movement of money. Tips go to the author ("uid") of the
 * row "id" = aid in the Q&A table "answers" and add to its "moneynum". SMS codes are kept in
 * "smscodes" {mobile, code, purpose} (the account part's table, one code a mobile); the wallet's
 * codes have purpose "3".
 */
final class WalletApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		api.put("paymoneygetparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject wallet = wallet(user);
			JsonObject info = new JsonObject();
			info.addProperty("name", AccountApi.shown(user));
			info.addProperty("money", Store.text(wallet.get("money")));
			info.addProperty("setstatus", Store.text(wallet.get("paypassword")).isEmpty() ? 0 : 1);
			JsonObject card = card(user);
			if (card != null) {
				info.addProperty("beneficiary", Store.text(card.get("beneficiary")));
				info.addProperty("bankname", Store.text(card.get("bankname")));
				info.addProperty("bank", Store.text(card.get("bank")));
			}
			return Reply.ok(info);
		});
		api.put("paygetpasswtparamsdata", req -> Reply.list(Store.get().where("paywtquestions", q -> true)));
		api.put("bankclassparamsdata", req -> Reply.list(Store.get().where("banks", b -> true)));
		api.put("paypwdsetparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject wallet = wallet(user);
			boolean set = !Store.text(wallet.get("paypassword")).isEmpty();
			if (req.get("type").equals("0")) {
				if (set) {
					throw new Reply.Fail(1, "您已设置过支付密码");
				}
				if (!req.get("cbpassword").equals(Store.text(user.get("password")))) {
					throw new Reply.Fail(1, "车帮密码错误");
				}
				if (Store.get().find("paywtquestions", "id", req.get("questionid")) == null) {
					throw new Reply.Fail(1, "请选择密保问题");
				}
				if (req.get("answer").isEmpty()) {
					throw new Reply.Fail(1, "请填写密保答案");
				}
				wallet.addProperty("questionid", req.get("questionid"));
				wallet.addProperty("answer", req.get("answer"));
			} else {
				if (!set) {
					throw new Reply.Fail(1, "您还没设置支付密码");
				}
				if (!req.get("oldpassword").equals(Store.text(wallet.get("paypassword")))) {
					throw new Reply.Fail(1, "原支付密码错误");
				}
			}
			if (!req.get("password1").equals(req.get("password2"))) {
				throw new Reply.Fail(1, "两次输入的支付密码不一致");
			}
			wallet.addProperty("paypassword", newPassword(req.get("password1")));
			return Reply.ok();
		});
		// type "0": the security question; type "1": WjPayPass sends the new pay password as authstr
		// and the answer to the question as password.
		api.put("payfindpassparamsdata", req -> {
			JsonObject wallet = wallet(req.loggedIn());
			JsonObject question = Store.get().find("paywtquestions", "id", Store.text(wallet.get("questionid")));
			if (Store.text(wallet.get("paypassword")).isEmpty() || question == null) {
				throw new Reply.Fail(1, "您还没设置支付密码");
			}
			if (req.get("type").equals("0")) {
				return Reply.ok(question);
			}
			if (!req.get("password").equals(Store.text(wallet.get("answer")))) {
				throw new Reply.Fail(1, "密保答案错误");
			}
			wallet.addProperty("paypassword", newPassword(req.get("authstr")));
			return Reply.ok();
		});
		api.put("payiclistparamsdata", req -> {
			String uid = Store.text(req.loggedIn().get("uid"));
			return Reply.list(Store.get().where("bankcards", c -> Store.text(c.get("uid")).equals(uid)));
		});
		api.put("payicardparamsdata", req -> {
			JsonObject user = req.loggedIn();
			String uid = Store.text(user.get("uid"));
			String bank = req.get("bank").replace(" ", "");
			checkCode(user, req.get("code"));
			if (req.get("beneficiary").isEmpty()) {
				throw new Reply.Fail(1, "请填写持卡人");
			}
			if (!bank.matches("\\d{16,25}")) {
				throw new Reply.Fail(1, "银行卡号应为16~25位数字");
			}
			if (Store.get().find("banks", "bankname", req.get("bankname")) == null) {
				throw new Reply.Fail(1, "请选择开户行");
			}
			if (!Store.get().where("bankcards", c -> Store.text(c.get("uid")).equals(uid) && Store.text(c.get("bank")).equals(bank)).isEmpty()) {
				throw new Reply.Fail(1, "该银行卡已添加");
			}
			JsonObject card = new JsonObject();
			card.addProperty("uid", Integer.parseInt(uid));
			card.addProperty("beneficiary", req.get("beneficiary"));
			card.addProperty("bankname", req.get("bankname"));
			card.addProperty("bank", bank);
			// The first card becomes the one withdrawals go to.
			card.addProperty("check", card(user) == null ? 1 : 0);
			Store.get().insert("bankcards", card);
			useCode(user);
			return Reply.ok();
		});
		api.put("paysetcardparamsdata", req -> {
			String uid = Store.text(req.loggedIn().get("uid"));
			List<JsonObject> cards = Store.get().where("bankcards", c -> Store.text(c.get("uid")).equals(uid));
			if (cards.stream().noneMatch(c -> Store.text(c.get("id")).equals(req.get("cardid")))) {
				throw new Reply.Fail(1, "没有这张银行卡");
			}
			for (JsonObject c : cards) {
				c.addProperty("check", Store.text(c.get("id")).equals(req.get("cardid")) ? 1 : 0);
			}
			return Reply.ok();
		});
		// type "0": withdraw to the chosen card; any other: tip the author of answer aid.
		api.put("paygetcashparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject wallet = wallet(user);
			BigDecimal money;
			try {
				money = new BigDecimal(req.get("money")).setScale(2, RoundingMode.DOWN);
			} catch (NumberFormatException e) {
				throw new Reply.Fail(1, "金额不正确");
			}
			if (money.signum() <= 0) {
				throw new Reply.Fail(1, "金额不正确");
			}
			checkCode(user, req.get("code"));
			if (Store.text(wallet.get("paypassword")).isEmpty()) {
				throw new Reply.Fail(1, "您还没设置支付密码");
			}
			if (!req.get("password").equals(Store.text(wallet.get("paypassword")))) {
				throw new Reply.Fail(1, "支付密码错误");
			}
			if (new BigDecimal(Store.text(wallet.get("money"))).compareTo(money) < 0) {
				throw new Reply.Fail(1, "余额不足");
			}
			if (req.get("type").equals("0")) {
				JsonObject card = card(user);
				if (card == null) {
					throw new Reply.Fail(1, "请先添加银行卡");
				}
				String bank = Store.text(card.get("bank"));
				move(user, "out", money, "提现", Store.text(card.get("bankname")) + " 尾号" + bank.substring(Math.max(0, bank.length() - 4)));
			} else {
				JsonObject answer = Store.get().find("answers", "id", req.get("aid"));
				JsonObject to = answer == null ? null : Store.get().find("users", "uid", Store.text(answer.get("uid")));
				if (to == null) {
					throw new Reply.Fail(1, "该回答不存在");
				}
				if (Store.text(to.get("uid")).equals(Store.text(user.get("uid")))) {
					throw new Reply.Fail(1, "不能打赏自己的回答");
				}
				move(user, "out", money, "打赏", "给 " + AccountApi.shown(to));
				move(to, "in", money, "收到打赏", "来自 " + AccountApi.shown(user));
				answer.addProperty("moneynum", new BigDecimal(Store.text(answer.get("moneynum"))).add(money).toPlainString());
			}
			useCode(user);
			return Reply.ok();
		});
		api.put("zhangdlistparamsdata", req -> {
			String uid = Store.text(req.loggedIn().get("uid"));
			BigDecimal in = BigDecimal.ZERO.setScale(2);
			BigDecimal out = BigDecimal.ZERO.setScale(2);
			Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
			List<JsonObject> logs = Store.get().where("paylogs", l -> Store.text(l.get("uid")).equals(uid));
			logs.sort((a, b) -> Store.text(b.get("daytime")).compareTo(Store.text(a.get("daytime"))));
			for (JsonObject log : logs) {
				BigDecimal money = new BigDecimal(Store.text(log.get("money")));
				boolean income = Store.text(log.get("io")).equals("in");
				if (income) {
					in = in.add(money);
				} else {
					out = out.add(money);
				}
				String daytime = Store.text(log.get("daytime"));
				JsonObject row = new JsonObject();
				row.addProperty("daytime", daytime.substring(11, 16));
				row.add("typename", log.get("typename"));
				row.add("ctypename", log.get("ctypename"));
				row.addProperty("money", (income ? "+" : "-") + money.toPlainString());
				days.computeIfAbsent(daytime.substring(0, 10), d -> new JsonArray()).add(row);
			}
			List<String> dates = new ArrayList<String>(days.keySet());
			int size = 10;
			int page = Math.max(1, req.num("page", 1));
			JsonArray listDates = new JsonArray();
			JsonObject listDetails = new JsonObject();
			for (int i = (page - 1) * size; i < Math.min(dates.size(), page * size); i++) {
				JsonObject date = new JsonObject();
				date.addProperty("strdate", dates.get(i));
				listDates.add(date);
				listDetails.add(dates.get(i), days.get(dates.get(i)));
			}
			JsonObject info = new JsonObject();
			info.addProperty("pagetotal", Math.max(1, (dates.size() + size - 1) / size));
			info.addProperty("num", logs.size());
			info.addProperty("cashin", in.toPlainString());
			info.addProperty("cashout", out.toPlainString());
			info.add("list_dates", listDates);
			info.add("list_details", listDetails);
			return Reply.ok(info);
		});
	}

	/** The code issued for the wallet (purpose "3") to the user's mobile, when it is the one typed; else null. */
	static JsonObject code(JsonObject user, String code) {
		List<JsonObject> codes = codes(user);
		return codes.isEmpty() || code.isEmpty() || !Store.text(codes.get(0).get("code")).equals(code) ? null : codes.get(0);
	}

	private static List<JsonObject> codes(JsonObject user) {
		String mobile = Store.text(user.get("mobile"));
		return Store.get().where("smscodes", c -> Store.text(c.get("mobile")).equals(mobile) && Store.text(c.get("purpose")).equals("3"));
	}

	private static void checkCode(JsonObject user, String code) {
		if (code(user, code) == null) {
			throw new Reply.Fail(1, "手机验证码错误");
		}
	}

	/** A code serves one payment or card: it is dropped once used. */
	private static void useCode(JsonObject user) {
		codes(user).forEach(c -> Store.get().remove("smscodes", c));
	}

	private static String newPassword(String password) {
		if (password.length() < 6 || password.length() > 15) {
			throw new Reply.Fail(1, "支付密码长度为6~15位");
		}
		return password;
	}

	/** The nickname where the user has one, else the account name. */
	private static JsonObject wallet(JsonObject user) {
		JsonObject wallet = Store.get().find("wallets", "uid", Store.text(user.get("uid")));
		if (wallet == null) {
			wallet = new JsonObject();
			wallet.add("uid", user.get("uid"));
			wallet.addProperty("money", "0.00");
			wallet.addProperty("paypassword", "");
			wallet.addProperty("questionid", "");
			wallet.addProperty("answer", "");
			Store.get().table("wallets").add(wallet);
		}
		return wallet;
	}

	/** The card withdrawals go to, or null. */
	private static JsonObject card(JsonObject user) {
		String uid = Store.text(user.get("uid"));
		List<JsonObject> cards = Store.get().where("bankcards", c -> Store.text(c.get("uid")).equals(uid) && Store.text(c.get("check")).equals("1"));
		return cards.isEmpty() ? null : cards.get(0);
	}

	/** Changes the user's balance and records the movement. */
	private static void move(JsonObject user, String io, BigDecimal money, String typename, String ctypename) {
		JsonObject wallet = wallet(user);
		BigDecimal balance = new BigDecimal(Store.text(wallet.get("money")));
		wallet.addProperty("money", (io.equals("in") ? balance.add(money) : balance.subtract(money)).setScale(2).toPlainString());
		JsonObject log = new JsonObject();
		log.add("uid", user.get("uid"));
		log.addProperty("io", io);
		log.addProperty("typename", typename);
		log.addProperty("ctypename", ctypename);
		log.addProperty("money", money.toPlainString());
		log.addProperty("daytime", Store.now());
		Store.get().insert("paylogs", log);
	}
}
