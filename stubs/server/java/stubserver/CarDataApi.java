/* Part of the stand-in for the app's own server (see StubServer): the cardata calls, over the data seeded from data/cardata.json. */
package stubserver;

import java.util.Map;

final class CarDataApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
