package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the quiz server, for tests and the start command. It listens on 127.0.0.1 and
 * answers the app's calls (/fhqrel|fhqtest|release|test/<action>, /cricket/Query.jsp?action=...,
 * /pn/GCMNotification?shareRegId=1) from what it is sent and what it keeps in memory; its question
 * bank and product catalogue are read from stubs/quizserver/bank.json. It also serves the images it
 * names under /images/<name> as small PNGs of one solid circle.
 */
public class QuizServer {

	static final String BANK = "stubs/quizserver/bank.json";

	static class User {
		int id, coins;
		String name = "", fbId, appVer, regId;
		Map<String, String> info = new HashMap<String, String>();
		Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
		User(int id) { this.id = id; }
	}

	static class Player {
		User user;
		boolean initiator, played;
		int right, wrong, score;
	}

	static class Challenge {
		int id, subcategoryId;
		Date initiated = new Date();
		JSONArray questions;
		Player[] players = { new Player(), new Player() };
		boolean completed() { return players[0].played && players[1].played; }
		boolean winner(Player p) {
			return completed() && p.score >= players[p == players[0] ? 1 : 0].score;
		}
	}

	final HttpServer http;
	final JSONObject bank;
	final Set<String> images = new HashSet<String>();
	final Random random = new Random();
	final Map<String, Integer> uuids = new HashMap<String, Integer>();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, Challenge> challenges = new LinkedHashMap<Integer, Challenge>();
	final List<Map<String, String>> metrics = new ArrayList<Map<String, String>>();
	final Map<String, Map<String, String>> lastForms = new HashMap<String, Map<String, String>>();
	int nextUserId = 101, nextChallengeId = 1;

