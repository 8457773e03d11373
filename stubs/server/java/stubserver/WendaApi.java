/* Part of the stand-in for the app's own server (see StubServer): the wenda calls, over the data seeded from data/wenda.json. */
package stubserver;

import java.util.Map;

final class WendaApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
