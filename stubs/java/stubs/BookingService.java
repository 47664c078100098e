// Stands in for the app's booking service (every host in stubs/hosts): https on port 443 of the address
// stubs/hosts gives its names (127.0.0.1),
// one in-memory state loaded from the seed file (system property stub.seed), only the calls the app makes.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingService
{
	// UtilityResponseTypes indexes
	private static final int SUCCESS = 0, INTERNAL_ERROR = 2, MODEL_IS_NOT_VALID = 3, EMAIL_EXIST = 5, WRONG_PASSWORD = 6,
			EMAIL_NOT_EXIST = 7, DATA_IS_NOT_VALID = 10, USER_IS_NOT_LOGGED = 14;
	private static final String WIRE_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static final char[] PASSWORD = "changeit".toCharArray();

	private static HttpsServer s_https;
	private static ExecutorService s_executor;
	private static List<JSONObject> s_accounts, s_feedback, s_exceptions;
	private static Map<String, JSONObject> s_sessions;
	private static Set<String> s_invited;
	private static List<Item> s_regions;
	private static List<Road> s_roads;
	private static List<Reservation> s_reservations;

	private static class Item
	{
		UUID id;
		long update;
		JSONObject json;
	}

	private static class Road extends Item
	{
		long dateTime;
		JSONArray stops;
		JSONObject car;
	}

	private static class Reservation extends Item
	{
		JSONObject user;
		Road road;
		int from, to, places, state;
		String fromAddress, toAddress, message;
		Double price;

		JSONObject toJson() throws JSONException
		{
			JSONObject from = road.stops.getJSONObject(this.from), to = road.stops.getJSONObject(this.to);
			return new JSONObject().put("IdReservation", id.toString()).put("NumberOfPlaces", places)
					.put("Description", road.json.isNull("Description") ? "" : road.json.getString("Description"))
					.put("RoadId", road.id.toString()).put("Message", nul(message))
					.put("CarrierTel", road.json.getString("CarrierTel")).put("CarrierName", road.json.getString("CarrierName"))
					.put("FromRouteItemTitle", from.getString("Title")).put("FromRouteAddress", fromAddress)
					.put("Direction", road.json.getString("Direction")).put("CarName", road.car.getString("Title"))
					.put("ToRouteItemTitle", to.getString("Title")).put("ToRouteAddress", toAddress).put("State", state)
					.put("DateTime", jsonDate(road.dateTime + from.getInt("Time") * 60000L)).put("Price", nul(price))
					.put("UpdateDate", jsonDate(update));
		}
	}

	/**
	 * Loads the seed and serves the port; a second call, or one from another class loader of this JVM while the port is
	 * taken, returns quietly.
	 */
	public static synchronized void start() throws Exception
	{
		if (s_https != null)
			return;
		HttpsServer https;
		try
		{
			https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), 443), 0);
		}
		catch (BindException ex)
		{
			return;
		}
		load(new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))), StandardCharsets.UTF_8)));
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore")))
		{
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s_executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "booking-service");
			thread.setDaemon(true);
			return thread;
		});
		https.createContext("/", BookingService::handle);
		https.setExecutor(s_executor);
		https.start();
		s_https = https;
	}

	public static synchronized void stop()
	{
		if (s_https != null)
		{
			s_https.stop(0);
			s_executor.shutdownNow();
			s_https = null;
		}
	}

	private static void load(JSONObject seed) throws Exception
	{
		long now = new Date().getTime();
		s_accounts = new ArrayList<>();
		s_feedback = new ArrayList<>();
		s_exceptions = new ArrayList<>();
		s_sessions = new HashMap<>();
		s_invited = new HashSet<>();
		s_regions = new ArrayList<>();
		s_roads = new ArrayList<>();
		s_reservations = new ArrayList<>();
		JSONArray accounts = seed.getJSONArray("accounts"), regions = seed.getJSONArray("regions"), routes = seed.getJSONArray("routes"),
				carriers = seed.getJSONArray("carriers"), cars = seed.getJSONArray("cars"), reservations = seed.getJSONArray("reservations");
		for (int i = 0; i < accounts.length(); i++)
			s_accounts.add(accounts.getJSONObject(i));
		// distinct UpdateDates, oldest first, all before now: paging by "UpdateDate after the given one" sees each item once
		for (int i = 0; i < regions.length(); i++)
		{
			JSONArray region = regions.getJSONArray(i);
			Item item = new Item();
			item.id = UUID.nameUUIDFromBytes(("region" + i).getBytes(StandardCharsets.UTF_8));
			item.update = now - (regions.length() - i) * 60000L;
			item.json = new JSONObject().put("IdRegion", item.id.toString()).put("RegionName", region.getString(0))
					.put("CountryName", region.getString(1)).put("CountryCode", region.getString(2))
					.put("CreateDateProxy", wireDate(item.update)).put("UpdateDateProxy", wireDate(item.update));
			s_regions.add(item);
		}
		JSONObject roads = seed.getJSONObject("roads");
		int count = roads.getInt("Count");
		long first = now - now % 3600000L + roads.getLong("FirstInHours") * 3600000L;
		for (int i = 0; i < count; i++)
		{
			JSONObject route = routes.getJSONObject(i % routes.length()), carrier = carriers.getJSONObject(i % carriers.length());
			JSONArray stops = route.getJSONArray("Stops");
			Road road = new Road();
			road.id = UUID.nameUUIDFromBytes(("road" + i).getBytes(StandardCharsets.UTF_8));
			road.update = now - (count - i) * 60000L;
			road.dateTime = first + i * roads.getLong("EveryHours") * 3600000L;
			road.car = cars.getJSONObject(i % cars.length());
			road.stops = new JSONArray();
			StringBuilder titles = new StringBuilder(), regionIds = new StringBuilder();
			for (int s = 0; s < stops.length(); s++)
			{
				JSONArray stop = stops.getJSONArray(s);
				String regionId = s_regions.get(stop.getInt(1)).id.toString();
				road.stops.put(new JSONObject().put("Index", s).put("Title", stop.getString(0)).put("Time", stop.getInt(2)).put("RegionId", regionId)
						.put("IdRouteItem", UUID.nameUUIDFromBytes(("road" + i + "stop" + s).getBytes(StandardCharsets.UTF_8)).toString()));
				titles.append(s > 0 ? ", " : "").append(stop.getString(0));
				if (regionIds.indexOf(regionId) < 0)
					regionIds.append(s > 0 ? " " : "").append(regionId);
			}
			String from = stops.getJSONArray(0).getString(0), to = stops.getJSONArray(stops.length() - 1).getString(0);
			road.json = new JSONObject().put("IdRoad", road.id.toString()).put("Direction", from + " - " + to).put("Items", titles.toString())
					.put("Regions", regionIds.toString()).put("Description", route.opt("Description")).put("DefaultPrice", route.opt("DefaultPrice"))
					.put("FromItem", from).put("ToItem", to).put("DateTimeProxy", wireDate(road.dateTime))
					.put("CreateDateProxy", wireDate(road.update - 86400000L)).put("UpdateDateProxy", wireDate(road.update));
			for (String key : new String[] {"CarrierName", "CarrierContactPerson", "CarrierTel", "CarrierEmail"})
				road.json.put(key, carrier.getString(key));
			s_roads.add(road);
		}
		for (int i = 0; i < reservations.length(); i++)
		{
			JSONObject seeded = reservations.getJSONObject(i);
			Reservation reservation = new Reservation();
			reservation.id = UUID.nameUUIDFromBytes(("reservation" + i).getBytes(StandardCharsets.UTF_8));
			reservation.update = now - (reservations.length() - i) * 3600000L;
			reservation.user = account(seeded.getString("Email"), "user");
			reservation.road = s_roads.get(seeded.getInt("Road"));
			reservation.from = seeded.getInt("From");
			reservation.to = seeded.getInt("To");
			reservation.places = seeded.getInt("NumberOfPlaces");
			reservation.state = seeded.getInt("State");
			reservation.fromAddress = seeded.getString("FromRouteAddress");
			reservation.toAddress = seeded.getString("ToRouteAddress");
			reservation.message = seeded.optString("Message", null);
			reservation.price = seeded.has("Price") ? seeded.getDouble("Price") : null;
			s_reservations.add(reservation);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String answer;
		try
		{
			Matcher charset = Pattern.compile("charset=([^;\\s]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
			String encoding = charset.find() ? charset.group(1) : "UTF-8";
			String body = new String(exchange.getRequestBody().readAllBytes(), encoding);
			synchronized (BookingService.class)
			{
				answer = answer(exchange, exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT).replaceAll("/+$", ""), body, encoding);
			}
			if (answer == null)
			{
				status = 404;
				answer = "Not found";
			}
		}
		catch (JSONException | IllegalArgumentException | ParseException ex)
		{
			answer = "{\"Result\":" + MODEL_IS_NOT_VALID + ",\"Message\":\"The request is not valid.\",\"RedirectUrl\":null,\"Data\":null}";
		}
		catch (Exception ex)
		{
			status = 500;
			answer = String.valueOf(ex);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static String answer(HttpExchange exchange, String path, String body, String encoding) throws Exception
	{
		// form posts
		if (path.equals("/mobile/invite"))
			return invite(form(body, encoding));
		if (path.equals("/service/feedback"))
		{
			Map<String, String> form = form(body, encoding);
			if (empty(form.get("Email")) || empty(form.get("Message")))
				return envelope(MODEL_IS_NOT_VALID, "Email and message are required.", null);
			s_feedback.add(new JSONObject(form));
			return envelope(SUCCESS, null, null);
		}
		// JSON posts
		JSONObject in = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
		Matcher account = Pattern.compile("/mobile/(user|carrier)/(login|forgot/password)").matcher(path);
		if (account.matches())
			return account.group(2).equals("login") ? login(exchange, account.group(1), in) : forgotPassword(account.group(1), in);
		JSONObject user = sessionUser(exchange);
		switch (path)
		{
			case "/service/exception":
				s_exceptions.add(in);
				return envelope(SUCCESS, null, null);
			case "/mobile/user/registration":
				return register(in);
			case "/mobile/roads":
				return page(s_roads, in);
			case "/mobile/regions":
				return page(s_regions, in);
			case "/mobile/user/reservation":
				return roadView(user, in);
			case "/mobile/user/create/reservation":
				return user == null ? notLogged() : book(user, in, false);
			case "/mobile/user/create/reservation/default":
				return user == null ? notLogged() : book(user, in, true);
			case "/mobile/user/reservations":
				return user == null ? notLogged() : reservations(user);
			case "/mobile/user/change/reservation/state":
				return user == null ? notLogged() : changeState(user, in);
			case "/mobile/user/reservations/check":
				return user == null ? notLogged() : check(user, in);
			default:
				return null;
		}
	}

	private static String login(HttpExchange exchange, String type, JSONObject in) throws JSONException
	{
		JSONObject account = account(in.optString("Email"), type);
		if (account == null || !account.getString("Password").equals(in.optString("Password")))
			return envelope(WRONG_PASSWORD, "Wrong email or password.", null);
		String token = UUID.randomUUID().toString().replace("-", "");
		s_sessions.put(token, account);
		exchange.getResponseHeaders().add("Set-Cookie", "UserSessionId=" + token + "; Path=/");
		return envelope(SUCCESS, null, null);
	}

	private static String forgotPassword(String type, JSONObject in) throws JSONException
	{
		return account(in.optString("Email"), type) == null ? envelope(EMAIL_NOT_EXIST, "No account has this email.", null)
				: envelope(SUCCESS, "A new password was sent to your email.", null);
	}

	private static String register(JSONObject in) throws JSONException
	{
		String email = in.optString("Email").trim(), password = in.optString("Password");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 6 || !password.equals(in.optString("ConfirmPassword"))
				|| !in.optBoolean("ConfirmationConditions"))
			return envelope(MODEL_IS_NOT_VALID, "The registration is not valid.", null);
		if (account(email, "user") != null)
			return envelope(EMAIL_EXIST, "This email is already registered.", null);
		s_accounts.add(new JSONObject().put("Type", "user").put("Email", email).put("Password", password));
		return envelope(SUCCESS, null, null);
	}

	/** At most 20 items with UpdateDate after the given Date, oldest first (the lists are kept in that order). */
	private static String page(List<? extends Item> items, JSONObject in) throws JSONException, ParseException
	{
		long after = new SimpleDateFormat(WIRE_DATE).parse(in.getString("Date")).getTime();
		JSONArray data = new JSONArray();
		for (Item item : items)
			if (item.update > after && data.length() < 20)
				data.put(item.json);
		return envelope(SUCCESS, null, data);
	}

	/** The road with its car and stops, and the logged user's details (null without a session: the app then hides the forms). */
	private static String roadView(JSONObject user, JSONObject in) throws JSONException
	{
		Road road = find(s_roads, in.getString("Id"));
		if (road == null)
			return envelope(DATA_IS_NOT_VALID, "The road does not exist.", null);
		return envelope(SUCCESS, null, new JSONObject().put("Road", road.json).put("Car", road.car).put("RouteItems", road.stops)
				.put("User", user == null ? JSONObject.NULL : new JSONObject(user, new String[] {"Email", "FirstName", "Surname", "YearOfBirth", "Tel", "Sex"})));
	}

	private static String book(JSONObject user, JSONObject in, boolean defaultPrice) throws JSONException
	{
		Road road = find(s_roads, in.getString("RoadId"));
		int from = road == null ? -1 : stopIndex(road, in.getString("FromRouteItem")), to = road == null ? -1 : stopIndex(road, in.getString("ToRouteItem"));
		int places = in.optInt("NumberOfPlaces");
		if (from < 0 || to <= from || places < 1)
			return envelope(MODEL_IS_NOT_VALID, "The reservation is not valid.", null);
		if (defaultPrice && road.json.isNull("DefaultPrice"))
			return envelope(INTERNAL_ERROR, "This road has no default price.", null);
		// seats held by waiting and approved reservations (not by rejected or canceled ones)
		int free = road.car.getInt("NumberOfPlaces");
		for (Reservation reservation : s_reservations)
			if (reservation.road == road && (reservation.state == 0 || reservation.state == 1 || reservation.state == 3))
				free -= reservation.places;
		if (places > free)
			return envelope(INTERNAL_ERROR, free > 0 ? String.format("Only %d free seat(s) are left on this road.", free) : "This road has no free seats left.", null);
		Reservation reservation = new Reservation();
		reservation.id = UUID.randomUUID();
		reservation.update = new Date().getTime();
		reservation.user = user;
		reservation.road = road;
		reservation.from = from;
		reservation.to = to;
		reservation.places = places;
		reservation.fromAddress = in.optString("FromRouteAddress");
		reservation.toAddress = in.optString("ToRouteAddress");
		reservation.message = empty(in.optString("Message")) ? null : in.getString("Message");
		reservation.price = defaultPrice ? road.json.getDouble("DefaultPrice") * places : null;
		s_reservations.add(reservation);
		return envelope(SUCCESS, null, reservation.toJson());
	}

	private static String reservations(JSONObject user) throws JSONException
	{
		List<Reservation> own = new ArrayList<>();
		for (Reservation reservation : s_reservations)
			if (reservation.user == user)
				own.add(reservation);
		own.sort((a, b) -> Long.compare(a.road.dateTime, b.road.dateTime));
		JSONArray data = new JSONArray();
		for (Reservation reservation : own)
			data.put(reservation.toJson());
		return envelope(SUCCESS, null, data);
	}

	private static String changeState(JSONObject user, JSONObject in) throws JSONException
	{
		Reservation reservation = find(s_reservations, in.getString("Id"));
		int state = in.getInt("State");
		if (reservation == null || reservation.user != user || state < 0 || state > 5)
			return envelope(DATA_IS_NOT_VALID, "The reservation cannot be changed.", null);
		reservation.state = state;
		reservation.update = new Date().getTime();
		return envelope(SUCCESS, null, reservation.toJson());
	}

	/** Counts the user's reservations changed after the given Date. */
	private static String check(JSONObject user, JSONObject in) throws JSONException, ParseException
	{
		long after = new SimpleDateFormat(WIRE_DATE).parse(in.getString("Date")).getTime();
		int count = 0;
		for (Reservation reservation : s_reservations)
			if (reservation.user == user && reservation.update > after)
				count++;
		return envelope(SUCCESS, null, new JSONObject().put("Count", count));
	}

	/** The invite reply is not an envelope: {"result":0} sent, 2 with a message, 1 otherwise. */
	private static String invite(Map<String, String> form) throws JSONException
	{
		String email = form.get("Email");
		if (empty(email) || empty(form.get("Name")) || empty(form.get("Message")))
			return new JSONObject().put("result", 1).toString();
		if (!s_invited.add(email.trim().toLowerCase(Locale.ROOT)))
			return new JSONObject().put("result", 2).put("message", "An invitation was already sent to " + email + ".").toString();
		return new JSONObject().put("result", 0).toString();
	}

	private static JSONObject account(String email, String type)
	{
		for (JSONObject account : s_accounts)
			if (account.optString("Type").equals(type) && account.optString("Email").equalsIgnoreCase(email.trim()))
				return account;
		return null;
	}

	/** The user account of the request's UserSessionId cookie, or null. */
	private static JSONObject sessionUser(HttpExchange exchange)
	{
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		for (String header : headers == null ? new ArrayList<String>() : headers)
			for (String cookie : header.split(";"))
			{
				String[] pair = cookie.trim().split("=", 2);
				JSONObject account = pair.length == 2 && pair[0].equals("UserSessionId") ? s_sessions.get(pair[1].replace("\"", "").trim()) : null;
				if (account != null && account.optString("Type").equals("user"))
					return account;
			}
		return null;
	}

	/** Ids may come with or without dashes. */
	private static <T extends Item> T find(List<T> items, String id)
	{
		for (T item : items)
			if (sameId(item.id.toString(), id))
				return item;
		return null;
	}

	private static int stopIndex(Road road, String id) throws JSONException
	{
		for (int i = 0; i < road.stops.length(); i++)
			if (sameId(road.stops.getJSONObject(i).getString("IdRouteItem"), id))
				return i;
		return -1;
	}

	private static boolean sameId(String a, String b)
	{
		return a.replace("-", "").equalsIgnoreCase(b.replace("-", ""));
	}

	private static Map<String, String> form(String body, String encoding) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&"))
			if (!pair.isEmpty())
			{
				String[] parts = pair.split("=", 2);
				form.put(URLDecoder.decode(parts[0], encoding), parts.length > 1 ? URLDecoder.decode(parts[1], encoding) : "");
			}
		return form;
	}

	private static String notLogged() throws JSONException
	{
		return envelope(USER_IS_NOT_LOGGED, "The user is not logged in.", null);
	}

	private static String envelope(int result, String message, Object data) throws JSONException
	{
		return new JSONObject().put("Result", result).put("Message", nul(message)).put("RedirectUrl", JSONObject.NULL).put("Data", nul(data)).toString();
	}

	private static Object nul(Object value)
	{
		return value == null ? JSONObject.NULL : value;
	}

	private static boolean empty(String value)
	{
		return value == null || value.trim().isEmpty();
	}

	private static String wireDate(long time)
	{
		return new SimpleDateFormat(WIRE_DATE).format(new Date(time));
	}

	private static String jsonDate(long time)
	{
		return "/Date(" + time + ")/";
	}
}
