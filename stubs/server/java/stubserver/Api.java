/* Part of the stand-in for the app's own server (see StubServer): one call of the app's API. */
package stubserver;

import com.google.gson.JsonObject;

public interface Api {
	/** Computes the reply from the request and the stored data; may throw Reply.Fail. */
	JsonObject handle(Request req);
}
