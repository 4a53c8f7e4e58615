// Stand-in for the game's own HTTP servers (update check, pay notify, MM error report, event messages),
// on 127.0.0.1:9000 with the JDK's HTTP server, for the tests and the example; not part of the plug-in.
// The update check answers from newestVersion, the APK it names is served, and every other request is
// kept in requests and answered "ok".
package com.jallatro.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameServerStub {
	public static final int PORT = 9000;
	public static final String APK_PATH = "/GameServer/apk/game_update.apk";
	public static final byte[] APK = "stand-in update package".getBytes();
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public static int newestVersion = 2;
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body;
				if (path.equals("/GameServer/game_upgrade_v")) {
					body = upgrade(exchange.getRequestURI().getQuery()).getBytes("UTF-8");
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				} else if (path.equals(APK_PATH)) {
					body = APK;
				} else {
					requests.add(exchange.getRequestURI().toString());
					body = "ok".getBytes();
				}
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	private static String upgrade(String query) {
		int version = 0;
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("version=")) {
				version = Integer.parseInt(pair.substring("version=".length()));
			}
		}
		return "{\"chinaMobile\":1,\"unicom\":2,\"telicom\":3,\"otherChargeType\":0,\"up\":" + (version < newestVersion)
				+ ",\"title\":\"发现新版本\",\"url\":\"http://update.example:" + PORT + APK_PATH + "\",\"type\":\"1\""
				+ ",\"items\":\"版本" + newestVersion + "\",\"name\":\"game_update.apk\"}";
	}
}
