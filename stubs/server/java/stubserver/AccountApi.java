/* Part of the stand-in for the app's own server (see StubServer): the account calls, over the data seeded from data/account.json. */
package stubserver;

import java.util.Map;

final class AccountApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
