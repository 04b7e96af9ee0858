/*
 * Stands in for the SDK's servers, which cannot be had here: the account service (oauth/...), the
 * SDK init (sdk/init.json) and its update file, transaction ids, the signed order reports, the
 * statistics collector, the zone reports and the log upload. It is a small HTTP server on
 * 127.0.0.1:28080 (JDK com.sun.net.httpserver) that keeps its state in memory for the life of the
 * process and answers from that state. Every call is matched by the end of its path, so all the base
 * URLs the SDK builds (/upay/, /upay_sdk/, /stat/, /statup/, /synthesis_sdk/ ...) reach it; form
 * fields come from an application/x-www-form-urlencoded UTF-8 body or the query string.
 * An error is an HTTP status with its message URL-encoded in the EncodedProcessMessage header (what
 * net/ConnectionNet reads), and a body {respCode, message}.
 *
 * Keys (generated once for this project; they guard nothing real), each DER encoded, standard Base64
 * on one line: SERVER_PRIVATE_KEY (RSA 1024, PKCS#8) decrypts the orders; GAME_PUBLIC_KEY (RSA 1024,
 * X.509) checks their signatures; GOOGLE_PLAY_TEST_PRIVATE_KEY (RSA 2048, PKCS#8) signs Google Play
 * test purchases. The other halves are in example/game.properties: rsaPrivate (game, PKCS#8),
 * rsaUpayPublic (server, X.509), googlePublicKey (Google Play test pair, X.509).
 */
package com.brarotra.tales.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers each call by parsing the query string and then the body into one field map, so a body
 * field replaces a query field of the same name. It then routes the path while holding the
 * object's lock, so every call and every test setter or reader sees one consistent state. A thrown
 * Failure becomes its own status and message; any other RuntimeException becomes 500. Logins,
 * registration and guest or third-party logins each mint a fresh access token that maps to an
 * account id. Reported orders are decrypted block by block, their signature is checked over
 * SIGNED_FIELDS, and they are kept only if genTransId issued their transId. Readers such as
 * orders() and events() return new lists.
 */
public class SdkServerStub {

	private static final String HOST = "127.0.0.1";
	private static final int PORT = 28080;
	public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/";
	/** The client id and secret every oauth call must carry (else 621). */
	private static final String CLIENT_ID = "10001001";
	private static final String CLIENT_SECRET = "a1b2c3d4e5f6";

