/* Part of the stand-in for the app's own server (see StubServer): the people calls, over the data seeded from data/people.json. */
package stubserver;

import java.util.Map;

final class PeopleApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
