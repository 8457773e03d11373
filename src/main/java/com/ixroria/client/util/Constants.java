/*
 * Holds process-wide static state that the screens read and write, such as the session id, the
 * shared context and the isedit flag, along with one builder per server action. Each builder only
 * supplies its action name and a list of alternating parameter names and values; the private url
 * helper assembles the string. url reads sid on each call, so a builder called before sid is set
 * sends an empty session id, and one called after sid changes uses the new value. Assigning server
 * later reaches url, but not the base URLs and proxy host derived from it at class load.
 */
package com.ixroria.client.util;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shared settings and the request URL builders. Every builder returns the full URL that
 * ApiAccessor posts to: the server's address, the builder's name as the path, then the session id
 * and the caller's values, URL-encoded, in the query string.
 */
public class Constants {
	/** The server's address: the one setting, "ixroria.server"; by default this machine. */
	public static String server = System.getProperty("ixroria.server", "http://127.0.0.1:8090");
	/** Base URLs of the steward shop and the task pages, both on the same server. */
	public static String guangjiaurl = server + "/gj";
	/**
	 * Computed once when the class loads. Assigning server afterwards leaves this and guangjiaurl
	 * pointing at the old address.
	 */
	public static String taojingurl = server + "/tj";

	/**
	 * Screens such as UsericonOption and the reply screens set this in onCreate, so it holds
	 * whichever of them set it last.
	 */
	public static Context context;
	public static boolean Type_Mobile_Wap = false;
	/** WAP gateways: there is none here, so both point at the server's host and port. */
	public static String Proxy_host = Uri.parse(server).getEncodedAuthority();
	public static String Proxy_host_cdma = Proxy_host;
	public static String imsi = "";
	public static String imei = "";
	public static String channelid = "";
	public static String deviceinfo = "";
	public static final String SETTING_TIYAN_BOX_PERFENCES_FILE_NAME = "tiyan_box";
	/**
	 * Read by url on every call and encoded into the query. While it is empty, each request URL
	 * starts its query with "sid=".
	 */
	public static String sid = "";
	public static String dutyid = "";
	public static String testaccount = "0";
	public static String city_cityid = "";
	public static String city_cityname = "";
	public static String city_provinceid = "";
	/**
	 * UsericonOption sets this to true after a successful avatar upload.
	 */
	public static boolean isedit = false;
	/**
	 * Starts empty and is shared by every screen that reads or fills it.
	 */
	public static ArrayList<JSONObject> wenclasslists = new ArrayList<JSONObject>();
	/**
	 * Null until some code assigns an array.
	 */
	public static String[] wenclassliststatus;

