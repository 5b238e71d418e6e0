/*
 * Stand-in server routes (see PlatformServer): not the real service. The game-update gateway
 * (GetGamePackageInfo) and the apk it points at, served from this server with Range support.
 */
package standin;

import org.json.JSONObject;

public final class UpdateRoutes {

	/** Where the server serves the apk. */
	public static final String APK_PATH = "/download/game/puzzle.apk";
	/** The newest game version the server announces; null: no package for this game (404). */
	public static volatile String version = "1.0.1";
	/** The apk's bytes; null: no apk published (DownLoadUrl ""). */
	public static volatile byte[] apk = makeApk(150001);

	private UpdateRoutes() {
	}

	/** Deterministic bytes of the given size. */
	public static byte[] makeApk(int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + i / 251);
		}
		return bytes;
	}

	static void install(final PlatformServer server) {
		server.route("/gateway/platform/Gyyx/GetGamePackageInfo/", req -> {
			if (req.param("client_id").isEmpty() || req.param("sign").isEmpty()) {
				return PlatformServer.json(400, new JSONObject().put("error", "invalid_request"));
			}
			if (version == null) {
				return PlatformServer.json(404, new JSONObject().put("error", "no_package"));
			}
			return PlatformServer.json(new JSONObject().put("Version", version)
					.put("DownLoadUrl", apk == null ? "" : server.base() + APK_PATH));
		});
		server.route(APK_PATH, req -> {
			byte[] bytes = apk;
			if (bytes == null) {
				return PlatformServer.json(404, new JSONObject().put("error", "not_found"));
			}
			String range = req.header("Range");
			if (!range.startsWith("bytes=")) {
				return PlatformServer.bytes(200, "application/vnd.android.package-archive", bytes);
			}
			String[] se = range.substring(6).split("-", 2);
			int start = Integer.parseInt(se[0].trim());
			int end = se[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(se[1].trim()), bytes.length - 1);
			if (start > end) {
				return PlatformServer.bytes(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + bytes.length);
			}
			byte[] part = new byte[end - start + 1];
			System.arraycopy(bytes, start, part, 0, part.length);
			return PlatformServer.bytes(206, "application/vnd.android.package-archive", part)
					.header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		});
	}
}
