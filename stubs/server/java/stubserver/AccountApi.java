/* Part of the stand-in for the app's own server (see StubServer): the account calls, over the data seeded from data/account.json. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The users ("users": uid, username, password, mobile and the profile fields), the codes the
 * server sends by SMS ("smscodes": one a mobile, with what it was asked for; no SMS leaves this
 * machine: each code is printed on the server's output and shown at <base>/sms/<mobile>), the
 * provinces and cities ("cities": id, name, pid, pid 0 for a province), the system messages of
 * each user ("sysmsgs": uid, type, sysid, content, dateline, notified) and the feedback sent
 * ("feedback").
 */
final class AccountApi implements StubServer.Area {
	/**
	 * Rows per page of the system-message list returned by cbgjindexlistparamsdata.
	 */
	static final int PAGE = 10;
	/**
	 * One generator shared by all SMS code requests.
	 */
	private static final Random RANDOM = new Random();

	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
		api.put("loginparamsdata", req -> {
			// byName matches the typed name against both the account name and the bound mobile, so
			// a user can log in with either.
			JsonObject user = byName(req.get("username"));
			if (user == null) {
				throw new Reply.Fail(1, "用户名不存在");
			}
			// Passwords are stored and compared as plain text, exactly as typed.
			if (!Store.text(user.get("password")).equals(req.get("password"))) {
				throw new Reply.Fail(2, "密码错误,请重新输入");
			}
			JsonObject info = new JsonObject();
			// Fields the user row lacks are still added to the reply; Gson's add with a null value
			// stores JsonNull.
			for (String field : new String[] { "uid", "username", "usertype", "is_bang", "service_type", "is_outdate", "is_test" }) {
				info.add(field, user.get(field));
			}
			info.addProperty("message", "");
			// login gives the session id that later calls send to be recognised as this user.
			info.addProperty("sid", Store.get().login(user));
			info.addProperty("avatar", avatar(req, user));
			return Reply.ok(info);
		});

		// SMS codes: type 1 a new account's mobile (flag "forget": a registered mobile), type 2
		// the logged-in user's new mobile, any other type the logged-in user's own mobile.
		api.put("classsmsgetparamsdata", req -> {
			String mobile = req.get("mobile");
			String purpose = req.get("type");
			// Only type 1 with flag forget takes this branch; the mobile must already belong to a
			// user, unlike the new-account branch below, which requires it to be free.
			if (purpose.equals("1") && req.get("flag").equals("forget")) {
				purpose = "forget";
				checkMobile(mobile);
				if (Store.get().find("users", "mobile", mobile) == null) {
					throw new Reply.Fail(1, "该手机号尚未注册");
				}
			} else if (purpose.equals("1") || purpose.equals("2")) {
				// For type 1 the user is null, so any existing owner of the mobile refuses. For
				// type 2 the check compares by reference, so it passes only when the owner is the
				// very row loggedIn returned.
				JsonObject user = purpose.equals("2") ? req.loggedIn() : null;
				checkMobile(mobile);
				JsonObject owner = Store.get().find("users", "mobile", mobile);
				if (owner != null && owner != user) {
					throw new Reply.Fail(1, "该手机号已被注册");
				}
			} else {
				// Other types send the code to the user's own bound mobile, and the type string
				// itself becomes the stored purpose.
				mobile = Store.text(req.loggedIn().get("mobile"));
				if (mobile.length() == 0) {
					throw new Reply.Fail(1, "请先绑定手机号");
				}
			}
			// Only one code is kept per mobile: a new request removes the earlier one, whatever
			// its purpose, so only the latest code can be used.
			JsonObject sms = Store.get().find("smscodes", "mobile", mobile);
			if (sms != null) {
				Store.get().remove("smscodes", sms);
			}
			sms = new JsonObject();
			sms.addProperty("mobile", mobile);
			// nextInt gives 0 to 999999, and %06d pads it to six digits, e.g. 4821 becomes
			// "004821".
			sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
			sms.addProperty("purpose", purpose);
			sms.addProperty("verified", 0);
			sms.addProperty("dateline", Store.now());
			Store.get().insert("smscodes", sms);
			System.out.println("stub server: SMS code " + Store.text(sms.get("code")) + " for " + mobile + " (see " + req.base + "/sms/" + mobile + ")");
			return Reply.ok();
		});
		pages.put("/sms/", req -> {
			// substring(5) drops the "/sms/" prefix, so "/sms/13800000000" looks up 13800000000.
			JsonObject sms = Store.get().find("smscodes", "mobile", req.path.substring(5));
			return "<html><body>" + (sms == null ? "没有验证码" : "验证码: " + Store.text(sms.get("code")) + " (" + Store.text(sms.get("dateline")) + ")") + "</body></html>";
		});

