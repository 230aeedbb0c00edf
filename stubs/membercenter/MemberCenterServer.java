/*
 * Stand-in for the member center (a sign-in service) and the game's login server: one HTTPS server
 * on 127.0.0.1:5002, the port the code names. The hosts file in stubs/ (-Djdk.net.hosts.file) maps
 * the member center's names here, and the certificate made by keytool at build time (the trust
 * store, -Djavax.net.ssl.trustStore) is its key.
 *   /game/, /gametest/      the login page; its form posts to login, which issues a token (a guest
 *                           account when no account is given) and hands it to the "i17game" bridge
 *   /membercenter/verify/   the token check: {"status":0,"i17game_token":...} for an issued token
 *   /login                  the login server: accepts a login whose token (access_token, or ext2
 *                           for Facebook) was issued here
 */
package membercenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class MemberCenterServer {
	public static final int PORT = 5002;
	private static HttpsServer server;
	/** Issued token to account. */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/game/", MemberCenterServer::loginPage);
		server.createContext("/gametest/", MemberCenterServer::loginPage);
		server.createContext("/membercenter/verify/", MemberCenterServer::verify);
		server.createContext("/login", MemberCenterServer::gameLogin);
		server.start();
	}

	/** Logs the account in (a new guest account when it is empty) and gives the token issued for it. */
	public static String login(String account) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return token;
	}

	private static void loginPage(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith("/login")) {
			send(exchange, "text/html", "<form method=\"post\" action=\"login\">Account <input name=\"account\">"
					+ " <button>Login</button> (empty: guest)</form>");
			return;
		}
		String account = form(exchange).getOrDefault("account", "");
		String script = "";
		if (account.isEmpty()) {
			account = UUID.randomUUID().toString();
			script = "i17game.setUuid(" + JSONObject.quote(account) + ");";
		}
		script += "i17game.login(" + JSONObject.quote(account) + "," + JSONObject.quote(login(account)) + ");";
		send(exchange, "text/html", "<script>" + script + "</script>");
	}

	private static void verify(HttpExchange exchange) throws IOException {
		String token = exchange.getRequestHeaders().getFirst("token");
		JSONObject answer = new JSONObject();
		try {
			if (token != null && tokens.containsKey(token)) {
				answer.put("status", 0).put("i17game_token", token);
			} else {
				answer.put("status", 1).put("msg", "token not valid");
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		send(exchange, "application/json", answer.toString());
	}

	private static void gameLogin(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String token = form.containsKey("access_token") ? form.get("access_token") : form.get("ext2");
		String account = token == null ? null : tokens.get(token);
		JSONObject answer = new JSONObject();
		try {
			if (account != null) {
				answer.put("status", "ok").put("common", new JSONObject().put("uid", account))
						.put("ext", new JSONObject().put("channel", form.get("channel")).toString());
			} else {
				answer.put("status", "fail").put("data", new JSONObject().put("error_no", "1001").put("error", "token not valid"));
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		send(exchange, "application/json", answer.toString());
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
