/*
 * Stand-in for the app's server, which can't be had here. A small HTTPS server on port 35357 that
 * answers every form POST the app sends (the msgtype table in the README): it keeps accounts,
 * login tokens, profiles and scores in memory while it runs, reads books, lessons, exercises and
 * question sets from a data file, and answers a GET of any picture or sound URL with a placeholder
 * file from stubs/media. Every host name the app calls reaches it through stubs/hosts.
 *
 * Run alone: StubServer [data file], with -Dstub.dir pointing at stubs/ (default "stubs").
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	public static final int PORT = 35357;
	/** Profile fields by the type number that msgtype 7 sends. */
	private static final String[] FIELDS = { null, "username", "sex", "age", "tel", "school", "grade", "clazz" };

	private final File dir;
	private final JsonObject data;
	private final Map<String, JsonObject> accounts = new HashMap<>();
	private final JsonArray scores = new JsonArray();
	/** When set, the next form POST to a path ending so gets an error page, as a failing server answers. */
	public static volatile String failNext;

	public StubServer(File dir, File dataFile) throws Exception {
		this.dir = dir;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, JsonObject.class);
		}
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(System.getProperty("stub.dir", "stubs"));
		new StubServer(dir, args.length > 0 ? new File(args[0]) : new File(dir, "data.json")).start();
		System.out.println("stand-in server listening on 127.0.0.1:" + PORT);
	}

	/** Starts the stand-in with stubs/data.json once per JVM; later calls find it running. */
	public static synchronized void ensureStarted() throws Exception {
		if (System.getProperty("stub.started") == null) {
			main(new String[0]);
			System.setProperty("stub.started", "true");
		}
	}

	public void start() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		byte[] body;
		String type;
		int status = 200;
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod())) {
			File media = new File(dir, path.endsWith(".mp3") ? "media/sound.mp3" : "media/picture.jpg");
			body = Files.readAllBytes(media.toPath());
			type = path.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg";
		} else if (failNext != null && path.endsWith(failNext)) {
			failNext = null;
			body = "<html><body>Server Error</body></html>".getBytes(StandardCharsets.UTF_8);
			type = "text/html";
			status = 500;
		} else {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = answer(parse(form)).toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	synchronized JsonObject answer(Map<String, String> f) {
		String userid = f.getOrDefault("userid", "");
		JsonObject account = accounts.get(userid);
		boolean tokenValid = account != null && account.get("token").getAsString().equals(f.get("usertoken"));
		JsonObject reply = new JsonObject();
		switch (f.getOrDefault("msgtype", "")) {
		case "1": // books and their lessons
			reply.addProperty("result", "true");
			reply.add("data", data.get("books"));
			return reply;
		case "2": // the exercises of one lesson and exam type
			JsonArray exams = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("exams")) {
				JsonObject exam = e.getAsJsonObject();
				if (str(exam, "lesson_id").equals(f.get("lessonid")) && str(exam, "exam_type").equals(f.get("exam_type"))) {
					exams.add(exam);
				}
			}
			reply.addProperty("result", "true");
			reply.add("data", exams);
			return reply;
		case "3": // register
			if (userid.isEmpty() || account != null) {
				reply.addProperty("result", false);
				reply.addProperty("error", "该账号已注册，请直接登录");
				return reply;
			}
			account = new JsonObject();
			account.addProperty("password", f.getOrDefault("password", ""));
			account.addProperty("token", "");
			for (int i = 1; i < FIELDS.length; i++) {
				account.addProperty(FIELDS[i], "");
			}
			accounts.put(userid, account);
			reply.addProperty("result", true);
			return reply;
		case "4": // login: a fresh token replaces the user's old one
			if (account == null || !str(account, "password").equals(f.get("password"))) {
				reply.addProperty("result", false);
				reply.addProperty("error", "账号或密码错误");
				return reply;
			}
			account.addProperty("token", UUID.randomUUID().toString());
			reply.addProperty("result", true);
			reply.addProperty("usertoken", str(account, "token"));
			return reply;
		case "5": // profile
		case "6": // personal page
			reply.addProperty("result", String.valueOf(tokenValid));
			if (tokenValid) {
				for (int i = 1; i < FIELDS.length; i++) {
					reply.addProperty(FIELDS[i], str(account, FIELDS[i]));
				}
			}
			return reply;
		case "7": // save one profile field
			int field = Integer.parseInt(f.getOrDefault("type", "0"));
			boolean saved = tokenValid && field >= 1 && field < FIELDS.length;
			if (saved) {
				account.addProperty(FIELDS[field], f.getOrDefault("value", ""));
			}
			reply.addProperty("result", String.valueOf(saved));
			return reply;
		case "9": // token check: 0 current, 1 replaced by a newer login, 2 no such user
			reply.addProperty("result", "true");
			reply.addProperty("token_check", account == null ? "2" : tokenValid ? "0" : "1");
			return reply;
		case "10": // the user's saved scores
			JsonArray list = new JsonArray();
			for (JsonElement e : scores) {
				if (tokenValid && str(e.getAsJsonObject(), "userid").equals(userid)) {
					list.add(e);
				}
			}
			reply.addProperty("result", String.valueOf(tokenValid));
			reply.add("score_list", list);
			return reply;
		case "11": // one question set, in the shape of its screen's bean
			JsonObject detail = examDetail(f.get("lesson_id"), f.get("question_type"));
			JsonArray questions = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("questions")) {
				JsonObject set = e.getAsJsonObject();
				if (str(set, "lesson_id").equals(f.get("lesson_id")) && str(set, "question_type").equals(f.get("question_type"))) {
					questions = set.getAsJsonArray("question_list");
				}
			}
			reply.addProperty("question_type_name", detail == null ? "" : str(detail, "question_type_name"));
			reply.addProperty("lesson_id", f.get("lesson_id"));
			reply.addProperty("exam_type", f.get("exam_type"));
			reply.addProperty("userid", userid);
			reply.addProperty("question_list_count", String.valueOf(questions.size()));
			reply.addProperty("unit_id", f.get("unit_id"));
			reply.addProperty("question_type", f.get("question_type"));
			reply.add("question_list", questions);
			return reply;
		case "12": // save one score record
			if (account == null) {
				reply.addProperty("result", "false");
				return reply;
			}
			JsonObject score = new JsonObject();
			score.addProperty("score_id", String.valueOf(scores.size() + 1));
			score.addProperty("userid", userid);
			for (String key : new String[] { "unit_id", "lesson_id", "total_time", "exam_type", "question_type", "question_list" }) {
				score.addProperty(key, f.get(key));
			}
			score.addProperty("exam_score", f.get("score"));
			score.addProperty("lesson_name", lessonName(f.get("lesson_id")));
			JsonObject exam = examDetail(f.get("lesson_id"), f.get("question_type"));
			score.addProperty("exam_type_name", exam == null ? "" : str(exam, "exam_type_name"));
			score.addProperty("question_type_name", exam == null ? "" : str(exam, "question_type_name"));
			score.addProperty("exam_dt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			scores.add(score);
			reply.addProperty("result", "true");
			return reply;
		default:
			reply.addProperty("result", "false");
			reply.addProperty("error", "unknown msgtype");
			return reply;
		}
	}

	/** The exam_list entry of that lesson and question type, with its exam's exam_type_name. */
	private JsonObject examDetail(String lessonId, String questionType) {
		for (JsonElement e : data.getAsJsonArray("exams")) {
			JsonObject exam = e.getAsJsonObject();
			for (JsonElement d : exam.getAsJsonArray("exam_list")) {
				JsonObject detail = d.getAsJsonObject();
				if (str(exam, "lesson_id").equals(lessonId) && str(detail, "question_type").equals(questionType)) {
					JsonObject found = detail.deepCopy();
					found.addProperty("exam_type_name", str(exam, "exam_type_name"));
					return found;
				}
			}
		}
		return null;
	}

	private String lessonName(String lessonId) {
		for (JsonElement book : data.getAsJsonArray("books")) {
			for (JsonElement lesson : book.getAsJsonObject().getAsJsonArray("book_lesson")) {
				if (str(lesson.getAsJsonObject(), "lesson_id").equals(lessonId)) {
					return str(lesson.getAsJsonObject(), "lesson_name");
				}
			}
		}
		return "";
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}