	QuizServer(int port) throws IOException, JSONException {
		bank = new JSONObject(new String(Files.readAllBytes(Paths.get(BANK)), StandardCharsets.UTF_8));
		JSONArray quizzes = bank.getJSONArray("quizzes");
		for (int i = 0; i < quizzes.length(); i++) {
			JSONObject q = quizzes.getJSONObject(i);
			if (q.has("thumbnail")) {
				images.add(q.getString("thumbnail"));
				images.add(q.getString("inner_thumbnail"));
			}
		}
		images.add(bank.getJSONObject("theme").getString("image"));
		JSONArray cards = bank.getJSONArray("ad_cards");
		for (int i = 0; i < cards.length(); i++)
			images.add(cards.getJSONObject(i).getString("image"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on a free port of 127.0.0.1. */
	public static QuizServer start() throws IOException, JSONException {
		return new QuizServer(0);
	}

	public static QuizServer start(int port) throws IOException, JSONException {
		return new QuizServer(port);
	}

	/** "http://127.0.0.1:PORT", the value for the system property quiz.server. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** For tests: the registration id the push server call (shareRegId) kept for a user, or null. */
	public synchronized String regId(int userId) {
		User u = users.get(userId);
		return u == null ? null : u.regId;
	}

	/** Start command: java quizserver.QuizServer [port]; prints the URL and serves until killed. */
	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out = null;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/images/") && images.contains(path.substring(8))) {
			out = png(path.substring(8).hashCode());
			type = "image/png";
		} else {
			Map<String, String> p = new HashMap<String, String>();
			decode(ex.getRequestURI().getRawQuery(), "UTF-8", p);
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
				String cs = ctype.contains("charset=") ? ctype.substring(ctype.indexOf("charset=") + 8) : "UTF-8";
				decode(new String(body, cs), cs, p);
			}
			String action = null;
			boolean jsp = path.equals("/cricket/Query.jsp");
			if (path.matches("/(fhqrel|fhqtest|release|test)/\\w+"))
				action = path.substring(path.lastIndexOf('/') + 1);
			else if (jsp)
				action = p.get("action");
			else if (path.equals("/pn/GCMNotification") && "1".equals(p.get("shareRegId")))
				action = "shareRegId";
			if (action != null) {
				String r;
				try {
					r = answer(action, p, jsp).toString();
				} catch (Exception e) {
					r = "{\"status\":0}";
				}
				out = r.getBytes(StandardCharsets.UTF_8);
			}
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static void decode(String s, String cs, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), cs),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), cs));
		}
	}

	/** For tests: the last form (query and body values) the user sent for an action, or null. */
	public synchronized Map<String, String> lastForm(String userId, String action) {
		return lastForms.get(userId + " " + action);
	}

	JSONObject answer(String action, Map<String, String> p, boolean jsp) throws Exception {
		lastForms.put(p.get("user_id") + " " + action, p);
		switch (action) {
		case "get_user_id": {
			String uuid = p.getOrDefault("uuid", "");
			Integer id = uuids.get(uuid);
			if (id == null) {
				while (users.containsKey(nextUserId))
					nextUserId++;
				id = nextUserId;
				uuids.put(uuid, id);
				users.put(id, new User(id));
			}
			return status(1).put("user_id", id.intValue());
		}
		case "set_user_info_and_preferences": {
			User u = user(p);
			u.info.putAll(p);
			// The screens send the name and email percent-encoded on top of the form encoding.
			for (String key : new String[] { "name", "email_id" })
				if (p.containsKey(key))
					u.info.put(key, unescape(p.get(key)));
			if (p.containsKey("name"))
				u.name = u.info.get("name");
			return status(1);
		}
		case "update_facebook_id":
			user(p).fbId = p.get("facebook_id");
			return status(1);
		case "update_app_version": {
			User u = user(p);
			boolean isNew = !p.getOrDefault("app_ver", "").equals(u.appVer);
			u.appVer = p.get("app_ver");
			return status(1).put("is_appversion_new", isNew);
		}
		case "get_homescreen_updates":
			return homescreen(user(p), p);
		case "get_quiz_data": {
			JSONObject quiz = quiz(num(p, "quiz_id"));
			if (quiz == null)
				return status(0);
			JSONArray questions = new JSONArray();
			JSONArray bankQuestions = quiz.getJSONArray("questions");
			for (int i = 0; i < bankQuestions.length(); i++)
				questions.put(question(bankQuestions.getJSONObject(i)));
			return status(1).put("questions", questions);
		}
		case "add_quiz_performance": {
			User u = user(p);
			u.scores.merge(num(p, "quiz_id"), num(p, "points_earned"), Math::max);
			u.coins += num(p, "coins") + num(p, "bonus_coins");
			return status(1).put("current_balance_of_coins", u.coins);
		}
		case "add_earned_coins": {
			User u = user(p);
			u.coins += num(p, "no_of_coins");
			return status(1).put("current_balance_of_coins", u.coins);
		}
		case "add_metrics":
			metrics.add(p);
			return status(1);
		case "get_leaderboard_and_percentile_score":
			return leaderboard(user(p), num(p, "quiz_id"));
		case "get_consumable_products":
			return status(1).put(jsp ? "products" : "consumable_products", bank.getJSONArray("products"));
		case "process_iap": {
			User u = user(p);
			String token = p.getOrDefault("purchase_token", "");
			JSONObject product = product(p.get("product_id"));
			if (product == null || token.isEmpty() || token.equals("null"))
				return status(0);
			u.coins += product.getInt("no_of_coins");
			return status(1).put("no_of_coins_added", product.getInt("no_of_coins"))
					.put("current_balance_of_coins", u.coins);
		}
		case "get_challenges":
			return challenges(user(p));
		case "get_challenge_result": {
			Challenge c = challenges.get(num(p, "challenge_id"));
			if (c == null)
				return status(0);
			JSONArray rows = new JSONArray();
			for (Player pl : c.players)
				if (pl.played)
					rows.put(new JSONObject().put("user_id", "" + pl.user.id).put("user_name", pl.user.name)
							.put("num_right", "" + pl.right).put("num_wrong", "" + pl.wrong)
							.put("score", "" + pl.score).put("is_winner", c.winner(pl)));
			return status(1).put("challenge_result", rows);
		}
		case "start_challenge":
			return startChallenge(user(p), p);
		case "add_challenge_performance": {
			Challenge c = challenges.get(num(p, "challenge_id"));
			Player pl = c == null ? null : player(c, user(p));
			if (pl == null)
				return status(0);
			pl.played = true;
			pl.right = num(p, "num_right");
			pl.wrong = num(p, "num_wrong");
			pl.score = num(p, "score");
			return status(1);
		}
		case "shareRegId": {
			User u = users.get(num(p, "user_id"));
			if (u != null)
				u.regId = p.get("regId");
			return status(1);
		}
		default:
			return status(0);
		}
	}

	static JSONObject status(int status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	static int num(Map<String, String> p, String key) {
		return Integer.parseInt(p.getOrDefault(key, "0").trim());
	}

	/** Decodes percent escapes (a '+' stays) until none is left. */
	static String unescape(String s) {
		while (s.matches("(?s).*%[0-9A-Fa-f]{2}.*"))
			s = URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		return s;
	}

	User user(Map<String, String> p) {
		int id = num(p, "user_id");
		User u = users.get(id);
		if (u == null)
			users.put(id, u = new User(id));
		return u;
	}

	JSONObject quiz(int id) throws JSONException {
		JSONArray quizzes = bank.getJSONArray("quizzes");
		for (int i = 0; i < quizzes.length(); i++)
			if (quizzes.getJSONObject(i).getInt("quiz_id") == id)
				return quizzes.getJSONObject(i);
		return null;
	}

	JSONObject product(String platformId) throws JSONException {
		JSONArray products = bank.getJSONArray("products");
		for (int i = 0; i < products.length(); i++)
			if (products.getJSONObject(i).getString("platform_id").equals(platformId))
				return products.getJSONObject(i);
		return null;
	}

	/** A bank question in the shape of get_quiz_data, with one language entry (lang_id "0"). */
	static JSONObject question(JSONObject b) throws JSONException {
		int id = b.getInt("id");
		JSONArray options = b.getJSONArray("options"), answers = new JSONArray(), langAnswers = new JSONArray();
		for (int i = 0; i < options.length(); i++) {
			answers.put(new JSONObject().put("question_id", id).put("option_ordinal", i + 1)
					.put("option_desc", options.getString(i)).put("correct_answer", b.getInt("right") == i + 1));
			langAnswers.put(new JSONObject().put("question_id", id).put("option_ordinal", i + 1)
					.put("option_desc", options.getString(i)));
		}
		return new JSONObject().put("question_id", id).put("question_desc", b.getString("q"))
				.put("question_score_type", "time").put("question_max_time", 20)
				.put("question_difficulty_level", 1).put("question_resource_ref", "")
				.put("question_max_score", 1000).put("question_type_id", 1)
				.put("correct_option", "" + b.getInt("right")).put("answer_options", answers)
				.put("lang_question_desc", new JSONArray().put(new JSONObject().put("lang_id", "0")
						.put("question_desc", b.getString("q")).put("answer_options", langAnswers)));
	}

	String image(String name) {
		return url() + "/images/" + name;
	}

	static String time(Date date, String zone) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone(zone));
		return df.format(date);
	}

	/** True when version a is older than b, comparing the numbers between the dots. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? Integer.parseInt(x[i]) : 0, n = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (m != n)
				return m < n;
		}
		return false;
	}

	JSONObject homescreen(User u, Map<String, String> p) throws JSONException {
		String version = bank.getString("app_version");
		boolean update = p.containsKey("app_ver") && older(p.get("app_ver"), version);
		JSONObject r = status(1).put("last_updated_time", time(new Date(), "GMT"))
				.put("current_balance_of_coins", u.coins).put("show_native_ad_card", true)
				.put("update_native_ad_card", true).put("enable_custom_app_theme", true)
				.put("update_app_theme", true).put("update_tournament", false).put("show_news_card", false)
				.put("app_update_required", update).put("banners", bank.getJSONArray("banners"));
		if (update) {
			JSONObject info = bank.getJSONObject("app_update");
			r.put("app_update_info", new JSONObject().put("app_update_type", info.getString("type"))
					.put("app_update_mssg", info.getString("message")).put("app_new_version", version)
					.put("app_features", info.getString("features")));
		}
		JSONObject theme = bank.getJSONObject("theme");
		r.put("theme_info", new JSONArray().put(new JSONObject().put("theme_id", theme.getInt("theme_id"))
				.put("image_url", image(theme.getString("image")))));
		JSONArray cards = new JSONArray(), bankCards = bank.getJSONArray("ad_cards");
		for (int i = 0; i < bankCards.length(); i++) {
			JSONObject c = bankCards.getJSONObject(i);
			cards.put(new JSONObject().put("card_id", c.getInt("card_id")).put("quiz_id", c.getInt("quiz_id"))
					.put("desc", c.getString("desc")).put("image_name", c.getString("image"))
					.put("image_url", image(c.getString("image"))).put("target_android", c.getString("target_android"))
					.put("type", c.getString("type")).put("position", c.getInt("position")));
		}
		r.put("ad_cards", cards);
		int max = num(p, "max_topic_id");
		JSONArray persistent = new JSONArray(), deleted = new JSONArray(), topics = new JSONArray();
		JSONArray quizzes = bank.getJSONArray("quizzes");
		for (int i = 0; i < quizzes.length(); i++) {
			JSONObject q = quizzes.getJSONObject(i);
			if (!q.has("title"))
				continue;
			int id = q.getInt("quiz_id");
			persistent.put(new JSONObject().put("quiz_id", id).put("is_persistent", q.optInt("is_persistent")));
			if (q.optInt("is_deleted") == 1)
				deleted.put(new JSONObject().put("quiz_id", id).put("is_deleted", 1));
			if (id > max)
				topics.put(new JSONObject().put("quiz_id", id).put("quiz_title", q.getString("title"))
						.put("coin_value", q.getInt("coin_value")).put("quiz_desc", q.getString("desc"))
						.put("downloaded", 1).put("quiz_modified_date", q.getString("modified"))
						.put("thumbnail_url", image(q.getString("thumbnail")))
						.put("inner_thumbnail_url", image(q.getString("inner_thumbnail")))
						.put("instructions", q.getString("instructions")).put("is_live", 1)
						.put("is_featured_topic", 0).put("is_competition", 0)
						.put("color_code_android", q.getString("color"))
						.put("is_persistent", q.optInt("is_persistent")).put("is_deleted", q.optInt("is_deleted"))
						.put("subcategory_id", q.getInt("subcategory_id"))
						.put("languages", new JSONArray().put(new JSONObject().put("lang_id", "0")
								.put("quiz_title", q.getString("title")).put("quiz_desc", q.getString("desc")))));
		}
		return r.put("persistent_topics", persistent).put("deleted_topics", deleted)
				.put("update_new_topics", topics.length() > 0).put("new_topics", topics);
	}

	JSONObject leaderboard(User u, int quizId) throws JSONException {
		final Map<User, Integer> totals = new HashMap<User, Integer>();
		for (User o : users.values()) {
			if (quizId == 0 && !o.scores.isEmpty()) {
				int sum = 0;
				for (int s : o.scores.values())
					sum += s;
				totals.put(o, sum);
			} else if (o.scores.containsKey(quizId))
				totals.put(o, o.scores.get(quizId));
		}
		List<User> ranked = new ArrayList<User>(totals.keySet());
		Collections.sort(ranked, (a, b) -> totals.get(b) - totals.get(a));
		JSONArray scores = new JSONArray();
		int rank = 0;
		for (int i = 0; i < ranked.size(); i++) {
			if (i == 0 || totals.get(ranked.get(i)) < totals.get(ranked.get(i - 1)))
				rank = i + 1;
			scores.put(new JSONObject().put("user_id", ranked.get(i).id).put("user_name", ranked.get(i).name)
					.put("rank", rank).put("score", totals.get(ranked.get(i))));
		}
		return status(1).put("score", "" + totals.getOrDefault(u, 0)).put("scores", scores);
	}

	static Player player(Challenge c, User u) {
		for (Player pl : c.players)
			if (pl.user == u)
				return pl;
		return null;
	}

	JSONObject startChallenge(User u, Map<String, String> p) throws JSONException {
		String type = p.getOrDefault("challenge_type", "");
		if (type.equals("respond")) {
			Challenge c = challenges.get(num(p, "challenge_id"));
			if (c == null)
				return status(0);
			return status(1).put("challenge_id", c.id).put("questions", c.questions);
		}
		User opponent = null;
		if (type.equals("random")) {
			// Only users that get_user_id gave an id to.
			List<User> others = new ArrayList<User>();
			for (int id : uuids.values())
				if (users.get(id) != u)
					others.add(users.get(id));
			if (!others.isEmpty())
				opponent = others.get(random.nextInt(others.size()));
		} else if (type.equals("facebook")) {
			for (User o : users.values())
				if (o != u && o.fbId != null && o.fbId.equals(p.get("fb_id")))
					opponent = o;
		}
		if (opponent == null)
			return status(0);
		// Five questions: from the bank quizzes of the subcategory when they hold five, else from all.
		int sub = num(p, "subcategory_id");
		List<JSONObject> all = new ArrayList<JSONObject>(), inSub = new ArrayList<JSONObject>();
		JSONArray quizzes = bank.getJSONArray("quizzes");
		for (int i = 0; i < quizzes.length(); i++) {
			JSONArray qs = quizzes.getJSONObject(i).getJSONArray("questions");
			for (int j = 0; j < qs.length(); j++) {
				all.add(qs.getJSONObject(j));
				if (quizzes.getJSONObject(i).getInt("subcategory_id") == sub)
					inSub.add(qs.getJSONObject(j));
			}
		}
		List<JSONObject> pool = inSub.size() >= 5 ? inSub : all;
		Collections.shuffle(pool, random);
		Challenge c = new Challenge();
		c.id = nextChallengeId++;
		c.subcategoryId = sub;
		c.questions = new JSONArray();
		for (int i = 0; i < 5; i++)
			c.questions.put(question(pool.get(i)));
		c.players[0].user = u;
		c.players[0].initiator = true;
		c.players[1].user = opponent;
		challenges.put(c.id, c);
		return status(1).put("challenge_id", c.id).put("questions", c.questions);
	}

	JSONObject challenges(User u) throws JSONException {
		JSONArray inprogress = new JSONArray(), completed = new JSONArray();
		for (Challenge c : challenges.values()) {
			Player me = player(c, u);
			if (me == null)
				continue;
			JSONArray players = new JSONArray();
			for (Player pl : c.players)
				players.put(new JSONObject().put("user_id", "" + pl.user.id).put("user_name", pl.user.name)
						.put("is_initiator", pl.initiator).put("is_winner", c.winner(pl))
						.put("status", pl.played ? "PLAYED" : "IN PROGRESS"));
			JSONObject json = new JSONObject().put("challenge_id", "" + c.id)
					.put("status", c.completed() ? "COMPLETED" : "IN PROGRESS")
					.put("initiated_time", time(c.initiated, "Asia/Kolkata"))
					.put("subcategory_id", c.subcategoryId).put("players", players);
			// Played by this user: the completed list; to answer (the initiator has played): in progress.
			if (me.played)
				completed.put(json);
			else if (!me.initiator && c.players[0].played)
				inprogress.put(json);
		}
		return status(1).put("inprogress_challenges", inprogress).put("completed_challenges", completed);
	}

	/** A 64x64 PNG of one solid circle, its colour taken from the image name. */
	static byte[] png(int seed) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				if ((x - 31.5) * (x - 31.5) + (y - 31.5) * (y - 31.5) <= 30 * 30)
					img.setRGB(x, y, 0xFF000000 | (seed & 0xFFFFFF));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
