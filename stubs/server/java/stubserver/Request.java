/* Part of the stand-in for the app's own server (see StubServer): one request's values. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public final class Request {
	public final String path;
	public final Map<String, String> params;
	public final byte[] body;
	/** The server's own address as the client reached it, for URLs in replies. */
	public final String base;

	Request(String path, Map<String, String> params, byte[] body, String base) {
		this.path = path;
		this.params = params;
		this.body = body;
		this.base = base;
	}

	/** The value sent under the name, "" when it was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	public int num(String name, int fallback) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The user whose session id the request carries, or null. */
	public JsonObject user() {
		return Store.get().userBySid(get("sid"));
	}

	/** As user(), but refuses the call when nobody is logged in. */
	public JsonObject loggedIn() {
		JsonObject user = user();
		if (user == null) {
			throw new Reply.Fail(100, "请先登录");
		}
		return user;
	}
}