		api.put("regparamsdata", req -> {
			String mobile = req.get("mobile");
			checkMobile(mobile);
			if (Store.get().find("users", "mobile", mobile) != null) {
				throw new Reply.Fail(1, "该手机号已被注册");
			}
			// The code is checked before the passwords, so a wrong code is reported even when the
			// passwords are also wrong.
			JsonObject sms = code(mobile, "1", req.get("code"));
			checkPassword(req.get("password"), req.get("password2"));
			int uid = 0;
			// The new uid is one more than the largest existing uid: uids 3 and 7 give 8, and an
			// empty table gives 1.
			for (JsonObject u : Store.get().where("users", u -> true)) {
				uid = Math.max(uid, u.get("uid").getAsInt());
			}
			JsonObject user = new JsonObject();
			user.addProperty("uid", uid + 1);
			user.addProperty("username", "");
			user.addProperty("password", req.get("password"));
			user.addProperty("mobile", mobile);
			user.addProperty("avatar", "");
			user.addProperty("usertype", 1);
			user.addProperty("service_type", 0);
			user.addProperty("is_test", 0);
			user.addProperty("is_outdate", 0);
			user.addProperty("is_bang", 0);
			user.addProperty("sex", "0");
			user.addProperty("cityname", "");
			Store.get().insert("users", user);
			// The code is removed once used, so it cannot register a second account.
			Store.get().remove("smscodes", sms);
			// The welcome message starts with notified 0, so sysmessageparamsdata will report it
			// once.
			message(user, "欢迎注册车帮,请完善您的个人资料。");
			return Reply.ok(new JsonObject());
		});

		api.put("usersverifyparamsdata", req -> {
			JsonObject user = req.loggedIn();
			if (!Store.text(user.get("password")).equals(req.get("password"))) {
				throw new Reply.Fail(2, "登录密码错误");
			}
			// The code must have been issued with purpose "2", which classsmsgetparamsdata only
			// does after checking that the mobile is free or already this user's.
			JsonObject sms = code(req.get("mobile"), "2", req.get("code"));
			user.addProperty("mobile", req.get("mobile"));
			Store.get().remove("smscodes", sms);
			message(user, "您的绑定手机已修改为" + req.get("mobile") + "。");
			return Reply.ok(new JsonObject());
		});

		// forgotten password: the code is checked first, then the new password is set for the mobile
		// whose code was checked
		api.put("getChangemoble", req -> {
			// This call only marks the code as verified. sendChangePassWord then accepts the new
			// password for that mobile without asking for the code again.
			code(req.get("mobile"), "forget", req.get("code")).addProperty("verified", 1);
			return Reply.ok();
		});
		api.put("sendChangePassWord", req -> {
			JsonObject sms = Store.get().find("smscodes", "mobile", req.get("mobile"));
			// All three conditions are required: a code exists, it was issued for forget, and it
			// was verified by getChangemoble.
			if (sms == null || !Store.text(sms.get("purpose")).equals("forget") || sms.get("verified").getAsInt() != 1) {
				throw new Reply.Fail(1, "请先验证手机号");
			}
			checkPassword(req.get("Password1"), req.get("Password2"));
			// The forget code is only issued for a mobile that some user owns, so this lookup
			// relies on that earlier check.
			JsonObject user = Store.get().find("users", "mobile", req.get("mobile"));
			user.addProperty("password", req.get("Password1"));
			// Removing the code means a second password reset needs a new code and a new
			// verification.
			Store.get().remove("smscodes", sms);
			message(user, "您的登录密码已通过手机找回重新设置。");
			return Reply.ok(new JsonPrimitive("密码修改成功,请重新登录"));
		});

