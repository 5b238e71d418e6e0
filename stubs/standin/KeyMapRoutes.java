/*
 * Stand-in server routes (see PlatformServer): not the real service. The controller key-map
 * server: /keymap/time answers the newest map's time as JSON controllerKeyMapTime (0 while it has
 * no map), /keymap/file sends the map file (404 while it has none). A run or test gives it a map
 * with setMap(path, time), e.g. from the start: standin.KeyMapRoutes.setMap /tmp/keymap.xml 1700000000000
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class KeyMapRoutes {
	private static byte[] map;
	private static long time;

	private KeyMapRoutes() {
	}

	/** The server's map from now on: the file's bytes, with time (ms) as its newest map time. */
	public static synchronized void setMap(String path, long mapTime) throws IOException {
		map = Files.readAllBytes(Paths.get(path));
		time = mapTime;
	}

	static void install(PlatformServer server) {
		synchronized (KeyMapRoutes.class) {
			map = null;
			time = 0;
		}
		server.route("/keymap/time", req -> {
			synchronized (KeyMapRoutes.class) {
				return PlatformServer.json(new JSONObject().put("controllerKeyMapTime", time));
			}
		});
		server.route("/keymap/file", req -> {
			synchronized (KeyMapRoutes.class) {
				return map == null ? PlatformServer.json(404, new JSONObject().put("error", "no_map"))
						: PlatformServer.bytes(200, "application/xml", map);
			}
		});
	}
}
