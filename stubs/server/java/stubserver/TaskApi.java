/* Part of the stand-in for the app's own server (see StubServer): the task calls, over the data seeded from data/task.json. */
package stubserver;

import java.util.Map;

final class TaskApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
