/* Stand-in for the game's server, which can't be had here: a plain HTTP server on 127.0.0.1
 * serving the paths of SanguoEnvironment's addresses. It keeps the statistics reports, answers
 * the version check, serves the update APK it is given, and makes recharge orders. */
package gameserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calrania.sanguoageDK.SanguoEnvironment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServer {
	public static final String APK_PATH = "/update/Sanguo.apk";
	// every request served: its path and parameters
	public final List<String> served = Collections.synchronizedList(new ArrayList<String>());
	// statistics reports: their parameters
	public final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	// recharge orders: order id to amount
	public final Map<String, Integer> orders = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final HttpServer server;

	public GameServer(String newestVersion, byte[] apk) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game_gateway/http.do", exchange -> {
			statistics.add(params(exchange));
			answer(exchange, 200, new byte[0]);
		});
		server.createContext("/game_gateway/webgame_sanguo/update.jsp", exchange -> {
			String answer = newestVersion.equals(params(exchange).get("v")) ? "0|" : "1|" + address() + APK_PATH;
			answer(exchange, 200, answer.getBytes("UTF-8"));
		});
		server.createContext("/update/", exchange -> {
			params(exchange);
			boolean found = exchange.getRequestURI().getPath().equals(APK_PATH);
			answer(exchange, found ? 200 : 404, found ? apk : new byte[0]);
		});
		server.createContext("/http.do", exchange -> {
			Map<String, String> p = params(exchange);
			String answer = "{\"error\":\"1\"}";
			String playerID = p.get("playerID");
			int amount = toInt(p.get("amount"));
			if ("recharge".equals(p.get("serverType")) && playerID != null && playerID.length() > 0 && amount > 0) {
				String orderID = "SG" + (orders.size() + 1);
				orders.put(orderID, amount);
				answer = "{\"error\":\"0\",\"result\":{\"orderID\":\"" + orderID + "\",\"callbackURL\":\""
						+ address() + "/pay/callback\",\"amount\":" + amount + "}}";
			}
			answer(exchange, 200, answer.getBytes("UTF-8"));
		});
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// points the app's addresses here, so that the fixed ones are never called
	public void pointAppHere() {
		SanguoEnvironment.DEBUGHTTP = SanguoEnvironment.OFFICIALHTTP = address() + "/game_gateway/http.do";
		SanguoEnvironment.DEBUGUPDATEHTTP = SanguoEnvironment.OFFICIALUPDATEHTTP = address() + "/game_gateway/webgame_sanguo/update.jsp";
		SanguoEnvironment.DEBUGRECHARGE = SanguoEnvironment.OFFICIALRECHARGE = address() + "/http.do";
	}

	public void stop() {
		server.stop(0);
	}

	private Map<String, String> params(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> p = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		served.add(exchange.getRequestURI().getPath() + " " + p);
		return p;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