		api.put("setingpwdparamsdata", req -> {
			JsonObject user = req.loggedIn();
			if (!Store.text(user.get("password")).equals(req.get("pwd"))) {
				throw new Reply.Fail(2, "旧密码不正确");
			}
			checkPassword(req.get("newpwd1"), req.get("newpwd2"));
			user.addProperty("password", req.get("newpwd1"));
			message(user, "您的登录密码已修改。");
			return Reply.ok();
		});

		api.put("sendpmparamsdata", req -> {
			JsonObject user = req.loggedIn();
			if (req.get("content").length() == 0) {
				throw new Reply.Fail(1, "请填写反馈内容");
			}
			JsonObject row = new JsonObject();
			row.add("uid", user.get("uid"));
			row.addProperty("type", req.get("type"));
			row.addProperty("content", req.get("content"));
			row.addProperty("contact", req.get("contact"));
			row.addProperty("dateline", Store.now());
			Store.get().insert("feedback", row);
			return Reply.ok();
		});

		// the "me" tab (uid "": the logged-in user) and other users' home pages
		api.put("cheyhomeshowgetparamsdata", req -> {
			// An empty uid shows the logged-in user, and any other uid shows that user's page
			// without requiring a login.
			JsonObject user = req.get("uid").length() == 0 ? req.loggedIn() : Store.get().find("users", "uid", req.get("uid"));
			if (user == null) {
				throw new Reply.Fail(1, "用户不存在");
			}
			String uid = Store.text(user.get("uid"));
			JsonObject lists = new JsonObject();
			lists.add("uid", user.get("uid"));
			lists.addProperty("name", shown(user));
			lists.addProperty("avatar", avatar(req, user));
			lists.addProperty("cityname", Store.text(user.get("cityname")));
			lists.addProperty("sex", Store.num(user, "sex"));
			lists.addProperty("mobilecheck", Store.text(user.get("mobile")).length() > 0 ? 1 : 0);
			lists.addProperty("iscar", StewardApi.carName(uid).length() > 0 ? 1 : 0);
			// A user row with no isopen value reports "0".
			lists.addProperty("isopen", Store.text(user.get("isopen")).length() > 0 ? Store.text(user.get("isopen")) : "0");
			lists.addProperty("carclass", StewardApi.carName(uid));
			lists.addProperty("daren_num", PeopleApi.totalPoints(uid, "daren"));
			lists.addProperty("daxie_num", PeopleApi.totalPoints(uid, "daxie"));
			lists.addProperty("asknum", PeopleApi.totalPoints(uid, "haowen"));
			// Questions are counted from "questions" when that table has rows, otherwise from
			// "wenda" (see count).
			lists.addProperty("tiwens", count(r -> uid.equals(Store.text(r.get("uid"))), "questions", "wenda"));
			lists.addProperty("huidas", PeopleApi.answered(uid).size());
			lists.addProperty("shifus", count(r -> uid.equals(Store.text(r.get("uid"))), "follows"));
			lists.addProperty("moneynum", PeopleApi.sum(PeopleApi.tips(uid, "1")));
			JsonObject info = new JsonObject();
			info.add("lists", lists);
			return Reply.ok(info);
		});

		api.put("wendainformparamsdata", req -> {
			JsonObject user = req.loggedIn();
			JsonObject info = new JsonObject();
			for (String field : new String[] { "username", "name", "niname", "email", "mobile", "cityname", "birthyear", "birthmonth", "birthday" }) {
				info.addProperty(field, Store.text(user.get(field)));
			}
			info.addProperty("sex", Store.num(user, "sex"));
			info.addProperty("avatar", avatar(req, user));
			return Reply.ok(info);
		});

