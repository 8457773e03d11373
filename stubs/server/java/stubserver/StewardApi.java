/* Part of the stand-in for the app's own server (see StubServer): the steward calls, over the data seeded from data/steward.json. */
package stubserver;

import java.util.Map;

final class StewardApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
