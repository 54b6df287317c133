/*
 * Backend stand-in: a small working replacement for the app's web backend, which can't be had here.
 * It answers the form POSTs that the app's APIObject classes send to
 * https://www.sample-backend.example/App_API/1.0/*.php (the partners list over plain http), keeps the
 * users in memory, checks passwords, stores fitpoints, "mails" new passwords by printing them, and lists
 * the partners of stubs/partners.tsv with the logos of stubs/logos/, which it serves itself.
 *
 * Start it alone from the project root (ports 80 and 443, so as root), after `mvn test-compile` has made
 * its keystore:
 *   java -Djavax.net.ssl.keyStore=target/backend-stub.p12 -Djavax.net.ssl.keyStorePassword=backend-stub stubs/backend/BackendStub.java
 * The app reaches it through the hosts file stubs/hosts, given to its JVM with -Djdk.net.hosts.file, and
 * trusts its certificate through -Djavax.net.ssl.trustStore=target/backend-stub.p12.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class BackendStub {

	private static final String API = "/App_API/1.0/";

	private static class User {
		int id;
		String name;
		String email;
		String password;
		int fitpoints;
	}

	private final Map<String, User> users = new HashMap<>();
	private final Path dir;
	private int nextId = 1;

	public BackendStub(Path dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		new BackendStub(Paths.get(args.length > 0 ? args[0] : "stubs")).start(80, 443);
		System.out.println("Backend stand-in listening on 127.0.0.1:80 and :443");
	}

	/** Starts the stand-in on ports 80 and 443 unless this JVM already runs one; tests call it. */
	public static synchronized void startOnce() throws IOException, GeneralSecurityException {
		if (System.getProperty("backend.stub.started") == null) {
			new BackendStub(Paths.get("stubs")).start(80, 443);
			System.setProperty("backend.stub.started", "true");
		}
	}

	/**
	 * Plain HTTP serves only the partners and their logos; every call that carries a user's data goes
	 * over HTTPS, with the key of the keystore that -Djavax.net.ssl.keyStore names.
	 */
	public void start(int port, int securePort) throws IOException, GeneralSecurityException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(API + "get_partners.php", this::api);
		server.createContext("/logos/", this::logo);
		server.start();
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", securePort), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		secure.createContext(API, this::api);
		secure.start();
	}

	private synchronized void api(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String endpoint = exchange.getRequestURI().getPath().substring(API.length());
		String answer;
		switch (endpoint) {
			case "register.php": answer = register(form); break;
			case "login.php": answer = login(form); break;
			case "forgotpassword.php": answer = forgotPassword(form); break;
			case "changepassword.php": answer = changePassword(form); break;
			case "update_fitpoints.php": answer = updateFitpoints(form); break;
			case "get_partners.php": answer = partners(exchange.getRequestHeaders().getFirst("Host")); break;
			default:
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
		}
		send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	private String register(Map<String, String> form) {
		String name = form.getOrDefault("username", "");
		String email = form.getOrDefault("email", "");
		String password = form.getOrDefault("password", "");
		if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
			return answer(1, "Please fill in all fields.");
		}
		if (users.containsKey(name)) {
			return answer(2, "This username is already taken.");
		}
		if (byEmail(email) != null) {
			return answer(3, "This e-mail address is already registered.");
		}
		User user = new User();
		user.id = nextId++;
		user.name = name;
		user.email = email;
		user.password = password;
		users.put(name, user);
		return answer(0, "Registration successful.");
	}

	private String login(Map<String, String> form) {
		User user = authorised(form.get("username"), form.get("password"));
		if (user == null) {
			return answer(1, "Wrong username or password.");
		}
		return "{\"errorcode\":0,\"description\":\"Login successful.\",\"id_user\":" + user.id
				+ ",\"fitpoints\":" + user.fitpoints + "}";
	}

	/** The app sends the e-mail address in the field username. */
	private String forgotPassword(Map<String, String> form) {
		User user = byEmail(form.getOrDefault("username", ""));
		if (user == null) {
			return answer(1, "This e-mail address is not registered.");
		}
		StringBuilder password = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 8; i++) {
			password.append("abcdefghkmnpqrstuvwxyz23456789".charAt(random.nextInt(30)));
		}
		user.password = md5(password.toString());
		// The mail stand-in: the message goes to this program's output.
		System.out.println("Mail to " + user.email + ": your new password is " + password);
		return answer(0, "A new password has been sent.");
	}

	private String changePassword(Map<String, String> form) {
		User user = authorised(form.get("username"), form.get("oldpassword"));
		String newPassword = form.getOrDefault("newpassword", "");
		if (user == null || newPassword.isEmpty()) {
			return answer(1, "The old password is wrong.");
		}
		user.password = newPassword;
		return answer(0, "Password changed.");
	}

	private String updateFitpoints(Map<String, String> form) {
		User user = authorised(form.get("username"), form.get("password"));
		if (user == null) {
			return answer(1, "Wrong username or password.");
		}
		try {
			user.fitpoints = Integer.parseInt(form.getOrDefault("fitpoints", ""));
		} catch (NumberFormatException e) {
			return answer(2, "Fitpoints must be a number.");
		}
		return answer(0, "Fitpoints updated.");
	}

	private String partners(String host) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (Map.Entry<String, String> partner : readPartners().entrySet()) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append("{\"url_pic\":\"http://").append(host).append("/logos/").append(partner.getKey())
					.append("\",\"url_dest\":\"").append(partner.getValue()).append("\"}");
		}
		return json.append(']').toString();
	}

	/** Serves only the logos that partners.tsv names. */
	private void logo(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/logos/".length());
		if (!readPartners().containsKey(name)) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(dir.resolve("logos").resolve(name)));
	}

	/** partners.tsv: a logo file name and the partner's page, tab-separated, one partner a line. */
	private Map<String, String> readPartners() throws IOException {
		Map<String, String> partners = new LinkedHashMap<>();
		List<String> lines = Files.readAllLines(dir.resolve("partners.tsv"), StandardCharsets.UTF_8);
		for (String line : lines) {
			String[] fields = line.split("\t");
			if (fields.length == 2) {
				partners.put(fields[0], fields[1]);
			}
		}
		return partners;
	}

	private User authorised(String name, String password) {
		User user = name == null ? null : users.get(name);
		return user != null && user.password.equals(password) ? user : null;
	}

	private User byEmail(String email) {
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private static String answer(int code, String description) {
		return "{\"errorcode\":" + code + ",\"description\":\"" + description + "\"}";
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
