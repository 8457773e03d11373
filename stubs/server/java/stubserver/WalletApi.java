/* Part of the stand-in for the app's own server (see StubServer): the wallet calls, over the data seeded from data/wallet.json. */
package stubserver;

import java.util.Map;

final class WalletApi implements StubServer.Area {
	@Override
	public void register(Map<String, Api> api, Map<String, StubServer.Page> pages) {
	}
}