	public static final String SERVER_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgURJuBMNQj5nadwm+0TAOdS+ODqka12uMJRM8fz0BLHwjbn0BA4EcBIXo9t60+SVm4N6cKH0RSreeK9wiTpl5YTSwWAPcFWoGIVOSqvuK7JU0/DXQee7rxmGtADB+shBzTHhqd7SlJna4mqgOFihmrj9zywnKCkkB1fEGppAg6q5Ibh4bjMFjTPYMZGcWMHi5LSdNxhpeE0+ibUQIeFOUjrP6gTHee2N0rMvHV+73qQFex7W3WQQ+nxeng6WSXJKiRlmar9aT+5VaziiKvg822t04/MR7YuKbu3+5GylX7BONIgdqotNMuAbbo+qzOufhZrCX2MCVlRbQBLslv35iHZe/2cqNvKXUxatwLQCSbQCZC3HI3YHNqO8Po6NhmEFdkWdqxQOQKOjQqIuBssXxJmbHR60AA4oRWsJBZHl7UsN/ztt5e/qxKAtC4y1+MjmRy/ThSJ5mWUsOMzYg6yRxCg73Qu8A3rxZDhkDPvkyjlqxEWvTtkiPqWqa8uy2O+2Isfpt6TI7BK/3BJUeTQJtTk2m8s0jBQg75V4bh/BpXQgys1yA5HxwEKD4NJ5RSiY/aJpPUfUeUMrefZpCsKzs51tkIQzJESJK8+5RDFSHv6mHdPNhQJZtXHOp0nxnX26h8AyO7g5d07xHeXbtEzVzPAlFGkLuc887hjpGgeMhnpnuysHnqyNiRSeJ8seXIx/Ym/mAmREe3tHcOWFxKP31LB8la8F8jMNrz43O/24B8dM+DhxsG3ICQnVfopn2rmezrSSAX4SDTaysbNIpRytnxYsQDBDyQxGT3iks==";
	private static final String GAME_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDc/jOsK7pt3F8czhymvPMHA3l6LYqbla6XhZdpgAcqVTrXtwOF8DCG8L5k75tMN/QcDaBolVALzF47xk1H0ULfh5dLKt2zZHSPL8FIgat0nAcFLN0sef3mnypyNptk5TA9QeA07S2J5XzsYi8XYl8+Rw8pdgFguDR0KAjxpTAWQQIDAQAB";
	public static final String GOOGLE_PLAY_TEST_PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDG4/Ra/7cw7q8adW+H2fgY7SxjlE5n0bPVUrjK6bqs/Mh5ZKAqo+sroZ1MfTUIv7HtJm5+tbxkifoFFAjlzVtpv/1YVcPibDncEDtJZcU/XAP/3qRGWMwkedfC1Q7+ZR2EIZneoNr9VZ38amEj6aBZmZw8mciB58OShkcdyHbMev8hsTYzGUh5D5hZqOnMxr6FoEpg6z9wujDL50Ubxox3+gk+8zBbirrazb5RiipdOXgPFXgW6e1Ly0XsWIF8QVwrRRJg4zpQirhMq/3C0MmmOW/dFRsdN+qbXUEFzRjVwyPB/gfsW76WtdIQ/HvkFOsUrG3anmEc5bW4qEJjipJBFrDLWIHLrmYADApqpEYtaCuYi/Xr/KvCnZA8IUjEDEX8nRIXa/z+dt9d16JsjOwLYkIFHMG9k4vhPrDoBsK8TVb9vgkgTEr4XOy31P379NFb6QxfpuIhig+4s9tKWKIJQ8bzvtBFPKyVi4QTB98ZNWrlLVoi7XZfDVHL809aTbARdxW5J5R2Ldcdh2MFlhKbtA+eDPa5GWMDoTXGD82kLHy8phvd3Rrx9J192aY1xOy50uTCLSGrXPPWJAvjPK6ndmSfpecGsrm6LPgfZCRVaz8hqYs5o70kq5aXfqFJVrKph+3w/993Dqm2/CcDxlDrKiG4Mwkxq+u5UK4tVvTjM8RmGm/adfB0+WSHqGFvC/3Gms/0d5UtpSuta6WMjiOMlNX+x1zgcGL0YCpWX0VjdbVJj61B24miB63G7s4CwXtc/1+ZZm77n7jiSbJmt6/egYEHQ2B2wxvixy/Kl8YHguJNFpsXtYts9lB1vG4eAJRzNtSRVRsOTdNMEouuknXw5hiPRdpDg/XAlhImPkZXzMZgBEkmGGkc/wQO0eYdu9ouflYHuVPaKAM1eYTyeaQemaETsRGyFjD5RjezGRXQ1BNrdnhtwuD2RLHSK01W4zgh2m79PwvZb3IigRm8YGyFfuuTUuNs/bNsj5vG1xUyDXrYrLARrAVXcnJfKlcGvQUGY4ZgOcD15SQXJpE7WFONnbNFwF5N6iiIVNZ+wG+H8JDPgaA/k9d7q9AHVG08I+yqIRFsUPOTYUAy87yFgKr/TH8iSknJc0x0ykkJz4/jAiKeO8FDLFkRe4u6RtGb5wYPH18f7gOean/fpbcVz9glq+UK+NV2qg+qeYYGuYUGNUlUQuxHNR0nJAEU4/eggcfibo0/PtEQMVPVrTHkhiMiEYBol8FsBYBP79bAvgEW6/m2o2cR7MXiYKG+ZNuyCthYpXoNwC9CN2OftEU0QSbfETWUd6D30RIt2HwWAHFileTSkzq94bYKjWW6keR1OMfael14TgKtt4QSeGPt3HUk/uzW2+M2x/NtVtjmUVz4IbFpGgP5sY61LwNSXH3OMvNPLfA+vn0/FgGWe9VniOPazTKc9fMIdeEXSG+3xLIpR2Um0fiiEfcRsD8wjH98fDatRJiuqawUODd/D36b+ing+xcINQ55Q62ki25FdFlylQ5DIvjFj0AwS8fFzpk1xDdn84Zlhuz/+OaNFUQRkIvjYE4Oh8mSRFBqKE7H";

