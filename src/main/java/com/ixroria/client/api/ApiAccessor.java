/*
 * Sends requests to a single HTTP endpoint on behalf of the app's screens and turns the JSON
 * replies into Java values. Almost every method builds a request body with a Constants helper,
 * trims it, sends it through BaseAuthenicationHttpClient.doRequest and parses the reply, which has
 * an errCode (0 means success), an errMessage and an info payload. Depending on the method, the
 * caller gets back the errCode, the info object, a list of entries, or the whole reply. Most
 * methods copy errMessage into the static reqstrinfo on failure, and the list helpers also refresh
 * the static pagetotal, num and summary strings, which screens read after the call returns. The
 * upload methods send whatever bytes filesbuffer holds, so it must be filled, for example with
 * read, before they run.
 */
package com.ixroria.client.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixroria.client.base.util.JSONUtil;
import com.ixroria.client.model.JEException;
import com.ixroria.client.model.MessageRespon;
import com.ixroria.client.model.Shifuinfo;
import com.ixroria.client.model.User;
import com.ixroria.client.util.Constants;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ApiAccessor {
	/**
	 * Uid of the signed-in user. It is -1 until verify succeeds and then mirrors user_req.uid.
	 */
	public static int userid = -1;
	public static String username = "";
	public static boolean isautologin = true;
	public static String sessionid = "";
	/**
	 * User built by the last successful verify, or null before any login has succeeded.
	 */
	public static User user_req = null;
	
	/**
	 * Text of errMessage from the last reply whose errCode was non-zero. A successful call never
	 * clears it, so it can still hold the message from an earlier failure. Read it right after the
	 * call that returned the error code. All methods write this one static field, so concurrent
	 * calls overwrite each other's message.
	 */
	public static String reqstrinfo="";
	public static boolean loading=false;
	/**
	 * Page count and item count of the last paged list reply. The paged helpers set them to 1 and
	 * 0 before reading info, so they stay 1 and 0 after an error reply. A successful reply that
	 * lacks these keys leaves 0 in both, because 0 is optInt's default.
	 */
	public static int pagetotal = 1;
	public static int num = 0;
	
	/**
	 * Summary text for list screens. The credit, good-question and thanks helpers replace it,
	 * while jsonrewardlistget appends to it.
	 */
	public static String incomestr = "";
	/**
	 * Totals filled by jsonmoneylistget and jsonzhangdlistget, each with a unit suffix appended to
	 * the server value.
	 */
	public static String totalstr = "";
	public static String cashstr = "";
	/**
	 * Bytes sent as the payload by uploadfiles, uploadavatar and uploadrenzpic. The caller fills
	 * it before uploading, and nothing in this class resets it afterwards.
	 */
	public static byte[] filesbuffer=null;
	public static String datestr = "";
	public static String updatestatus="0";
	 
	/**
	 * Logs a user in and returns the server's errCode. On 0 it fills a User from info, publishes
	 * it in user_req and userid, stores the session id in Constants.sid and saves a serialized
	 * copy through SettingUtil. On any other code it only sets reqstrinfo. The activity is used
	 * only to reach the SharedPreferences file for the trial type.
	 */
	public static int verify(String username, String password,Activity activity) throws Exception
	{
		String datapost=Constants.loginparamsdata(username, password).trim();
		// The request carries the password, so only the event is logged
		Log.e("ApiAccessssor"," 登录请求");
		String jsonString = null;
		User user=new User();
		// A JEException is passed on to the caller as it is.
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
			Log.e("ApiAccessssor"," 登录请求："+jsonString);
		}
		catch(JEException e){
			throw e;
		}
		// Parsing starts only once doRequest has returned, because a JEException has already left
		// the method through the rethrow above.
		JSONObject json = new JSONObject(jsonString);
		Log.e("请求数据", "json:"+json);
		// optInt returns 0 when errCode is absent or not numeric, so a reply like that takes the
		// success branch.
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			// The info fields are read with opt getters, so missing keys become 0 or "" on the
			// User rather than errors.
			JSONObject info=json.optJSONObject("info");
			user.uid=info.optInt("uid");
			user.username=info.optString("username");
			user.Message=info.optString("message");
			user.sid=info.optString("sid");
			user.usertype = info.optInt("usertype");
			user.icon = info.optString("avatar");
			// gjvip does not come from the reply: every successful login sets it to 2.
			user.gjvip = 2;
			// The session id is kept both on the User and in Constants.sid, where code that reads
			// Constants.sid picks it up.
			Constants.sid = info.optString("sid");
			user.is_bang = info.optInt("is_bang");
			user.service_type = info.optInt("service_type");
			user.is_outdate = info.optInt("is_outdate");
			// The trial type preference is written only when service_type is 0: is_test equal to 1
			// stores type 2, and any other value stores 0. For other service types the value
			// stored earlier is left as it is. commit() writes synchronously before login returns.
			if(info.optInt("service_type") == 0){
				if(info.optInt("is_test") == 1){
					SharedPreferences sp = activity.getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, 0);
					sp.edit().putInt("type", 2).commit(); 
				}else{
					SharedPreferences sp = activity.getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, 0);
					sp.edit().putInt("type", 0).commit(); 
				}
			}
			
			// The shared fields are assigned only after every User field is set, so readers of
			// user_req never see a partly filled object from this method.
			user_req = user;
			userid = user.uid;
			SettingUtil.saveObject(SettingUtil.serialize(user_req));
		}else{
			// A failed login leaves user_req, userid and Constants.sid unchanged. Only the message
			// is recorded.
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Registers an account and returns errCode, where 0 means success, leaving any error text in
	 * reqstrinfo.
	 */
	public static int userreg(String stype,String mobile,String code,String password,String password2) throws Exception
	{
		String datapost=Constants.regparamsdata(stype,mobile,code,password,password2).trim();
		String jsonString = null;
		// Unlike verify, this catch swallows JEException, so after a failed request jsonString is
		// still null when parsing starts.
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		new User();
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			json.optJSONObject("info");

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Sends the mobile, code and password verification request and returns its errCode. Only the
	 * error branch has an effect, setting reqstrinfo.
	 */
	public static int usersverify(String mobile, String code,String password) throws Exception
	{
		String datapost=Constants.usersverifyparamsdata(mobile, code,password).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		new User();
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			json.optJSONObject("info");

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns the reply's info object on errCode 0 and null otherwise. info is read as text and
	 * parsed again. An absent info reads as "", and parsing "" throws a JSONException that reaches
	 * the caller.
	 */
	public static JSONObject paymoneyget() throws Exception
	{
		String datapost=Constants.paymoneygetparamsdata().trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Shares its body builder with payfindpass. This variant returns the info object under the
	 * same rules as paymoneyget, while payfindpass returns only the errCode.
	 */
	public static JSONObject getpayfindpass(String type,String authstr,String password) throws Exception
	{
		String datapost=Constants.payfindpassparamsdata(type,authstr,password).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns errCode only. Any info in the reply is discarded, and the success branch does
	 * nothing.
	 */
	public static int payicard(String type,String bankid,String beneficiary,String bankname,String bank,String code) throws Exception
	{
		String datapost=Constants.payicardparamsdata(type,bankid,beneficiary,bankname,bank,code).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns info or null with the same parsing rules as paymoneyget. The step and type arguments
	 * only shape the request body.
	 */
	public static JSONObject getUsersCarinfo(String step,String type) throws Exception
	{
		String datapost=Constants.userscarinfoparamsdata(step, type).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns errCode, with the message in reqstrinfo when it is non-zero.
	 */
	public static  int carmandowith(String type,String id,String cnewsid) throws Exception
	{
		String datapost=Constants.carmandowithparamsdata(type, id, cnewsid).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Builds its body with payicardparamsdata, the same builder payicard uses, so for equal
	 * arguments both methods send the same request.
	 */
	public static  int repaypass(String type,String bankid,String beneficiary,String bankname,String bank,String code ) throws Exception
	{
		String datapost=Constants.payicardparamsdata(type,bankid,beneficiary,bankname,bank,code).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns errCode for the card update, with the message in reqstrinfo on failure.
	 */
	public static int paysetcard(String cardid) throws Exception
	{
		String datapost=Constants.paysetcardparamsdata(cardid).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){

		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject wendamyselfget() throws Exception
	{
		String datapost=Constants.wendamyselfparamsdata().trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Unpaged list: jsonlistnopageget returns the entries of info.lists and leaves pagetotal and
	 * num untouched.
	 */
	public static ArrayList<JSONObject> paygetpasswt() throws Exception
	{
		String datapost=Constants.paygetpasswtparamsdata().trim();
        return jsonlistnopageget(datapost);
	}
	/**
	 * Unpaged list of info.lists entries, so the paging fields keep whatever an earlier paged call
	 * set.
	 */
	public static ArrayList<JSONObject> bankclass() throws Exception
	{
		String datapost=Constants.bankclassparamsdata().trim();
        return jsonlistnopageget(datapost);
	}
	/**
	 * Unpaged list through jsonlistnopageget.
	 */
	public static ArrayList<JSONObject> payiclistget() throws Exception
	{
		String datapost=Constants.payiclistparamsdata().trim();
        return jsonlistnopageget(datapost);
	}
	/**
	 * Paged list through jsonlistget, which also refreshes pagetotal and num for the screen's
	 * paging.
	 */
	public static ArrayList<JSONObject> cbgjindexlist(String m,String a,String page) throws Exception
	{
		String datapost=Constants.cbgjindexlistparamsdata(m,a,page).trim();
        return jsonlistget(datapost);
	}
	/**
	 * Builds its body with the same helper as cbgjindexlist, so the two methods differ only in the
	 * m, a and page values they are given.
	 */
	public static ArrayList<JSONObject> sysmsglistget(String m,String a,String page) throws Exception
	{
		String datapost=Constants.cbgjindexlistparamsdata(m,a,page).trim();
        return jsonlistget(datapost);
	}
	/**
	 * Paged list. After the call, pagetotal tells the screen whether another page exists.
	 */
	public static ArrayList<JSONObject> cbgjkuangrelist(String uid,String page) throws Exception
	{
		String datapost=Constants.cbgjkuangrelistparamsdata(uid,page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Paged list through jsonlistget.
	 */
	public static ArrayList<JSONObject> cbgjcaralarmlist(String uid,String page) throws Exception
	{
		String datapost=Constants.cbgjcaralarmlistparamsdata( uid,page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Unlike the neighbouring list calls, this returns the raw info object. Any paging data stays
	 * inside it, and pagetotal and num are not updated.
	 */
	public static JSONObject cbgjadvicelist(String uid,String page) throws Exception
	{
		String datapost=Constants.cbgjadvicelistparamsdata(uid,page).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Date-grouped list: jsonselectedlistget flattens the groups and marks the first item of each
	 * date with that date.
	 */
	public static ArrayList<JSONObject> selectedlistget(String scope,String page) throws Exception
	{
		String datapost=Constants.selectedlisparamsdata(scope,page).trim();
        return jsonselectedlistget(datapost);

	}
	
	/**
	 * Paged list filtered by all seven arguments, all passed as strings to the body builder.
	 */
	public static ArrayList<JSONObject> carmanlistget(String type,String city,String worktype,String goodfield,String brand,String keyword,String page) throws Exception
	{
		String datapost=Constants.carmanlistaramsdata(type,city,worktype,goodfield,brand,keyword,page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Paged list through jsonlistget.
	 */
	public static ArrayList<JSONObject> wendalistget(String asktype,String scope,String classid,String keyword,String page) throws Exception
	{
		String datapost=Constants.wendalistparamsdata(asktype,scope,classid,keyword,page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Uses the two-argument overload of wendalistparamsdata, so only uid and page go into the
	 * request.
	 */
	public static ArrayList<JSONObject> mywendalistget(String uid,String page) throws Exception
	{
		String datapost=Constants.wendalistparamsdata(uid,page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Paged list through jsonlistget.
	 */
	public static ArrayList<JSONObject> wendacglistget(String page) throws Exception
	{
		String datapost=Constants.wendacglistparamsdata(page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Unpaged list through jsonlistnopageget.
	 */
	public static ArrayList<JSONObject> questioninproget() throws Exception
	{
		String datapost=Constants.questioninproparamsdata().trim();
        return jsonlistnopageget(datapost);

	}
	/**
	 * Paged search results through jsonlistget.
	 */
	public static ArrayList<JSONObject> wendasearch(String searchtype,String keywords,String page) throws Exception
	{
		String datapost=Constants.wendasearchparamsdata(searchtype,keywords,page).trim();
        return jsonlistget(datapost);

	}
	/**
	 * Paged list through jsonlistget.
	 */
	public static ArrayList<JSONObject> guanzhulistget(String m,String a,String type,String uid,String page) throws Exception
	{
		String datapost=Constants.guanzhulistparamsdata(m,a,type,uid,page).trim();
        return jsonlistget(datapost);

	}
	
	/**
	 * Ledger list. jsonzhangdlistget also fills totalstr and cashstr from the reply's cashin and
	 * cashout.
	 */
	public static ArrayList<JSONObject> zhangdlistget(String m,String a,String page) throws Exception
	{
		String datapost=Constants.zhangdlistparamsdata(m,a,page).trim();
        return jsonzhangdlistget(datapost);

	}
	
	/**
	 * Takes type before uid but hands them to moneylistparamsdata in the order uid, type, page.
	 * jsonmoneylistget then fills totalstr and cashstr.
	 */
	public static ArrayList<JSONObject> moneylistget(String type,String uid,String page) throws Exception
	{
		String datapost=Constants.moneylistparamsdata(uid,type,page).trim();
        return jsonmoneylistget(datapost);

	}
	/**
	 * Credit history grouped by date. jsoncreditlistget also replaces incomestr with the total.
	 */
	public static ArrayList<JSONObject> creditlistget(String uid,String page) throws Exception
	{
		String datapost=Constants.creditlistparamsdata(uid,page).trim();
        return jsoncreditlistget(datapost);

	}
	/**
	 * Grouped by date through jsondaxielistget, which also replaces incomestr.
	 */
	public static ArrayList<JSONObject> danxielistget(String uid,String page) throws Exception
	{
		String datapost=Constants.daxielistparamsdata(uid,page).trim();
        return jsondaxielistget(datapost);

	}
	/**
	 * Grouped by date through jsonchaowenlistget, which also replaces incomestr.
	 */
	public static ArrayList<JSONObject> haowenlistget(String uid,String page) throws Exception
	{
		String datapost=Constants.haowenlistparamsdata(uid,page).trim();
        return jsonchaowenlistget(datapost);

	}
	public static ArrayList<JSONObject> carmanbdlistget(String m,String a,String type,String cycle,String page) throws Exception
	{
		// The body is built twice, once for this log line and once for sending, from the same
		// arguments.
		Log.e("API","榜单:"+Constants.carmanbdlistgetparamsdata(m,a,type,cycle,page).trim());
		String datapost=Constants.carmanbdlistgetparamsdata(m,a,type,cycle,page).trim();
        return jsonlistnopageget(datapost);

	}
	
	/**
	 * Two overloads differ only in the extra type argument passed to datalistparamsdata. Both go
	 * through jsonlistget.
	 */
	public static ArrayList<JSONObject> datalistget(String m,String a,String uid,String page) throws Exception
	{
		String datapost=Constants.datalistparamsdata(m,a,uid,page).trim();
		return jsonlistget(datapost);
	}
	public static ArrayList<JSONObject> datalistget(String m,String a,String uid,String type,String page) throws Exception
	{
		String datapost=Constants.datalistparamsdata(m,a,uid,type,page).trim();
		return jsonlistget(datapost);
	}
	/**
	 * Unpaged list through jsonlistnopageget.
	 */
	public static ArrayList<JSONObject> taojinglistgoldsget(String m,String a) throws Exception
	{   
		Log.e("APi", "---------------------");
		String datapost=Constants.taojinglistgoldsgetparamsdata(m,a).trim();
		return jsonlistnopageget(datapost);
	}
	
	/**
	 * Sends filesbuffer as the payload together with the fields from the builder. The buffer is
	 * passed as it stands, so it must already hold the intended file. Returns info or null, like
	 * paymoneyget.
	 */
	public static JSONObject uploadfiles(String type,String addclass,String filedata1) throws Exception
	{
		String datapost=Constants.uploadfilesparamsdata(type,addclass,filedata1).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			// This call uses the byte-array form of doRequest, unlike the string form that the
			// text-only requests use.
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,filesbuffer);
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Uploads filesbuffer as the avatar and returns errCode. The same precondition on filesbuffer
	 * applies as for uploadfiles.
	 */
	public static int uploadavatar(String filedata1) throws Exception
	{
		String datapost=Constants.uploadavatarparamsdata(filedata1).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,filesbuffer);
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Uploads filesbuffer with a display order and returns errCode. The buffer must be filled
	 * first.
	 */
	public static int uploadrenzpic(String filedata1,String displayorder) throws Exception
	{
		String datapost=Constants.uploadrenzpicparamsdata(filedata1,displayorder).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,filesbuffer);
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Posts content for a uid and returns errCode.
	 */
	public static int cbgjadvadd(String uid,String content) throws Exception
	{
		String datapost=Constants.cbgjadvaddgetparamsdata(uid,content).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	
	/**
	 * Returns errCode. A non-zero code leaves the server's reason in reqstrinfo.
	 */
	public static int dianzandata(String aid,String type) throws Exception
	{
		String datapost=Constants.dianzandataparamsdata(aid,type).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Sends every password and security-question field in one request and returns errCode. The
	 * builder decides which fields matter for a given type.
	 */
	public static int paypwdset(String type,String cbpassword,String oldpassword,String password1,String password2,String questionid,String answer) throws Exception
	{
		String datapost=Constants.paypwdsetparamsdata( type, cbpassword, oldpassword, password1, password2, questionid, answer).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}

	/**
	 * Returns errCode for the withdrawal request, with the reason in reqstrinfo on failure.
	 */
	public static int paygetcash(String type,String aid,String money,String code,String password) throws Exception
	{
		String datapost=Constants.paygetcashparamsdata( type,aid,money,code,password).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns errCode after posting the answer.
	 */
	public static int wendaanswer(String iszj,String fid,String content) throws Exception
	{
		String datapost=Constants.wendaanswerparamsdata( iszj,fid,content).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject cbgdetitems(String kdetlistid) throws Exception
	{
		String datapost=Constants.cbgjdetitemsparamsdata(kdetlistid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject cbgjuserinfo(String uid) throws Exception
	{
		String datapost=Constants.cbgjuserinfoparamsdata(uid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Unpaged list through jsonlistnopageget.
	 */
	public static ArrayList<JSONObject> taojinglistget(String m,String a) throws Exception
	{
		String datapost=Constants.taojinglistgetparamsdata(m,a).trim();
		return jsonlistnopageget(datapost);
	}
	/**
	 * Returns errCode after the edit request.
	 */
	public static int wendaansweredit(String id,String type,String content) throws Exception
	{
		String datapost=Constants.wendaanswereditparamsdata( id,type,content).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int wendaUpdateManYi(String fid,String aid,String manyi) throws Exception
	{
		String datapost=Constants.wendaUpdateManYigetparamsdata( fid,aid,manyi).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject sysmessage(String uid) throws Exception
	{
		String datapost=Constants.sysmessageparamsdata(uid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Takes no arguments, and returns info or null.
	 */
	public static JSONObject getwendaindex() throws Exception
	{
		String datapost=Constants.getwendaindexparamsdata().trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject getwendainform(String type) throws Exception
	{
		String datapost=Constants.wendainformparamsdata(type).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject settingshifu(String vlaue) throws Exception
	{
		String datapost=Constants.settingshifuparamsdata(vlaue).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int renzheninformedit(String type,String vlaues) throws Exception
	{
		String datapost=Constants.renzheninformeditparamsdata(type,vlaues).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Sends the three date parts through renzhenbirtheditparamsdata and returns errCode, even
	 * though the method name suggests a fetch.
	 */
	public static int userbirthdateget(String birthyear,String birthmonth,String birthday) throws Exception
	{
		String datapost=Constants.renzhenbirtheditparamsdata(birthyear,birthmonth,birthday).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int carinformedit(String type,String vlaues) throws Exception
	{
		String datapost=Constants.carinformeditparamsdata(type,vlaues).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int sendpm(String type,String content,String contact) throws Exception
	{
		String datapost=Constants.sendpmparamsdata(type,content,contact).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns errCode. filesid is passed to the builder as a string together with the content.
	 */
	public static int wendareply(String fid,String content,String filesid) throws Exception
	{
		String datapost=Constants.wendareplyparamsdata(fid,content,filesid).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns errCode. The built body is logged before it is sent.
	 */
	public static int wendadd(String fid,String uid,String scope,String classid,String carclass,String title,String content,String id) throws Exception
	{
		String datapost=Constants.wendaddparamsdata(fid,uid,scope,classid,carclass,title,content,id).trim();
		Log.e("Api","datapost:"+datapost);
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int bak_save(String type,String faqcgid,String content,String linkid,String sort) throws Exception
	{
		String datapost=Constants.baksaveparamsdata(type,faqcgid,content,linkid,sort).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	

	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject gaoshouinfoget(String uid) throws Exception
	{
		String datapost=Constants.gaoshouinfogetparamsdata(uid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns info.lists parsed as an object, one level deeper than the other info getters. If
	 * either info or lists is absent, its text reads as "", and parsing that throws JSONException.
	 */
	public static JSONObject cheyhomeshowget(String uid) throws Exception
	{
		String datapost=Constants.cheyhomeshowgetparamsdata(uid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			JSONObject jsonlist = new JSONObject(json.optString("info"));
			userjson=new JSONObject(jsonlist.optString("lists").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject getgaoshoutailget(String type,String mid) throws Exception
	{
		String datapost=Constants.gaoshoutailgetparamsdata(type,mid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null for one page of the detail.
	 */
	public static JSONObject getwendadetailget(String fid,String page) throws Exception
	{
		String datapost=Constants.wendadetailparamsdata(fid,page).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject getansdetail(String id) throws Exception
	{
		String datapost=Constants.ansdetailparamsdata(id).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject getwendaselecteddetail(String id) throws Exception
	{
		String datapost=Constants.wendaselecteddetailparamsdata(id).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns errCode for the password change, with the reason in reqstrinfo on failure.
	 */
	public static int setingpwd(String pwd,String newpwd1,String newpwd2) throws Exception
	{
		String datapost=Constants.setingpwdparamsdata(pwd,newpwd1,newpwd2).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Unpaged list through jsonlistnopageget.
	 */
	public static ArrayList<JSONObject> citylistget(String type,String cityid) throws Exception
	{
		String datapost=Constants.citylistparamsdata(type, cityid).trim();
        return jsonlistnopageget(datapost);

	}
	
	/**
	 * Unpaged list through jsonlistnopageget.
	 */
	public static ArrayList<JSONObject> optionlistget(String id ,String type) throws Exception
	{
		String datapost=Constants.optionlistparamsdata(id, type).trim();
        return jsonlistnopageget(datapost);

	}
	
	/**
	 * Requests an SMS code and returns errCode. forgetclasssmsget is the three-argument variant.
	 */
	public static int classsmsget(String type,String mobile) throws Exception
	{
		String datapost=Constants.classsmsgetparamsdata(type, mobile).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns the download URL only when the server reports a newer version. An up-to-date client
	 * and an error reply both return "", and only the error sets reqstrinfo.
	 */
	public static String getversion(String version) throws Exception
	{
		String datapost=Constants.versionparamsdata(version).trim();
		String jsonString = null;
		String reqversioninfo = "";
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			JSONObject optJSONObject = json.optJSONObject("info");
			// The flag is compared as the string "1", so a numeric 1 in the reply also matches
			// because optString turns it into "1".
			if (optJSONObject.optString("new").equals("1")) {
				reqversioninfo = optJSONObject.optString("downurl");
			}
			
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return reqversioninfo;
	}
	
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int wendakeep(String fid,String sctype,String type) throws Exception
	{
		String datapost=Constants.wendakeepparamsdata(fid,sctype,type).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Reward history. jsonrewardlistget appends the reward summary to incomestr.
	 */
	public static ArrayList<JSONObject> rewardlistget(String page) throws Exception
	{
		String datapost=Constants.rewardlistparamsdata(page).trim();
		return jsonrewardlistget(datapost);
	}
	
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int wendagzus(String uid,String type) throws Exception
	{
		String datapost=Constants.wendagzusparamsdata(uid,type).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Same body as getpayfindpass, but returns only the errCode.
	 */
	public static int payfindpass(String type,String authstr,String password) throws Exception
	{
		String datapost=Constants.payfindpassparamsdata(type,authstr,password).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Returns errCode after posting the reply.
	 */
	public static int ansreply(String id,String content) throws Exception
	{
		String datapost=Constants.ansreplyparamsdata(id,content).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns errCode, with the message in reqstrinfo on failure.
	 */
	public static int wendaselectedreply(String cnewsid,String pid,String content) throws Exception
	{
		String datapost=Constants.wendaselectedreplyparamsdata(cnewsid,pid,content).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		
		if(  errCode == 0){
					
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	
	/**
	 * Paged list helper. Once a reply is read it resets pagetotal and num, then fills them from
	 * info.pagetotal and info.num, and returns the entries of info.lists in order. On an errCode
	 * it returns an empty list and sets reqstrinfo. A request that fails leaves pagetotal as it
	 * was, so a list can ask for the same page again.
	 */
	public static ArrayList<JSONObject> jsonlistget(String  datapost) throws Exception
	{
		Log.e("API","datapost:"+datapost);
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		// errCode is first taken from a Gson read of the reply as a map of strings and parsed as
		// an int. The org.json check below reads it again on its own.
		String errCode = JSONUtil.fromJson(jsonString,
				new TypeToken<Map<String, String>>() {
		}).get("errCode");
		// The paging fields are reset here, after the first read of the reply and before the
		// outcome is known.
		pagetotal = 1;
		num = 0;
		
		int errCode1 = Integer.parseInt(errCode.toString());
		if (errCode1 == 0) {
			// On success the reply is also mapped into MessageRespon<Shifuinfo>. That result is
			// only logged, and the returned list is built from org.json independently.
			MessageRespon<Shifuinfo> mrs = JSONUtil.fromJson(
				jsonString,
				new TypeToken<MessageRespon<Shifuinfo>>() {
					});
			Shifuinfo shifuinfo = mrs.getInfo();
			Log.i("jsonSuper", "shifuinfo = " + shifuinfo);
		}
		
		
		JSONObject json = new JSONObject(jsonString);		
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			// lists must be an array. Elements are added in server order, and an element that is
			// not an object is added as null, because optJSONObject returns null for it.
			JSONArray jsonArray=new JSONArray(info.optString("lists").toString());
			for(int i=0;i!=jsonArray.length();i++){
				JSONObject weibofojson=jsonArray.optJSONObject(i);
				ret.add(weibofojson);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	/**
	 * Paged list like jsonlistget without the Gson pass. It also fills totalstr from info.total
	 * and cashstr from info.cash, each with a unit suffix.
	 */
	public static ArrayList<JSONObject> jsonmoneylistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			// The suffix is appended even when the key is missing, so an absent total still shows
			// the suffix alone.
			totalstr = info.optString("total")+"次";
			cashstr = info.optString("cash")+"元";
			JSONArray jsonArray=new JSONArray(info.optString("lists"));
			for(int i=0;i!=jsonArray.length();i++){
				JSONObject weibofojson=jsonArray.optJSONObject(i);
				ret.add(weibofojson);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	/**
	 * Reward helper. It sets the paging fields, appends five lines to incomestr, and returns one
	 * entry per date in list_dates, each pairing the date with its details text.
	 */
	public static ArrayList<JSONObject> jsonrewardlistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
			Log.i("reword", "jsonString = " + jsonString);
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			
			Log.i("reword", "1");
			// list_rw and each of its five objects, cash, card, flow, fare and coupon, are
			// dereferenced directly. Each adds one line of the form "<br>name:val": a name "A"
			// with val "3" adds "<br>A:3".
			JSONObject list_rwjsonobject = info.optJSONObject("list_rw");			
			JSONObject cashobject = list_rwjsonobject.optJSONObject("cash");
			// incomestr is appended to and never reset in this method, so a caller that wants only
			// this reply's summary clears it first.
			incomestr = incomestr+"<br>"+cashobject.optString("name")+":"+cashobject.optString("val");					
			JSONObject cardobject = list_rwjsonobject.optJSONObject("card");
			incomestr = incomestr+"<br>"+cardobject.optString("name")+":"+cardobject.optString("val");					
			JSONObject flowobject = list_rwjsonobject.optJSONObject("flow");
			incomestr = incomestr+"<br>"+flowobject.optString("name")+":"+flowobject.optString("val");					
			JSONObject fareobject = list_rwjsonobject.optJSONObject("fare");
			incomestr = incomestr+"<br>"+fareobject.optString("name")+":"+fareobject.optString("val");					
			JSONObject couponobject = list_rwjsonobject.optJSONObject("coupon");
			incomestr = incomestr+"<br>"+couponobject.optString("name")+":"+couponobject.optString("val");
			// A list_details text shorter than three characters, such as "", "[]" or "{}", counts
			// as no data. The method returns the empty list with the summary and paging already
			// set.
			if (info.optString("list_details").toString().trim().length() < 3) {
				Log.i("reword", "无数据");
				return ret;	
			}
			Log.i("reword", "list_details = " + info.optString("list_details").toString().trim());
			JSONObject list_details = new JSONObject(info.optString("list_details").toString());
			JSONArray list_dates=new JSONArray(info.optString("list_dates").toString());
			// Each date yields one entry holding the date under list_dates and, under
			// list_details, the text stored for that date. The details stay a string for the
			// screen to parse.
			for(int i=0;i!=list_dates.length();i++){
				JSONObject jsons = list_dates.optJSONObject(i);
				JSONObject paramsObject = new JSONObject();
				try {
					paramsObject.put("list_dates", jsons.optString("date").toString());
					if (jsons.optString("date").toString() != "") {
						Log.i("reword", "date有数据");
						paramsObject.put("list_details", list_details.optString(jsons.optString("date").toString()).toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				// The entry is added even if filling it threw JSONException, so a broken date
				// still produces a row.
				ret.add(paramsObject);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		Log.i("reword", "ret = " + ret);
		return ret;
	}
	
	/**
	 * Returns info or null, following the same rules as paymoneyget.
	 */
	public static JSONObject dutyitemget(String dutyid) throws Exception
	{
		String datapost=Constants.dutyitemparamsdata(dutyid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Credit helper. It replaces incomestr with a fixed prefix plus info.daren_num and pairs each
	 * strdate in list_dates with the text under that key in list_details. With dates [d1, d2] and
	 * details {d1: X}, it returns two entries, d1 with X and d2 with "".
	 */
	public static ArrayList<JSONObject> jsoncreditlistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");		
			num = info.optInt("num");
			incomestr = "总威望值:"+info.optString("daren_num");
			JSONObject list_details = new JSONObject(info.optString("list_details").toString());
			JSONArray list_dates=new JSONArray(info.optString("list_dates").toString());
			for(int i=0;i!=list_dates.length();i++){
				 JSONObject jsons = list_dates.optJSONObject(i);
				 JSONObject paramsObject = new JSONObject();
				 try {
					 paramsObject.put("list_dates", jsons.optString("strdate").toString());
					 paramsObject.put("list_details",list_details.optString(jsons.optString("strdate").toString()).toString() );
				   } catch (JSONException e) {
					e.printStackTrace();
				   }				
				   ret.add(paramsObject);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	/**
	 * Same steps as jsoncreditlistget, with a different prefix on incomestr.
	 */
	public static ArrayList<JSONObject> jsonchaowenlistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");		
			num = info.optInt("num");
			incomestr = "总好问值:"+info.optString("daren_num");
			JSONObject list_details = new JSONObject(info.optString("list_details").toString());
			JSONArray list_dates=new JSONArray(info.optString("list_dates").toString());
			for(int i=0;i!=list_dates.length();i++){
				 JSONObject jsons = list_dates.optJSONObject(i);
				 JSONObject paramsObject = new JSONObject();
				 try {
					 paramsObject.put("list_dates", jsons.optString("strdate").toString());
					 paramsObject.put("list_details",list_details.optString(jsons.optString("strdate").toString()).toString() );
				   } catch (JSONException e) {
					e.printStackTrace();
				   }				
				   ret.add(paramsObject);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	/**
	 * Same steps as jsoncreditlistget, with a different prefix on incomestr.
	 */
	public static ArrayList<JSONObject> jsondaxielistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");		
			num = info.optInt("num");
			incomestr = "总答谢值:"+info.optString("daren_num");
			JSONObject list_details = new JSONObject(info.optString("list_details").toString());
			JSONArray list_dates=new JSONArray(info.optString("list_dates").toString());
			for(int i=0;i!=list_dates.length();i++){
				 JSONObject jsons = list_dates.optJSONObject(i);
				 JSONObject paramsObject = new JSONObject();
				 try {
					 paramsObject.put("list_dates", jsons.optString("strdate").toString());
					 paramsObject.put("list_details",list_details.optString(jsons.optString("strdate").toString()).toString() );
				   } catch (JSONException e) {
					e.printStackTrace();
				   }				
				   ret.add(paramsObject);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}

	/**
	 * Same steps as jsonlistnopageget, with the brand body built inside the method. pagetotal and
	 * num are not changed.
	 */
	public static ArrayList<JSONObject> homebrand() throws Exception
	{
		String jsonString = null;
		String s=Constants.brandparamsdata().trim();
		try{
			jsonString =BaseAuthenicationHttpClient.doRequest(s, "");
		}
		catch (JEException e) {
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			JSONArray jsonArray=new JSONArray(info.optString("lists").toString());
			for(int i=0;i!=jsonArray.length();i++){
				JSONObject weibofojson=jsonArray.optJSONObject(i);
				ret.add(weibofojson);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	/**
	 * Flattens date groups into one list. info.lists is an object keyed by strdate, and each value
	 * is an array of items. Item 0 of each group gets strdate set to the date, and the rest get
	 * "", so a screen can show each date header once. Dates a (two items) and b (one item) give
	 * three entries, with strdate a, "" and b.
	 */
	public static ArrayList<JSONObject> jsonselectedlistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");
			num = info.optInt("num");
			JSONObject list_details = new JSONObject(info.optString("lists").toString());
			JSONArray list_dates=new JSONArray(info.optString("list_dates").toString());
			for(int i=0;i!=list_dates.length();i++){
				JSONObject jsons = list_dates.optJSONObject(i);
				// A date in list_dates with no key in lists reads as "", and parsing that as an
				// array throws JSONException to the caller.
				JSONArray detailsarry = new JSONArray(list_details.optString(jsons.optString("strdate").toString()).toString());
				for(int j=0;j!=detailsarry.length();j++){
					JSONObject jsonsdetail = detailsarry.optJSONObject(j);
					if(j == 0){
						// The server's item objects are changed in place and returned, not copied.
						jsonsdetail.put("strdate", jsons.optString("strdate").toString());
					}else{
						 jsonsdetail.put("strdate", "");
					}
					ret.add(jsonsdetail);
				}				
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	/**
	 * Ledger helper. It fills totalstr from cashin and cashstr from cashout, then pairs each
	 * strdate with its details text, like jsoncreditlistget.
	 */
	public static ArrayList<JSONObject> jsonzhangdlistget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		pagetotal = 1;
		num = 0;
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			pagetotal = info.optInt("pagetotal");		
			num = info.optInt("num");
			totalstr = info.optString("cashin")+"元";
			cashstr = info.optString("cashout")+"元";
			JSONObject list_details = new JSONObject(info.optString("list_details").toString());
			JSONArray list_dates=new JSONArray(info.optString("list_dates").toString());
			for(int i=0;i!=list_dates.length();i++){
				 JSONObject jsons = list_dates.optJSONObject(i);
				 JSONObject paramsObject = new JSONObject();
				 try {
					 paramsObject.put("list_dates", jsons.optString("strdate").toString());
					 paramsObject.put("list_details",list_details.optString(jsons.optString("strdate").toString()).toString() );
				   } catch (JSONException e) {
					e.printStackTrace();
				   }				
				   ret.add(paramsObject);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	
	
	
	/**
	 * Unpaged list helper. It returns the entries of info.lists and leaves pagetotal and num as
	 * they were.
	 */
	public static ArrayList<JSONObject> jsonlistnopageget(String  datapost) throws Exception
	{
		String jsonString = null;
		try{
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		if(json.optInt("errCode")==0){
			JSONObject info=new JSONObject(json.optString("info").toString());
			JSONArray jsonArray=new JSONArray(info.optString("lists").toString());
			for(int i=0;i!=jsonArray.length();i++){
				JSONObject weibofojson=jsonArray.optJSONObject(i);
				ret.add(weibofojson);
			}
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return ret;
	}
	/**
	 * Reads a whole file into memory in 1024-byte chunks, for example to fill filesbuffer before
	 * an upload. A missing file returns an empty array, and a read error returns the bytes read
	 * before it, with no exception in either case. The stream is closed in finally on every path.
	 */
	public static byte[] read(String file) 
	{
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 DataOutputStream dos = new DataOutputStream(baos);
		FileInputStream stream = null;
		try {
		   stream = new FileInputStream(file);
		   byte[] b = new byte[1024];
           int len;
           while((len = stream.read(b))!=-1){
               dos.write(b, 0, len);
           }
			
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return baos.toByteArray();
	}
	/**
	 * Returns info or null and logs the result.
	 */
	public static JSONObject duyfx(String dutyid) throws Exception
	{
		String datapost=Constants.dutyfxparamsdata(dutyid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=new JSONObject(json.optString("info").toString());
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		Log.i("sharelist", ""+userjson);
		return userjson;
	}
	
	
	/**
	 * Returns errCode, and logs reqstrinfo when the code is non-zero.
	 */
	public static int duyget(String dutyid,String type) throws Exception
	{
		String datapost=Constants.duygetparamsdata(dutyid,type).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
			
			
		}else{
			reqstrinfo=json.optString("errMessage");
			Log.i("reqstrinfo", "reqstrinfo = " + reqstrinfo);
		}
		return errCode;
	}
	/**
	 * Returns info or null, logging whichever branch is taken.
	 */
	public static JSONObject sharetaojincountget(String dutyid) throws Exception {
		String datapost = Constants.taojinsharecountparamsdata(dutyid).trim();
		String jsonString = null;
		JSONObject userjson = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {
		}
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode") == 0) {
			userjson = new JSONObject(json.optString("info").toString());
			Log.i("sharetime", "userjson = " + userjson);
		} else {
			reqstrinfo = json.optString("errMessage");
			Log.i("sharetime", reqstrinfo);
		}
		return userjson;
	}
	/**
	 * Returns the whole parsed reply without checking errCode or setting reqstrinfo. The caller
	 * reads errCode and errMessage from the returned object.
	 */
	public static JSONObject Changemoble(String mobile,String code) throws Exception
	{
			
		String datapost=Constants.getChangemoble(mobile,code).trim();
		String jsonString = null;
		 
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		Log.e("Api","datapost:"+datapost);
		JSONObject json = new JSONObject(jsonString);	
 
		return json;
	}
	
	/**
	 * Uses the three-argument classsmsgetparamsdata with an extra flag, otherwise the same as
	 * classsmsget.
	 */
	public static int forgetclasssmsget(String type,String mobile,String flag) throws Exception
	{
		String datapost=Constants.classsmsgetparamsdata(type, mobile,flag).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode = json.optInt("errCode");
		if(  errCode == 0){
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return errCode;
	}
	/**
	 * Returns the whole reply, or null when nothing came back. reqstrinfo is never set here.
	 */
	public static JSONObject sendChangePassWord(String mobile,
			String Password1, String Password2)throws Exception
	{	
		String datapost=Constants.sendChangePassWord(mobile,Password1,Password2).trim();
		// The request carries the new password, so it is not logged
		Log.e("APi", "datapost");
		String jsonString = "";
		JSONObject json = null;
		 try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
		}
		 Log.e("APi","jsonString:"+jsonString);
		 // TextUtils.isEmpty covers both null and "", so a swallowed JEException or an empty reply
		 // returns null instead of being parsed.
		 if (!TextUtils.isEmpty(jsonString)) {
			 json = new JSONObject(jsonString);
		}
		 return json;
			
		
	}
	/**
	 * Same contract as sendChangePassWord: the whole reply, or null on an empty response. The body
	 * and the reply are both logged.
	 */
	public static JSONObject getHousekeeper(String test) throws JSONException{
		String datapost=Constants.getHousekeeperData(test).trim();
		Log.e("APi", "datapost"+datapost);
		String jsonString = "";
		JSONObject json = null;
		 try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
		}
		 Log.e("APi","jsonString:"+jsonString);
		 if (!TextUtils.isEmpty(jsonString)) {
			 json = new JSONObject(jsonString);
		}
		 return json;
		
	}
	/**
	 * The whole reply, or null when the response is empty. errCode is left to the caller.
	 */
	public static JSONObject getSystemMsg(String testaccount, String page) throws Exception{
		String datapost=Constants.getSystemMsgdata(testaccount, page).trim();
		 
		String jsonString = "";
		JSONObject json = null;
		 try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
		}
		 Log.e("APi","jsonString:"+jsonString);
		 if (!TextUtils.isEmpty(jsonString)) {
			 json = new JSONObject(jsonString);
		}
		 return json;
	}
	/**
	 * Date-grouped entries, flattened by jsonselectedlistget like selectedlistget.
	 */
	public static  ArrayList<JSONObject> getEditorRemind(String testaccount,
			String page) throws Exception{
		return jsonselectedlistget(Constants.getEditorReminddata(testaccount,page).trim());
		
	}
	/**
	 * The whole reply, or null when the response is empty.
	 */
	public static JSONObject getEditRemindDetail(String cnewsid, String testaccount) throws JSONException{
		String datapost=Constants.getEditRemindDetailData(cnewsid,testaccount).trim();
		Log.e("APi", "datapost"+datapost);
		String jsonString = "";
		JSONObject json = null;
		 try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e1) {
		}
		 Log.e("APi","jsonString:"+jsonString);
		 if (!TextUtils.isEmpty(jsonString)) {
			 json = new JSONObject(jsonString);
		}
		 return json;
		
	}
	/**
	 * Unlike paymoneyget, info is taken with optJSONObject, so an absent or non-object info
	 * returns null rather than throwing.
	 */
	public static JSONObject drivingsrecordhome(String usertype) throws Exception{
		String datapost=Constants.drivingrecordhomeparamsdata(usertype).trim();
		Log.i("drivingrecord", datapost+"");
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		int errCode=json.optInt("errCode");
		Log.i("drivingrecord", ""+json);
		if(  errCode == 0){
			userjson = json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	/**
	 * Returns info or null. A missing info gives null instead of an exception.
	 */
	public static JSONObject checkoilcoumpstion(String usertype) throws Exception{
		String datapost=Constants.checkoilcoumpstionparamsdata(usertype).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		Log.i("oilcoumpstion", ""+json);
		if(  json.optInt("errCode") == 0){
			userjson = json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns info or null for the stime to etime range. The range strings are passed to the
	 * builder unchanged.
	 */
	public static JSONObject customoilcoumpstionaccount(String usertype,String stime,String etime) throws Exception{
		String datapost=Constants.customoilcoumpstionaccountparamsdata(usertype,stime,etime).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson = json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns the whole reply on both outcomes, and only the error branch sets reqstrinfo.
	 */
	public static JSONObject checktrip(String page,String usertype,String stime,String etime) throws Exception {
		String datapost=Constants.checktripparamsdata(page,usertype,stime,etime).trim();
		Log.i("checktrip", "datapost = " + datapost);
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		Log.i("checktrip", "checktrip" + json);
		if(json.optInt("errCode")==0){
			Log.i("checktrip", "成功");
		}else{
			reqstrinfo=json.optString("errMessage");
			Log.i("checktrip", ""+reqstrinfo);
		}
		return json;
	}
	
	/**
	 * Returns info or null. A missing info gives null.
	 */
	public static JSONObject checktripspecified(String routeid,String usertype,String stime,String etime) throws Exception {
		String datapost=Constants.checktripspecifiedparamsdata(routeid,usertype,stime,etime).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		Log.i("checktrip", "tripdetail" + json);
		if(json.optInt("errCode")==0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns info or null, and logs the whole reply.
	 */
	public static JSONObject drivingscorehome(String usertype)throws Exception{
		String datapost=Constants.drivingscorehomeparamsdata(usertype).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		Log.i("drivingscorehome", " "+json);
		if(  json.optInt("errCode") == 0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	
	/**
	 * drivingmarks and drivingsecuritymarks both build their body with drivingintegralparamsdata,
	 * so equal arguments send the same request.
	 */
	public static JSONObject drivingmarks(String usertype , String page)throws Exception{
		String datapost=Constants.drivingintegralparamsdata(usertype,page).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
		/**
		 * Returns info or null for one year and month, passed as strings.
		 */
		public static JSONObject integral_detail(String usertype 
				,String year, String month) throws Exception {
			String datapost = Constants.integral_detailparamsdata(
					usertype,year,month).trim();
			String jsonString = null;
			JSONObject userjson = null;
			try {
				jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
			} catch (JEException e) {
			}
			JSONObject json = new JSONObject(jsonString);
			if (json.optInt("errCode") == 0) {
				userjson = json.optJSONObject("info");
			} else {
				reqstrinfo = json.optString("errMessage");
			}
			return userjson;
		}
		
	
	/**
	 * Same request as drivingmarks, so equal arguments give the same reply.
	 */
	public static JSONObject drivingsecuritymarks(String usertype , String page)throws Exception{
		String datapost=Constants.drivingintegralparamsdata(usertype,page).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	
	/**
	 * Returns info or null, following the same rules as drivingsrecordhome.
	 */
	public static JSONObject drivingcommentpointsrank(String usertype)throws Exception{
		String datapost = Constants.drivingsmarksrankparamsdata(usertype).trim();
		String jsonString = null;
		JSONObject userjson = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns info or null, following the same rules as drivingsrecordhome.
	 */
	public static JSONObject drivingaction(String usertype,String type , String page)throws Exception{
		String datapost = Constants.drivingactionparamsdata(usertype,type , page).trim();
		String jsonString = null;
		JSONObject userjson = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * json is replaced by info on success. The result is therefore info after a success, null if
	 * that info is absent, and the whole reply, still carrying errCode and errMessage, after an
	 * error.
	 */
	public static JSONObject getCarConditition(String testaccount) throws Exception {
		String datapost = Constants.getCarCondititionData(testaccount).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch(JEException e){}
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			json=json.optJSONObject("info");	
		} else{
			reqstrinfo=json.optString("errMessage");
		}
		return json;
	}
	/**
	 * Same return rules as getCarConditition.
	 */
	public static JSONObject getCheckData(String testaccount) throws Exception{
		String datapost=Constants.getCheckData(testaccount).trim();
		String jsonString =null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		}catch(JEException e){}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = new JSONObject(jsonString);
		if ((json.optInt("errCode")==0)) {
			json = json.optJSONObject("info");
		} else {
			reqstrinfo=json.optString("errMessage");
		}
		return json;
	}
	/**
	 * Returns the whole reply in both cases, and sets reqstrinfo only on error.
	 */
	public static JSONObject getChecklist(String testaccount,String hid) throws Exception{
		String datapost = Constants.getChecklistData(testaccount, hid).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode")==0){
		} else {
			reqstrinfo=json.optString("errMessage");
		}
		return json;
	}
	
	/**
	 * Returns the whole reply on success and null on error, with the reason in reqstrinfo.
	 */
	public static JSONObject getHistoryList(String testaccount) throws Exception{
		String datapost = Constants.getHistoryData(testaccount).trim();
		String jsonString =null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}catch(JEException e){}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = new JSONObject(jsonString);
		if ((json.optInt("errCode")==0)) {
		} else {
			reqstrinfo=json.optString("errMessage");
			json = null;
		}
		return json;
	}
	
	/**
	 * Returns info or null. A missing info gives null.
	 */
	public static JSONObject getAlarmList(String testaccount, String page) throws Exception{
		String datapost = Constants.getAlarmListData(testaccount,page).trim();
		String jsonString =null;
		JSONObject userjson = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode")==0){
			userjson = json.optJSONObject("info");
		} else {
			reqstrinfo=json.optString("errMessage");
		}
		return userjson;
	}
	
	/**
	 * Returns the whole reply, and sets reqstrinfo when errCode is non-zero.
	 */
	public static JSONObject getRequestDevicesn(String testcount) throws JSONException {
		String datapost=Constants.getRequestDevicesn(testcount).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {} 
		Log.i("drivingaction", jsonString + "");
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode") == 0) {
		} else {
			reqstrinfo=json.optString("errMessage");
		}
		return json;
	}
	/**
	 * Returns the whole reply and leaves reqstrinfo untouched even on error, so the caller takes
	 * errMessage from the returned object.
	 */
	public static JSONObject sendBingDevicesnFrist(String sn,String chip,String testcount) throws JSONException{
		String datapost=Constants.sendBingDevicesnFrist(sn, chip, testcount).trim();
		String jsonString =null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");	
		}catch(JEException e){
			
		}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = null;
		json = new JSONObject(jsonString);
		json.optInt("errCode");
		return json;
	}
	/**
	 * Returns the whole reply, and sets reqstrinfo when errCode is non-zero.
	 */
	public static JSONObject sendBingDevicesnSecond(String chexingid,String test) throws JSONException{
		String datapost=Constants.sendBingDevicesnSecond(chexingid,test).trim();
		String jsonString =null;
		 
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");	
		}catch(JEException e){
			
		}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode") != 0) {
			reqstrinfo = json.optString("errMessage");
		} else {
		}
		return json;
	}
	/**
	 * Paged list through jsonlistget, which also updates pagetotal and num.
	 */
	public static ArrayList<JSONObject> SelectBrand(String type,String carclassid,String test) throws Exception{
		return jsonlistget(Constants.SelectBrandcar( type,carclassid,test).trim());
	}
	/**
	 * Returns the whole reply, and sets reqstrinfo when errCode is non-zero.
	 */
	public static JSONObject selectZsShifu(String uid,String type,
			String title) throws JSONException{
		String datapost =Constants.selectZsShifu(uid, type, title).trim();
		String jsonString = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {}
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode") != 0) {
			reqstrinfo = json.optString("errMessage");
		} 
		return json;
	}
	/**
	 * Returns info or null for one year and month. The raw reply is logged first.
	 */
	public static JSONObject act_list_detail(String usertype , String type , 
			String year, String month) throws Exception {
		String datapost = Constants.act_list_detail(
				usertype,type, year,month).trim();
		String jsonString = null;
		JSONObject userjson = null;
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {
		}
		Log.i("drivingaction", "act_list_detail = " + jsonString);
		JSONObject json = new JSONObject(jsonString);
		if (json.optInt("errCode") == 0) {
			userjson = json.optJSONObject("info");
		} else {
			reqstrinfo = json.optString("errMessage");
		}
		return userjson;
	}
	
	
	/**
	 * Returns the whole reply, and sets reqstrinfo on error.
	 */
	public static JSONObject getMastertipMsg(String testaccount, String page)throws Exception{
		String datapost=Constants.getMastertipMsg(testaccount, page).trim();
		String jsonString = null;
		try {
			jsonString=BaseAuthenicationHttpClient.doRequest(datapost, "");
		} catch (JEException e) {}
		Log.i("drivingaction", jsonString+"");
		JSONObject json = new JSONObject(jsonString);
		if ((json.optInt("errCode")==0)) {
		} else {
			reqstrinfo=json.optString("errMessage");
		}
		return json;
	}
	
	/**
	 * Returns info or null, following the same rules as drivingsrecordhome.
	 */
	public static JSONObject cartripreport(String usertype,String routeid) throws Exception{
		String datapost=Constants.cartripreportparamsdata(usertype,routeid).trim();
		String jsonString = null;
		JSONObject userjson=null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		Log.i("cartripreport", "cartripreport = " + jsonString);
		JSONObject json = new JSONObject(jsonString);
		if(  json.optInt("errCode") == 0){
			userjson=json.optJSONObject("info");
		}else{
			reqstrinfo=json.optString("errMessage");
		}
		return userjson; 
	}
	
	/**
	 * Returns the whole reply, and sets reqstrinfo when errCode is non-zero.
	 */
	public static JSONObject SendToMaster( String testaccount,
			String type) throws JSONException{
		String datapost = Constants.SendToMaster(testaccount, type).trim(); 
		String jsonString = null;
		
		try {
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		} catch (JEException e) { 
		}
		JSONObject json = new JSONObject(jsonString);
			if (json.optInt("errCode") != 0) {
				reqstrinfo = json.optString("errMessage");
			}
		return json;
		
	}
	/**
	 * Paged list through jsonlistget.
	 */
	public static ArrayList<JSONObject> collectlistget(String uid,String page) throws Exception
	{
		String datapost=Constants.collectlistparamsdata(uid, page).trim();
       
		return jsonlistget(datapost);
	}
	/**
	 * Returns the whole reply, logged first, and sets reqstrinfo when errCode is non-zero.
	 */
	public static JSONObject isBox(String test)throws JSONException{
		
		String datapost=Constants.isBox(test).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);
		Log.e("API","体验期;"+json);

		if (json.optInt("errCode") != 0) {
			reqstrinfo = json.optString("errMessage");
     	} 
		return json;
		
	} 
	/**
	 * Same contract as isBox: the whole reply, with reqstrinfo set on a non-zero errCode.
	 */
	public static JSONObject rebingBox(String test)throws JSONException{
		
		String datapost=Constants.rebingBox(test).trim();
		String jsonString = null;
		try{
			jsonString = BaseAuthenicationHttpClient.doRequest(datapost,"");
		}
		catch(JEException e){
		}
		JSONObject json = new JSONObject(jsonString);

		if (json.optInt("errCode") != 0) {
			reqstrinfo = json.optString("errMessage");
     	} 
		return json;
		
	}
}