		api.put("renzheninformeditparamsdata", req -> {
			JsonObject user = req.loggedIn();
			String type = req.get("type");
			String value = req.get("vlaues");
			if (value.length() == 0) {
				throw new Reply.Fail(1, "请输入内容");
			}
			if (type.equals("username")) {
				if (Store.text(user.get("username")).length() > 0) {
					throw new Reply.Fail(1, "账号已设置,不能修改");
				}
				// An eleven-digit account name is refused because byName also matches mobiles, and
				// such a name could clash with a mobile number at login.
				if (byName(value) != null || value.matches("\\d{11}")) {
					throw new Reply.Fail(1, "该账号已被使用");
				}
			} else if (type.equals("email")) {
				// The address needs exactly one @ with no spaces, and at least one dot after the
				// @.
				if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					throw new Reply.Fail(1, "邮箱格式不正确");
				}
			} else if (type.equals("sex")) {
				if (!value.equals("1") && !value.equals("2")) {
					throw new Reply.Fail(1, "性别不正确");
				}
			} else if (type.equals("city")) {
				// The value must be the id of a city, not of a province (pid "0").
				JsonObject city = Store.get().find("cities", "id", value);
				if (city == null || Store.text(city.get("pid")).equals("0")) {
					throw new Reply.Fail(1, "请选择城市");
				}
				user.addProperty("cityid", value);
				user.addProperty("cityname", Store.text(city.get("name")));
				// The city branch returns early because it stores cityid and cityname rather than
				// a field named after the type.
				return Reply.ok();
			} else if (!type.equals("name") && !type.equals("niname") && !type.equals("introduction")) {
				throw new Reply.Fail(1, "不能修改该项");
			}
			user.addProperty(type, value);
			return Reply.ok();
		});

		api.put("renzhenbirtheditparamsdata", req -> {
			JsonObject user = req.loggedIn();
			int year = req.num("birthyear", 0), month = req.num("birthmonth", 0), day = req.num("birthday", 0);
			// Missing or non-numeric parts fall back to 0 and are refused. Days 1 to 31 are
			// accepted in any month.
			if (year < 1900 || month < 1 || month > 12 || day < 1 || day > 31) {
				throw new Reply.Fail(1, "生日不正确");
			}
			user.addProperty("birthyear", Integer.toString(year));
			user.addProperty("birthmonth", Integer.toString(month));
			user.addProperty("birthday", Integer.toString(day));
			return Reply.ok();
		});

		// type 0: the provinces; type 1: the cities of province cityid
		api.put("citylistparamsdata", req -> {
			// A pid of "0" lists the provinces. Type 1 lists the rows whose pid is the given
			// cityid.
			String pid = req.get("type").equals("1") ? req.get("cityid") : "0";
			return Reply.list(Store.get().where("cities", c -> Store.text(c.get("pid")).equals(pid)));
		});

		api.put("uploadavatarparamsdata", req -> {
			JsonObject user = req.loggedIn();
			if (req.body.length == 0) {
				throw new Reply.Fail(1, "请选择图片");
			}
			// The file name depends only on the uid, so a new upload replaces the old file at the
			// same URL.
			String name = "avatar" + Store.text(user.get("uid")) + ".png";
			Store.get().putFile(name, req.body);
			user.addProperty("avatar", name);
			return Reply.ok();
		});

		// system messages: the list (XtMessageList) and the newest one not yet notified (MianService)
		api.put("cbgjindexlistparamsdata", req -> {
			if (!req.get("a").equals("sysmsg")) {
				throw new Reply.Fail(404, "未知的请求: " + req.path);
			}
			String uid = Store.text(req.loggedIn().get("uid"));
			// The rows are copied before being reversed, so the list returned by where is not
			// reordered. Paging then applies to the reversed order.
			List<JsonObject> rows = new ArrayList<JsonObject>(Store.get().where("sysmsgs", m -> Store.text(m.get("uid")).equals(uid)));
			Collections.reverse(rows);
			return Reply.page(rows, req.num("page", 1), PAGE);
		});
		api.put("sysmessageparamsdata", req -> {
			// This handler uses the uid parameter and needs no login.
			for (JsonObject m : Store.get().where("sysmsgs", m -> Store.text(m.get("uid")).equals(req.get("uid")))) {
				// Only the first unreported message in where order is returned and marked, so each
				// message is reported once. When none are left, the call fails with code 1.
				if (Store.num(m, "notified") == 0) {
					m.addProperty("notified", 1);
					JsonObject info = new JsonObject();
					info.add("id", m.get("id"));
					info.add("message", m.get("content"));
					return Reply.ok(info);
				}
			}
			throw new Reply.Fail(1, "暂无新消息");
		});
	}

	/** The user who logs in under that name: the account name or the bound mobile. */
	static JsonObject byName(String name) {
		for (JsonObject user : Store.get().where("users", u -> true)) {
			// An empty name matches no one, even users whose account name or mobile is empty.
			if (name.length() > 0 && (name.equals(Store.text(user.get("username"))) || name.equals(Store.text(user.get("mobile"))))) {
				return user;
			}
		}
		return null;
	}

	/** The name shown for the user: the nickname, else the account name, else the mobile. */
	static String shown(JsonObject user) {
		// For example, a user with no nickname but with the account name "li" is shown as "li". A
		// user with none of the three fields is shown as an empty string.
		for (String field : new String[] { "niname", "username", "mobile" }) {
			if (Store.text(user.get(field)).length() > 0) {
				return Store.text(user.get(field));
			}
		}
		return "";
	}

	/** The user's avatar URL (found once a picture is uploaded); it stays the same when a new one is. */
	static String avatar(Request req, JsonObject user) {
		String name = Store.text(user.get("avatar"));
		// Unless the stored value is a full http URL, the URL is built from the uid, so a user who
		// never uploaded a picture still gets a URL.
		return name.startsWith("http") ? name : req.base + "/files/avatar" + Store.text(user.get("uid")) + ".png";
	}

	/** Adds a system message for the user. */
	static void message(JsonObject user, String content) {
		JsonObject m = new JsonObject();
		m.add("uid", user.get("uid"));
		m.addProperty("type", "3");
		m.addProperty("sysid", "");
		m.addProperty("content", content);
		m.addProperty("dateline", Store.now());
		// Each new message starts as not yet notified.
		m.addProperty("notified", 0);
		Store.get().insert("sysmsgs", m);
	}

	private static void checkMobile(String mobile) {
		// Accepts exactly 11 digits starting with 1.
		if (!mobile.matches("1\\d{10}")) {
			throw new Reply.Fail(1, "请输入正确手机号");
		}
	}

	private static void checkPassword(String password, String again) {
		// The length must be between 6 and 15 inclusive. It is checked before the two entries are
		// compared.
		if (password.length() < 6 || password.length() > 15) {
			throw new Reply.Fail(1, "密码长度为6~15位");
		}
		if (!password.equals(again)) {
			throw new Reply.Fail(1, "两次输入的密码不一致");
		}
	}

	/** The code issued to the mobile for that purpose, when it is the one typed; else refuses. */
	private static JsonObject code(String mobile, String purpose, String typed) {
		JsonObject sms = Store.get().find("smscodes", "mobile", mobile);
		// A code only works for the flow it was issued for, so a registration code cannot reset a
		// password.
		if (sms == null || !Store.text(sms.get("purpose")).equals(purpose)) {
			throw new Reply.Fail(1, "请先获取验证码");
		}
		if (!Store.text(sms.get("code")).equals(typed)) {
			throw new Reply.Fail(1, "验证码错误");
		}
		return sms;
	}

	/** Rows matching the test in the first of the tables that has any rows. */
	private static int count(Predicate<JsonObject> test, String... tables) {
		for (String table : tables) {
			// Only the first table that has any rows is searched. If it has rows but none match,
			// the result is 0, and later tables are not tried.
			if (Store.get().table(table).size() > 0) {
				return Store.get().where(table, test).size();
			}
		}
		return 0;
	}
}