	/** The fields, in order, of the string the clients sign for an order ("transId=..&channelTransId=.."). */
	private static final String[] SIGNED_FIELDS = { "transId", "channelTransId", "goodsName", "cpId", "appId",
			"appName", "cpName", "userId", "markMsg", "amount", "currency", "noticeUrl" };
	private static final String[] ZONE_FIELDS = { "userId", "serverId", "token", "channeAction", "channelId",
			"extInfo", "appId", "cpId" };
	private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static SdkServerStub instance;

	/** An error answer: the HTTP status and its message. */
	private static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final SecureRandom random = new SecureRandom();
	/** account id -> the user record the login answers carry as "user" (password included) */
	private final Map<String, JsonObject> accounts = new HashMap<>();
	private final Map<String, String> regions = new HashMap<>();
	private final Map<String, String> idByName = new HashMap<>();
	private final Map<String, String> guestByDevice = new HashMap<>();
	/** thirdServiceName + "/" + thirdUserId -> account id */
	private final Map<String, String> idByThird = new HashMap<>();
	/** access token -> account id */
	private final Map<String, String> tokens = new HashMap<>();
	private final Set<String> withdrawn = new HashSet<>();
	private final Set<String> transIds = new HashSet<>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private final List<Map<String, String>> events = new ArrayList<>();
	private final List<Map<String, String>> logs = new ArrayList<>();
	private final List<Map<String, String>> zoneReports = new ArrayList<>();
	private final List<Map<String, String>> bindings = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId;
	private long transCount;
	private String updateType;
	private String updateUrl;
	private String clientSecret;
	private boolean down;
	private boolean payReportsDown;

	/** Prints each call it answers (the start command sets it). */
	public static volatile boolean verbose;

	private SdkServerStub() {
		reset();
	}