	/**
	 * Builds server + "/api/" + action + "?sid=" + the encoded sid, then "&name=value" for each
	 * pair. For example, with sid "ab c", url("citylistparamsdata", "type", "1", "cityid", null)
	 * gives server + "/api/citylistparamsdata?sid=ab%20c&type=1&cityid=".
	 */
	private static String url(String action, String... pairs) {
		StringBuilder url = new StringBuilder(server).append("/api/").append(action)
				.append("?sid=").append(Uri.encode(sid));
		// Steps two at a time through alternating names and values. An odd count makes pairs[i +
		// 1] throw ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			// Names are appended unencoded; only values go through Uri.encode. Uri.encode escapes
			// all but letters, digits and _-!.~'()*, so "p@ss w" becomes "p%40ss%20w", and a null
			// value becomes an empty one.
			url.append('&').append(pairs[i]).append('=').append(Uri.encode(pairs[i + 1] == null ? "" : pairs[i + 1]));
		}
		return url.toString();
	}

	/**
	 * A password such as "a&b" travels as "password=a%26b", so an ampersand inside a value cannot
	 * start a new parameter.
	 */
	public static String loginparamsdata(String username, String password) {
		return url("loginparamsdata", "username", username, "password", password);
	}

	/**
	 * Query keys appear in argument order. For example, stype comes first after sid, and password2
	 * comes last.
	 */
	public static String regparamsdata(String stype, String mobile, String code, String password, String password2) {
		return url("regparamsdata", "stype", stype, "mobile", mobile, "code", code, "password", password, "password2", password2);
	}

	public static String usersverifyparamsdata(String mobile, String code, String password) {
		return url("usersverifyparamsdata", "mobile", mobile, "code", code, "password", password);
	}

	/**
	 * Takes no values, so the URL holds only the address, the action path and sid.
	 */
	public static String paymoneygetparamsdata() {
		return url("paymoneygetparamsdata");
	}

	public static String payfindpassparamsdata(String type, String authstr, String password) {
		return url("payfindpassparamsdata", "type", type, "authstr", authstr, "password", password);
	}

	/**
	 * Six values in order. Any that the caller leaves null, such as code, arrive as an empty
	 * "code=".
	 */
	public static String payicardparamsdata(String type, String bankid, String beneficiary, String bankname, String bank, String code) {
		return url("payicardparamsdata", "type", type, "bankid", bankid, "beneficiary", beneficiary, "bankname", bankname, "bank", bank, "code", code);
	}

	public static String userscarinfoparamsdata(String step, String type) {
		return url("userscarinfoparamsdata", "step", step, "type", type);
	}

	public static String carmandowithparamsdata(String type, String id, String cnewsid) {
		return url("carmandowithparamsdata", "type", type, "id", id, "cnewsid", cnewsid);
	}

	public static String paysetcardparamsdata(String cardid) {
		return url("paysetcardparamsdata", "cardid", cardid);
	}

	public static String wendamyselfparamsdata() {
		return url("wendamyselfparamsdata");
	}

	public static String paygetpasswtparamsdata() {
		return url("paygetpasswtparamsdata");
	}

	public static String bankclassparamsdata() {
		return url("bankclassparamsdata");
	}

	public static String payiclistparamsdata() {
		return url("payiclistparamsdata");
	}

	/**
	 * m and a are sent as ordinary encoded query values, the same as page.
	 */
	public static String cbgjindexlistparamsdata(String m, String a, String page) {
		return url("cbgjindexlistparamsdata", "m", m, "a", a, "page", page);
	}

	public static String cbgjkuangrelistparamsdata(String uid, String page) {
		return url("cbgjkuangrelistparamsdata", "uid", uid, "page", page);
	}

	public static String cbgjcaralarmlistparamsdata(String uid, String page) {
		return url("cbgjcaralarmlistparamsdata", "uid", uid, "page", page);
	}

	public static String cbgjadvicelistparamsdata(String uid, String page) {
		return url("cbgjadvicelistparamsdata", "uid", uid, "page", page);
	}

	public static String selectedlisparamsdata(String scope, String page) {
		return url("selectedlisparamsdata", "scope", scope, "page", page);
	}

	public static String carmanlistaramsdata(String type, String city, String worktype, String goodfield, String brand, String keyword, String page) {
		return url("carmanlistaramsdata", "type", type, "city", city, "worktype", worktype, "goodfield", goodfield, "brand", brand, "keyword", keyword, "page", page);
	}

	public static String wendalistparamsdata(String asktype, String scope, String classid, String keyword, String page) {
		return url("wendalistparamsdata", "asktype", asktype, "scope", scope, "classid", classid, "keyword", keyword, "page", page);
	}

	/**
	 * Shares its path with the five-value overload above. Only the query keys differ: uid and
	 * page, instead of asktype, scope, classid, keyword and page.
	 */
	public static String wendalistparamsdata(String uid, String page) {
		return url("wendalistparamsdata", "uid", uid, "page", page);
	}

	public static String wendacglistparamsdata(String page) {
		return url("wendacglistparamsdata", "page", page);
	}

	public static String questioninproparamsdata() {
		return url("questioninproparamsdata");
	}

	public static String wendasearchparamsdata(String searchtype, String keywords, String page) {
		return url("wendasearchparamsdata", "searchtype", searchtype, "keywords", keywords, "page", page);
	}

	public static String guanzhulistparamsdata(String m, String a, String type, String uid, String page) {
		return url("guanzhulistparamsdata", "m", m, "a", a, "type", type, "uid", uid, "page", page);
	}

	public static String zhangdlistparamsdata(String m, String a, String page) {
		return url("zhangdlistparamsdata", "m", m, "a", a, "page", page);
	}

	public static String moneylistparamsdata(String uid, String type, String page) {
		return url("moneylistparamsdata", "uid", uid, "type", type, "page", page);
	}

	public static String creditlistparamsdata(String uid, String page) {
		return url("creditlistparamsdata", "uid", uid, "page", page);
	}

	public static String daxielistparamsdata(String uid, String page) {
		return url("daxielistparamsdata", "uid", uid, "page", page);
	}

	public static String haowenlistparamsdata(String uid, String page) {
		return url("haowenlistparamsdata", "uid", uid, "page", page);
	}

	public static String carmanbdlistgetparamsdata(String m, String a, String type, String cycle, String page) {
		return url("carmanbdlistgetparamsdata", "m", m, "a", a, "type", type, "cycle", cycle, "page", page);
	}

	public static String datalistparamsdata(String m, String a, String uid, String page) {
		return url("datalistparamsdata", "m", m, "a", a, "uid", uid, "page", page);
	}

	/**
	 * Same path as the four-value overload, with type inserted between uid and page.
	 */
	public static String datalistparamsdata(String m, String a, String uid, String type, String page) {
		return url("datalistparamsdata", "m", m, "a", a, "uid", uid, "type", type, "page", page);
	}

	public static String taojinglistgoldsgetparamsdata(String m, String a) {
		return url("taojinglistgoldsgetparamsdata", "m", m, "a", a);
	}

	public static String taojinglistgetparamsdata(String m, String a) {
		return url("taojinglistgetparamsdata", "m", m, "a", a);
	}

	/**
	 * filedata1 is a plain query value here, so whatever string the caller passes is encoded into
	 * the URL like any other value.
	 */
	public static String uploadfilesparamsdata(String type, String addclass, String filedata1) {
		return url("uploadfilesparamsdata", "type", type, "addclass", addclass, "filedata1", filedata1);
	}

	public static String uploadavatarparamsdata(String filedata1) {
		return url("uploadavatarparamsdata", "filedata1", filedata1);
	}

	public static String uploadrenzpicparamsdata(String filedata1, String displayorder) {
		return url("uploadrenzpicparamsdata", "filedata1", filedata1, "displayorder", displayorder);
	}

	public static String cbgjadvaddgetparamsdata(String uid, String content) {
		return url("cbgjadvaddgetparamsdata", "uid", uid, "content", content);
	}

	public static String dianzandataparamsdata(String aid, String type) {
		return url("dianzandataparamsdata", "aid", aid, "type", type);
	}

	/**
	 * The longest password builder: seven values in a fixed order. Any passed as null, for example
	 * oldpassword, still appear as an empty key.
	 */
	public static String paypwdsetparamsdata(String type, String cbpassword, String oldpassword, String password1, String password2, String questionid, String answer) {
		return url("paypwdsetparamsdata", "type", type, "cbpassword", cbpassword, "oldpassword", oldpassword, "password1", password1, "password2", password2, "questionid", questionid, "answer", answer);
	}

	public static String paygetcashparamsdata(String type, String aid, String money, String code, String password) {
		return url("paygetcashparamsdata", "type", type, "aid", aid, "money", money, "code", code, "password", password);
	}

	public static String wendaanswerparamsdata(String iszj, String fid, String content) {
		return url("wendaanswerparamsdata", "iszj", iszj, "fid", fid, "content", content);
	}

	public static String cbgjdetitemsparamsdata(String kdetlistid) {
		return url("cbgjdetitemsparamsdata", "kdetlistid", kdetlistid);
	}

	public static String cbgjuserinfoparamsdata(String uid) {
		return url("cbgjuserinfoparamsdata", "uid", uid);
	}

	public static String wendaanswereditparamsdata(String id, String type, String content) {
		return url("wendaanswereditparamsdata", "id", id, "type", type, "content", content);
	}

	public static String wendaUpdateManYigetparamsdata(String fid, String aid, String manyi) {
		return url("wendaUpdateManYigetparamsdata", "fid", fid, "aid", aid, "manyi", manyi);
	}

	public static String sysmessageparamsdata(String uid) {
		return url("sysmessageparamsdata", "uid", uid);
	}

	public static String getwendaindexparamsdata() {
		return url("getwendaindexparamsdata");
	}

	public static String wendainformparamsdata(String type) {
		return url("wendainformparamsdata", "type", type);
	}

	/**
	 * The key is sent exactly as written, "vlaue", because names are appended as they stand.
	 */
	public static String settingshifuparamsdata(String vlaue) {
		return url("settingshifuparamsdata", "vlaue", vlaue);
	}

	/**
	 * Sends the key "vlaues" as written; carinformeditparamsdata uses the same key.
	 */
	public static String renzheninformeditparamsdata(String type, String vlaues) {
		return url("renzheninformeditparamsdata", "type", type, "vlaues", vlaues);
	}

	public static String renzhenbirtheditparamsdata(String birthyear, String birthmonth, String birthday) {
		return url("renzhenbirtheditparamsdata", "birthyear", birthyear, "birthmonth", birthmonth, "birthday", birthday);
	}

	public static String carinformeditparamsdata(String type, String vlaues) {
		return url("carinformeditparamsdata", "type", type, "vlaues", vlaues);
	}

	public static String sendpmparamsdata(String type, String content, String contact) {
		return url("sendpmparamsdata", "type", type, "content", content, "contact", contact);
	}

	public static String wendareplyparamsdata(String fid, String content, String filesid) {
		return url("wendareplyparamsdata", "fid", fid, "content", content, "filesid", filesid);
	}

	/**
	 * Eight values, the most of any builder. A null id still appears as "id=" at the end.
	 */
	public static String wendaddparamsdata(String fid, String uid, String scope, String classid, String carclass, String title, String content, String id) {
		return url("wendaddparamsdata", "fid", fid, "uid", uid, "scope", scope, "classid", classid, "carclass", carclass, "title", title, "content", content, "id", id);
	}

	public static String baksaveparamsdata(String type, String faqcgid, String content, String linkid, String sort) {
		return url("baksaveparamsdata", "type", type, "faqcgid", faqcgid, "content", content, "linkid", linkid, "sort", sort);
	}

	public static String gaoshouinfogetparamsdata(String uid) {
		return url("gaoshouinfogetparamsdata", "uid", uid);
	}

	public static String cheyhomeshowgetparamsdata(String uid) {
		return url("cheyhomeshowgetparamsdata", "uid", uid);
	}

	public static String gaoshoutailgetparamsdata(String type, String mid) {
		return url("gaoshoutailgetparamsdata", "type", type, "mid", mid);
	}

	public static String wendadetailparamsdata(String fid, String page) {
		return url("wendadetailparamsdata", "fid", fid, "page", page);
	}

	public static String ansdetailparamsdata(String id) {
		return url("ansdetailparamsdata", "id", id);
	}

	public static String wendaselecteddetailparamsdata(String id) {
		return url("wendaselecteddetailparamsdata", "id", id);
	}

	public static String setingpwdparamsdata(String pwd, String newpwd1, String newpwd2) {
		return url("setingpwdparamsdata", "pwd", pwd, "newpwd1", newpwd1, "newpwd2", newpwd2);
	}

	public static String citylistparamsdata(String type, String cityid) {
		return url("citylistparamsdata", "type", type, "cityid", cityid);
	}

	public static String optionlistparamsdata(String id, String type) {
		return url("optionlistparamsdata", "id", id, "type", type);
	}

	public static String classsmsgetparamsdata(String type, String mobile) {
		return url("classsmsgetparamsdata", "type", type, "mobile", mobile);
	}

	/**
	 * Adds flag as a third key. The two-value overload leaves flag out entirely, instead of
	 * sending it empty.
	 */
	public static String classsmsgetparamsdata(String type, String mobile, String flag) {
		return url("classsmsgetparamsdata", "type", type, "mobile", mobile, "flag", flag);
	}

	public static String versionparamsdata(String version) {
		return url("versionparamsdata", "version", version);
	}

	public static String wendakeepparamsdata(String fid, String sctype, String type) {
		return url("wendakeepparamsdata", "fid", fid, "sctype", sctype, "type", type);
	}

	public static String rewardlistparamsdata(String page) {
		return url("rewardlistparamsdata", "page", page);
	}

	public static String wendagzusparamsdata(String uid, String type) {
		return url("wendagzusparamsdata", "uid", uid, "type", type);
	}

	public static String ansreplyparamsdata(String id, String content) {
		return url("ansreplyparamsdata", "id", id, "content", content);
	}

	/**
	 * A pid of "" or null both give "pid=" in the query, so a top-level comment and a reply differ
	 * only by that value.
	 */
	public static String wendaselectedreplyparamsdata(String cnewsid, String pid, String content) {
		return url("wendaselectedreplyparamsdata", "cnewsid", cnewsid, "pid", pid, "content", content);
	}

	public static String dutyitemparamsdata(String dutyid) {
		return url("dutyitemparamsdata", "dutyid", dutyid);
	}

	public static String brandparamsdata() {
		return url("brandparamsdata");
	}

	public static String dutyfxparamsdata(String dutyid) {
		return url("dutyfxparamsdata", "dutyid", dutyid);
	}

	public static String duygetparamsdata(String dutyid, String type) {
		return url("duygetparamsdata", "dutyid", dutyid, "type", type);
	}

	public static String taojinsharecountparamsdata(String dutyid) {
		return url("taojinsharecountparamsdata", "dutyid", dutyid);
	}

	public static String getChangemoble(String mobile, String code) {
		return url("getChangemoble", "mobile", mobile, "code", code);
	}

	/**
	 * Keys keep their capitals as written, so the query carries "Password1" and "Password2".
	 */
	public static String sendChangePassWord(String mobile, String Password1, String Password2) {
		return url("sendChangePassWord", "mobile", mobile, "Password1", Password1, "Password2", Password2);
	}

	public static String getHousekeeperData(String test) {
		return url("getHousekeeperData", "test", test);
	}

	/**
	 * testaccount is whatever the caller passes; it does not read the static field of the same
	 * name.
	 */
	public static String getSystemMsgdata(String testaccount, String page) {
		return url("getSystemMsgdata", "testaccount", testaccount, "page", page);
	}

	public static String getEditorReminddata(String testaccount, String page) {
		return url("getEditorReminddata", "testaccount", testaccount, "page", page);
	}

	public static String getEditRemindDetailData(String cnewsid, String testaccount) {
		return url("getEditRemindDetailData", "cnewsid", cnewsid, "testaccount", testaccount);
	}

	public static String drivingrecordhomeparamsdata(String usertype) {
		return url("drivingrecordhomeparamsdata", "usertype", usertype);
	}

	public static String checkoilcoumpstionparamsdata(String usertype) {
		return url("checkoilcoumpstionparamsdata", "usertype", usertype);
	}

	public static String customoilcoumpstionaccountparamsdata(String usertype, String stime, String etime) {
		return url("customoilcoumpstionaccountparamsdata", "usertype", usertype, "stime", stime, "etime", etime);
	}

	public static String checktripparamsdata(String page, String usertype, String stime, String etime) {
		return url("checktripparamsdata", "page", page, "usertype", usertype, "stime", stime, "etime", etime);
	}

	public static String checktripspecifiedparamsdata(String routeid, String usertype, String stime, String etime) {
		return url("checktripspecifiedparamsdata", "routeid", routeid, "usertype", usertype, "stime", stime, "etime", etime);
	}

	public static String drivingscorehomeparamsdata(String usertype) {
		return url("drivingscorehomeparamsdata", "usertype", usertype);
	}

	public static String drivingintegralparamsdata(String usertype, String page) {
		return url("drivingintegralparamsdata", "usertype", usertype, "page", page);
	}

	public static String integral_detailparamsdata(String usertype, String year, String month) {
		return url("integral_detailparamsdata", "usertype", usertype, "year", year, "month", month);
	}

	public static String drivingsmarksrankparamsdata(String usertype) {
		return url("drivingsmarksrankparamsdata", "usertype", usertype);
	}

	public static String drivingactionparamsdata(String usertype, String type, String page) {
		return url("drivingactionparamsdata", "usertype", usertype, "type", type, "page", page);
	}

	public static String getCarCondititionData(String testaccount) {
		return url("getCarCondititionData", "testaccount", testaccount);
	}

	public static String getCheckData(String testaccount) {
		return url("getCheckData", "testaccount", testaccount);
	}

	public static String getChecklistData(String testaccount, String hid) {
		return url("getChecklistData", "testaccount", testaccount, "hid", hid);
	}

	public static String getHistoryData(String testaccount) {
		return url("getHistoryData", "testaccount", testaccount);
	}

	public static String getAlarmListData(String testaccount, String page) {
		return url("getAlarmListData", "testaccount", testaccount, "page", page);
	}

	/**
	 * Sends the key "testcount" exactly as written, not "testaccount".
	 */
	public static String getRequestDevicesn(String testcount) {
		return url("getRequestDevicesn", "testcount", testcount);
	}

	public static String sendBingDevicesnFrist(String sn, String chip, String testcount) {
		return url("sendBingDevicesnFrist", "sn", sn, "chip", chip, "testcount", testcount);
	}

	public static String sendBingDevicesnSecond(String chexingid, String test) {
		return url("sendBingDevicesnSecond", "chexingid", chexingid, "test", test);
	}

	/**
	 * The action string becomes the path verbatim, capital letter included: server +
	 * "/api/SelectBrandcar?sid=...".
	 */
	public static String SelectBrandcar(String type, String carclassid, String test) {
		return url("SelectBrandcar", "type", type, "carclassid", carclassid, "test", test);
	}

	public static String selectZsShifu(String uid, String type, String title) {
		return url("selectZsShifu", "uid", uid, "type", type, "title", title);
	}

	public static String act_list_detail(String usertype, String type, String year, String month) {
		return url("act_list_detail", "usertype", usertype, "type", type, "year", year, "month", month);
	}

	public static String getMastertipMsg(String testaccount, String page) {
		return url("getMastertipMsg", "testaccount", testaccount, "page", page);
	}

	public static String cartripreportparamsdata(String usertype, String routeid) {
		return url("cartripreportparamsdata", "usertype", usertype, "routeid", routeid);
	}

	public static String SendToMaster(String testaccount, String type) {
		return url("SendToMaster", "testaccount", testaccount, "type", type);
	}

	public static String collectlistparamsdata(String uid, String page) {
		return url("collectlistparamsdata", "uid", uid, "page", page);
	}

	/**
	 * One value besides sid. The method name is also the path, so the URL is server +
	 * "/api/isBox?sid=...&test=...".
	 */
	public static String isBox(String test) {
		return url("isBox", "test", test);
	}

	/**
	 * Built the same way as isBox; only the action path differs.
	 */
	public static String rebingBox(String test) {
		return url("rebingBox", "test", test);
	}
}