	/** Starts the stand-in once per process (later calls return the running one). */
	public static synchronized SdkServerStub start() {
		if (instance == null) {
			SdkServerStub stub = new SdkServerStub();
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
				server.createContext("/", stub::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "SdkServerStub");
					t.setDaemon(true);
					return t;
				}));
				// Started from a daemon thread, so the dispatcher thread is a daemon too and never keeps
				// the JVM alive.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("SdkServerStub cannot listen on " + HOST + ":" + PORT, e);
			}
			instance = stub;
		}
		return instance;
	}

	/** Forgets everything kept and restores the default configuration. */
	public synchronized void reset() {
		for (Map<?, ?> m : Arrays.asList(accounts, regions, idByName, guestByDevice, idByThird, tokens, orders, files)) {
			m.clear();
		}
		withdrawn.clear();
		transIds.clear();
		events.clear();
		logs.clear();
		zoneReports.clear();
		bindings.clear();
		nextId = 100001;
		updateType = "0";
		updateUrl = BASE_URL + "files/update.apk";
		clientSecret = CLIENT_SECRET;
		down = false;
		payReportsDown = false;
		// The update file is 4096 bytes from a Random seeded with the port, so every reset serves
		// the same bytes rather than a real installable package.
		byte[] apk = new byte[4096];
		new Random(PORT).nextBytes(apk);
		files.put("update.apk", apk);
	}

	/** What sdk/init.json answers in data.verionControl. */
	public synchronized void setUpdate(String updateType, String updateUrl) {
		this.updateType = updateType;
		this.updateUrl = updateUrl;
	}

	/** While down, every call answers 503, as a server out of service. */
	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	/** From now on the oauth calls must carry this client secret: the app's own answers 621. */
	public synchronized void setClientSecret(String secret) {
		clientSecret = secret;
	}

	/** While down, googleplay/reportDatas.json refuses every report (503) and keeps nothing. */
	public synchronized void setPayReportsDown(boolean down) {
		payReportsDown = down;
	}

	/** Serves bytes at .../files/name. */
	public synchronized void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}

	/** Creates a password account as registration does, without its checks; returns its user id. */
	public synchronized String addAccount(String username, String password) {
		return newAccount(username, password, "", "UPAY", 0, "", "").get("id").getAsString();
	}

	/** From now on the token answers 625. */
	public synchronized void withdrawToken(String token) {
		withdrawn.add(token);
	}

	/** The accepted orders (decrypted order JSON, values as strings), one per transId. */
	public synchronized List<Map<String, String>> orders() {
		return new ArrayList<>(orders.values());
	}

	/** The statistics events (entries of the accepted dataJsonArray values). */
	public synchronized List<Map<String, String>> events() {
		return new ArrayList<>(events);
	}

	/** The uploaded log records. */
	public synchronized List<Map<String, String>> logs() {
		return new ArrayList<>(logs);
	}

	/** The accepted zone reports (reportStatGameServer fields). */
	public synchronized List<Map<String, String>> zoneReports() {
		return new ArrayList<>(zoneReports);
	}

	/** The guest-to-third-party bindings: userId, thirdServiceName, thirdUserId, thirdAccessToken. */
	public synchronized List<Map<String, String>> bindings() {
		return new ArrayList<>(bindings);
	}

	/** Signs a Google Play test purchase (its originalJson) as Google would: SHA1withRSA, Base64. */
	public static String signGooglePurchase(String originalJson) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(privateKey(GOOGLE_PLAY_TEST_PRIVATE_KEY));
			s.update(originalJson.getBytes(UTF_8));
			return Base64.getEncoder().encodeToString(s.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String message = null;
		Object answer;
		try {
			Map<String, String> f = new HashMap<>();
			parseForm(f, ex.getRequestURI().getRawQuery());
			parseForm(f, new String(ex.getRequestBody().readAllBytes(), UTF_8));
			synchronized (this) {
				answer = route(ex.getRequestURI().getPath(), f);
			}
		} catch (RuntimeException e) {
			status = e instanceof Failure ? ((Failure) e).status : 500;
			message = e instanceof Failure ? e.getMessage() : "Server error: " + e;
			answer = refusal("respCode", status, message);
			ex.getResponseHeaders().add("EncodedProcessMessage", URLEncoder.encode(message, UTF_8));
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(UTF_8);
		if (verbose) {
			System.out.println("[server] " + ex.getRequestURI().getPath() + " -> " + status
					+ (message == null ? "" : " " + message));
		}
		ex.getResponseHeaders().add("Content-Type",
				answer instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object route(String path, Map<String, String> f) {
		if (down) {
			throw new Failure(503, "Service unavailable");
		}
		if (path.contains("/files/")) {
			byte[] bytes = files.get(path.substring(path.lastIndexOf("/files/") + 7));
			if (bytes == null) {
				throw new Failure(404, "No such file: " + path);
			}
			return bytes;
		}
		if (path.endsWith("sdk/init.json")) {
			return init();
		}
		if (path.contains("oauth/")) {
			if (!CLIENT_ID.equals(f.get("clientId")) || !clientSecret.equals(f.get("clientSecret"))) {
				throw new Failure(621, "Invalid clientId or clientSecret");
			}
			if (path.endsWith("oauth/loginForOAuth.json")) {
				return login(f);
			} else if (path.endsWith("oauth/registForOAuth.json")) {
				return register(f);
			} else if (path.endsWith("oauth/loginWithDeviceIdV2.json")) {
				return guestLogin(f);
			} else if (path.endsWith("oauth/loginWithToken.json")) {
				String token = required(f, "accessToken");
				return loggedIn(accountOf(token), token);
			} else if (path.endsWith("oauth/loginWith3rdService.json")) {
				return thirdLogin(f);
			} else if (path.endsWith("oauth/bindGuest3rdService.json")) {
				return bindGuest(f);
			}
		} else if (path.endsWith("common/genTransId.json") || path.matches(".*common/genTransId/[^/]+")) {
			String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++transCount);
			transIds.add(id);
			return answer("transId", id);
		} else if (path.endsWith("googleplay/reportDatas.json")) {
			if (payReportsDown) {
				throw new Failure(503, "The pay report service is down");
			}
			List<Map<String, String>> checked = new ArrayList<>();
			for (Map<String, String> data : objects(required(f, "datas"), "datas")) {
				checked.add(order(data.get("signedData"), data.get("encryptedData")));
			}
			for (Map<String, String> order : checked) {
				orders.put(order.get("transId"), order);
			}
			return answer("respCode", 200);
		} else if (path.endsWith("pay/reportData") || path.endsWith("pay/test/reportData")) {
			Map<String, String> order = order(f.get("signedData"), f.get("encryptedData"));
			orders.put(order.get("transId"), order);
			return answer("respCode", "201");
		} else if (path.endsWith("datacollection/sdk")) {
			return statistics(f);
		} else if (path.endsWith("common/reportStatGameServer")) {
			Map<String, String> report = new LinkedHashMap<>();
			for (String k : ZONE_FIELDS) {
				report.put(k, value(f, k));
			}
			try {
				accountOf(report.get("token"));
			} catch (Failure e) {
				return refusal("respCode", String.valueOf(e.status), e.getMessage());
			}
			zoneReports.add(report);
			if (verbose) {
				System.out.println("[server] zone report " + report);
			}
			return answer("respCode", "200");
		} else if (path.endsWith("sdk/reportLog.json")) {
			logs.addAll(objects(required(f, "logs"), "logs"));
			return answer("respCode", 200);
		}
		throw new Failure(404, "No such service: " + path);
	}

	private JsonObject init() {
		JsonObject version = new JsonObject();
		version.addProperty("updateType", updateType);
		version.addProperty("updateUrl", updateUrl);
		// the one pay channel the SDK's servers allow: Google Play (its id in payment.properties)
		JsonArray types = new JsonArray();
		types.add(answer("id", "1"));
		JsonObject data = new JsonObject();
		data.add("verionControl", version);
		data.add("payTypes", types);
		JsonObject a = answer("respCode", 200);
		a.add("data", data);
		return a;
	}

	private JsonObject login(Map<String, String> f) {
		String id = idByName.get(value(f, "username"));
		String password = id == null ? "" : accounts.get(id).get("password").getAsString();
		if (password.isEmpty() || !password.equals(f.get("password"))) {
			throw new Failure(454, "Wrong user name or password");
		}
		return loggedIn(accounts.get(id), newToken(id));
	}

	private JsonObject register(Map<String, String> f) {
		String name = value(f, "username");
		String email = value(f, "email");
		if (!name.matches("[a-zA-Z0-9]{6,16}")) {
			throw new Failure(456, "The user name must be 6 to 16 letters or digits");
		} else if (idByName.containsKey(name)) {
			throw new Failure(451, "The user name is already taken");
		} else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Failure(453, "Invalid e-mail address");
		} else if (!value(f, "password").matches("[a-zA-Z0-9]{8,12}")) {
			throw new Failure(452, "The password must be 8 to 12 letters or digits");
		}
		JsonObject user = newAccount(name, value(f, "password"), email, "UPAY", 0, value(f, "deviceId"),
				value(f, "region"));
		return loggedIn(user, newToken(user.get("id").getAsString()));
	}

	private JsonObject guestLogin(Map<String, String> f) {
		String deviceId = required(f, "deviceId");
		String id = guestByDevice.get(deviceId);
		if (id == null) {
			String name;
			do {
				name = "guest" + randomText(8);
			} while (idByName.containsKey(name));
			id = newAccount(name, randomText(10), "", "DEVICEID", 1, deviceId, value(f, "region")).get("id")
					.getAsString();
			guestByDevice.put(deviceId, id);
		}
		return loggedIn(accounts.get(id), newToken(id));
	}

	private JsonObject thirdLogin(Map<String, String> f) {
		String service = required(f, "thirdServiceName");
		String thirdUserId = required(f, "thirdUserId");
		required(f, "thirdAccessToken");
		String id = idByThird.get(service + "/" + thirdUserId);
		if (id == null) {
			JsonObject user = newAccount(service + "_" + thirdUserId, "", "", "THRID", 2, value(f, "deviceId"),
					value(f, "region"));
			id = bindThird(user, service, thirdUserId, value(f, "thirdNickName"));
		}
		return loggedIn(accounts.get(id), newToken(id));
	}

	private JsonObject bindGuest(Map<String, String> f) {
		String token = required(f, "accessToken");
		JsonObject user = accountOf(token);
		String service = required(f, "thirdServiceName");
		String thirdUserId = required(f, "thirdUserId");
		String id = user.get("id").getAsString();
		String bound = idByThird.get(service + "/" + thirdUserId);
		if (bound != null && !bound.equals(id)) {
			throw new Failure(458, "This third-party account is already bound to another account");
		} else if (bound == null) {
			if (!"DEVICEID".equals(user.get("source").getAsString())) {
				throw new Failure(459, "Only a guest account can be bound");
			}
			user.addProperty("source", "THRID");
			user.addProperty("userType", 2);
			bindThird(user, service, thirdUserId, value(f, "thirdNickName"));
			Map<String, String> binding = new LinkedHashMap<>();
			binding.put("userId", id);
			binding.put("thirdServiceName", service);
			binding.put("thirdUserId", thirdUserId);
			binding.put("thirdAccessToken", required(f, "thirdAccessToken"));
			bindings.add(binding);
		}
		JsonObject a = answer("respCode", 200);
		a.addProperty("userId", id);
		a.addProperty("accessToken", token);
		return a;
	}

	/** Binds the third-party account service/thirdUserId to user; returns the user's id. */
	private String bindThird(JsonObject user, String service, String thirdUserId, String nickName) {
		user.addProperty("thirdServiceName", service);
		user.addProperty("thirdNickName", nickName);
		String id = user.get("id").getAsString();
		idByThird.put(service + "/" + thirdUserId, id);
		return id;
	}

	private JsonObject statistics(Map<String, String> f) {
		String plain = "dataJsonArray=" + value(f, "dataJsonArray") + "&time=" + value(f, "time") + "&key=SDK";
		// The clients hash String.getBytes() (the platform charset), which is UTF-8 on Android.
		if (!value(f, "hash").equals(md5Hex(plain.getBytes(UTF_8))) && !value(f, "hash").equals(md5Hex(plain.getBytes()))) {
			return refusal("resultCode", "4001", "hash does not match");
		}
		try {
			List<Map<String, String>> batch = objects(value(f, "dataJsonArray"), "dataJsonArray");
			events.addAll(batch);
			if (verbose) {
				List<String> ids = new ArrayList<>();
				for (Map<String, String> event : batch) {
					ids.add(event.get("eventId"));
				}
				System.out.println("[server] statistics events kept, eventId " + String.join(", ", ids));
			}
		} catch (Failure e) {
			return refusal("resultCode", "4002", e.getMessage());
		}
		return answer("resultCode", "2000");
	}

	/** Decrypts and verifies one reported order; the order's transId must be one this server issued. */
	private Map<String, String> order(String signedData, String encryptedData) {
		Map<String, String> order;
		try {
			PrivateKey key = privateKey(SERVER_PRIVATE_KEY);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
			byte[] data = urlSafeBase64(encryptedData);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int off = 0; off < data.length; off += block) {
				out.writeBytes(cipher.doFinal(data, off, Math.min(block, data.length - off)));
			}
			order = strings(JsonParser.parseString(out.toString(UTF_8)).getAsJsonObject());
		} catch (Exception e) {
			throw new Failure(461, "encryptedData cannot be decrypted");
		}
		StringBuilder plain = new StringBuilder();
		for (String k : SIGNED_FIELDS) {
			String v = order.get(k);
			if ("amount".equals(k) && v != null && v.matches("-?[0-9.]+(E-?[0-9]+)?")) {
				// the clients sign the double as Java prints it, e.g. 1.0 where the JSON may hold 1
				v = String.valueOf(Double.parseDouble(v));
			}
			plain.append(plain.length() == 0 ? "" : "&").append(k).append('=').append(v);
		}
		if (!verify(plain.toString(), signedData) && !verify(plain.toString().trim(), signedData)) {
			throw new Failure(460, "signedData does not verify");
		} else if (!transIds.contains(order.get("transId"))) {
			throw new Failure(462, "Unknown transId");
		}
		return order;
	}

	private static boolean verify(String plain, String signedData) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(GAME_PUBLIC_KEY))));
			s.update(plain.getBytes(UTF_8));
			return s.verify(urlSafeBase64(signedData));
		} catch (Exception e) {
			return false;
		}
	}

	private JsonObject newAccount(String username, String password, String email, String source, int userType,
			String deviceId, String region) {
		String id = String.valueOf(nextId++);
		JsonObject user = new JsonObject();
		user.addProperty("username", username);
		user.addProperty("password", password);
		user.addProperty("email", email);
		user.addProperty("mobile", 0);
		user.addProperty("source", source);
		user.addProperty("id", id);
		user.addProperty("userType", userType);
		user.addProperty("deviceId", deviceId);
		user.addProperty("thirdServiceName", "");
		user.addProperty("thirdNickName", "");
		accounts.put(id, user);
		regions.put(id, region);
		idByName.put(username, id);
		return user;
	}

	private String newToken(String id) {
		String token = randomText(32);
		tokens.put(token, id);
		return token;
	}

	private JsonObject accountOf(String token) {
		if (withdrawn.contains(token)) {
			throw new Failure(625, "The access token has been withdrawn");
		} else if (!tokens.containsKey(token)) {
			throw new Failure(624, "Invalid access token");
		}
		return accounts.get(tokens.get(token));
	}

	private JsonObject loggedIn(JsonObject user, String token) {
		String id = user.get("id").getAsString();
		JsonObject a = answer("accessToken", token);
		a.addProperty("userId", id);
		a.addProperty("user", user.toString());
		a.addProperty("region", regions.get(id));
		a.addProperty("mobile", 0);
		return a;
	}

	private String randomText(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
		}
		return sb.toString();
	}

	private static JsonObject answer(String key, Object value) {
		JsonObject a = new JsonObject();
		if (value instanceof Number) {
			a.addProperty(key, (Number) value);
		} else {
			a.addProperty(key, (String) value);
		}
		return a;
	}

	/** An answer that refuses: its code under key, and the message. */
	private static JsonObject refusal(String key, Object code, String message) {
		JsonObject a = answer(key, code);
		a.addProperty("message", message);
		return a;
	}

	/** The objects of a JSON array text, each with its values as strings. */
	private static List<Map<String, String>> objects(String text, String field) {
		List<Map<String, String>> list = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
				list.add(strings(e.getAsJsonObject()));
			}
		} catch (RuntimeException e) {
			throw new Failure(400, field + " is not a JSON array of objects");
		}
		return list;
	}

	private static Map<String, String> strings(JsonObject o) {
		Map<String, String> map = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getValue().isJsonNull()) {
				map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		return map;
	}

	private static String value(Map<String, String> f, String key) {
		return f.getOrDefault(key, "");
	}

	private static String required(Map<String, String> f, String key) {
		if (value(f, key).isEmpty()) {
			throw new Failure(400, "Missing parameter " + key);
		}
		return f.get(key);
	}

	private static void parseForm(Map<String, String> f, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	private static PrivateKey privateKey(String base64) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
	}

	/** The clients send Base64 with '-' and '_' for '+' and '/' (padding kept). */
	private static byte[] urlSafeBase64(String text) {
		return Base64.getUrlDecoder().decode(text.replace('+', '-').replace('/', '_'));
	}

	private static String md5Hex(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
