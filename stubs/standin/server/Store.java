// Stand-in for the app's REST server: the state it keeps and the work of each endpoint.
package standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {
	/** Hourly and daily metrics: steps, time, distance, calories (walking, running, cycling) and sleep moves. */
	static final String[] METRICS = {"ws", "rs", "cs", "wt", "rt", "ct", "wd", "rd", "cd", "wc", "rc", "cc", "stm"};
	static final int PAGE = 50;
	static final Set<String> OPEN = Set.of("/SignUp", "/SignIn", "/ForgotPassword");

	static final class User {
		String uid, email, password, first_name, last_name, fid, gid_google, account_type, tokenid, devtype, access_token,
				logged_in = "0", dob, gender, height, weight, phone, buddy_name, buddy_type, level, current_activity = "0",
				active_mover = "0", tz, language, user_data;
		/** Subscription: type null until chosen ("1" paid, "2" promo, "3" own target); the rest "" when unset. */
		String subscription_type, subscription_period = "", subscription_start = "", subscription_end = "", target = "",
				free_target_date = "", target_view = "";
		TreeMap<String, String> daily_targets = new TreeMap<>();
		Set<String> promos_used = new LinkedHashSet<>();
		Set<String> invites = new LinkedHashSet<>();
		List<Mover> movers = new ArrayList<>();
		/** "yyyy-MM-dd HH" → metric → value. */
		TreeMap<String, Map<String, String>> hourly = new TreeMap<>();
	}

	static final class Mover {
		String name, udid, mac;
	}

	static final class Group {
		String gid, name, admin;
		/** uid → active_member ("1" joined, "0" invited). */
		Map<String, String> members = new LinkedHashMap<>();
	}

	static final class Challenge {
		String cid, creator, friend, type, target, date, mode, status = "pending", accept_date = "", accept_time = "";
	}

	static final class Data {
		int next_uid = 1, next_gid = 1, next_cid = 1;
		Map<String, User> users = new LinkedHashMap<>();
		Map<String, Group> groups = new LinkedHashMap<>();
		Map<String, Challenge> challenges = new LinkedHashMap<>();
		/** promo code → days. */
		Map<String, Integer> promo = new LinkedHashMap<>();
	}

	/** Request parameters; the value "null" counts as absent. */
	static final class Q {
		final Map<String, List<String>> p;

		Q(Map<String, List<String>> p) {
			this.p = p;
		}

		String s(String k) {
			List<String> v = p.get(k);
			String x = v == null || v.isEmpty() ? null : v.get(0);
			return "null".equals(x) ? null : x;
		}

		String or(String k, String old) {
			return s(k) != null ? s(k) : old;
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (RuntimeException e) {
				return -1;
			}
		}

		List<String> list(String k) {
			return p.getOrDefault(k, List.of()).stream().filter(v -> !"null".equals(v)).collect(Collectors.toList());
		}
	}

	interface Endpoint {
		Map<String, Object> run(Q q, User u);
	}

	Data d = new Data();
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	Store() {
		routes.put("/SignUp", this::signUp);
		routes.put("/SignIn", this::signIn);
		routes.put("/ForgotPassword", this::forgotPassword);
		routes.put("/ChangePassword", this::changePassword);
		routes.put("/logout", this::logout);
		routes.put("/updateTimeZone", this::updateTimeZone);
		routes.put("/updateLanguage", this::updateLanguage);
		routes.put("/personalInfo", this::personalInfo);
		routes.put("/pi", this::pi);
		routes.put("/updateInfo", this::updateInfo);
		routes.put("/updateBuddyLevel", this::updateBuddyLevel);
		routes.put("/subscriptionFree", this::subscriptionFree);
		routes.put("/subscriptionPromoCode", this::subscriptionPromoCode);
		routes.put("/subscription", this::subscription);
		routes.put("/subscriptionDetails", this::subscriptionDetails);
		routes.put("/planAds_Data", this::planAds);
		routes.put("/getTarget", this::getTarget);
		routes.put("/updateTargetForFreeUser", this::updateTarget);
		routes.put("/setTargetView", this::setTargetView);
		routes.put("/registerMovers", this::registerMover);
		routes.put("/unregisterMovers", this::unregisterMover);
		routes.put("/unregisterAllMovers", this::unregisterAllMovers);
		routes.put("/amrt", this::amrt);
		routes.put("/getActivityStatus", this::activityStatus);
		routes.put("/getTodaysHourlyData", this::todaysHourlyData);
		routes.put("/getMemberActivityStatus", this::memberActivityStatus);
		routes.put("/sleepTracker", this::sleepTracker);
		routes.put("/isGroupExist", this::isGroupExist);
		routes.put("/createGroup", this::createGroup);
		routes.put("/addMember", this::addMember);
		routes.put("/getGroupList", this::groupList);
		routes.put("/getPendingGroupList", this::pendingGroupList);
		routes.put("/requestAcceptGroup", this::acceptGroup);
		routes.put("/getGroup", this::getGroup);
		routes.put("/leaveGroup", this::leaveGroup);
		routes.put("/deleteGroup", this::deleteGroup);
		routes.put("/deleteMember", this::deleteMember);
		routes.put("/getFriendList", (q, u) -> people(q, u, null, "No friend found"));
		routes.put("/friendSearch", (q, u) -> people(q, u, q.s("string"), "No friend found"));
		routes.put("/userSearch", (q, u) -> people(q, u, q.s("string"), "No user found"));
		routes.put("/getInvitableFriend", this::invitableFriend);
		routes.put("/postChallenge", this::postChallenge);
		routes.put("/getChallengesPending", (q, u) -> challenges(q, u, "pending", "ChallengesPending", "No pending challenge"));
		routes.put("/getChallengesAcceptedNew", (q, u) -> challenges(q, u, "accepted", "ChallengesAccepted", "No active challenge"));
		routes.put("/requestAcceptChallange", this::acceptChallenge);
		routes.put("/declineChallange", this::declineChallenge);
		routes.put("/deleteChallange", this::deleteChallenge);
	}

	/** The reply for path, or null for an unknown path. Every endpoint but OPEN needs a known uid, else r "2". */
	Map<String, Object> handle(String path, Map<String, List<String>> params) {
		Endpoint e = routes.get(path);
		if (e == null)
			return null;
		Q q = new Q(params);
		User u = q.s("uid") == null ? null : d.users.get(q.s("uid").trim());
		if (u == null && !OPEN.contains(path))
			return reply("2", "Session expired, please sign in again");
		return e.run(q, u);
	}

	// ---- replies and values

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static Map<String, Object> reply(String r, String m, Object... kv) {
		Map<String, Object> o = obj("r", r, "m", m);
		o.putAll(obj(kv));
		return o;
	}

	static Map<String, Object> ok(String m, Object... kv) {
		return reply("1", m, kv);
	}

	static Map<String, Object> no(String m) {
		return reply("0", m);
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	/** A date from "yyyy-M-d" or "yyyy/M/d", optionally followed by a time; null when it is none. */
	static LocalDate day(String s) {
		try {
			String[] p = s.trim().split("[ T]")[0].replace('/', '-').split("-");
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String dayOrToday(String s) {
		LocalDate day = day(s);
		return (day == null ? today() : day).toString();
	}

	static String two(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	static double dv(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String num(double v) {
		return new java.math.BigDecimal(v).setScale(3, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	User find(Predicate<User> p) {
		return d.users.values().stream().filter(p).findFirst().orElse(null);
	}

	User byEmail(String email) {
		return email == null ? null : find(x -> email.trim().equalsIgnoreCase(x.email));
	}

	static String display(User u) {
		String name = (nz(u.first_name) + " " + nz(u.last_name)).trim();
		return !name.isEmpty() ? name : u.buddy_name != null ? u.buddy_name : u.email != null ? u.email : "User " + u.uid;
	}

	List<Object> page(Q q, Stream<?> rows) {
		return rows.skip(Math.max(0, q.i("start"))).limit(PAGE).collect(Collectors.toList());
	}

	// ---- accounts

	static String progress(User u) {
		if (Stream.of(u.dob, u.gender, u.height, u.weight, u.buddy_name, u.buddy_type).anyMatch(Objects::isNull))
			return "1";
		if (u.subscription_type == null)
			return "2";
		return u.movers.isEmpty() ? "3" : "4";
	}

	Map<String, Object> login(User u, Q q, String m) {
		u.tokenid = q.s("tokenid");
		u.devtype = q.s("devtype");
		u.access_token = hex(16);
		u.logged_in = "1";
		return ok(m, "uid", u.uid, "access_token", u.access_token, "p", progress(u));
	}

	User newUser(String email, String accountType) {
		User u = new User();
		u.uid = String.valueOf(d.next_uid++);
		u.email = email == null ? null : email.trim();
		u.account_type = accountType;
		d.users.put(u.uid, u);
		return u;
	}

	Map<String, Object> signUp(Q q, User none) {
		String email = q.s("email"), fid = q.s("fid"), gid = q.s("gid");
		User u;
		if (fid != null || gid != null) {
			u = find(x -> fid != null && fid.equals(x.fid) || gid != null && gid.equals(x.gid_google));
			if (u == null)
				u = byEmail(email);
			if (u == null)
				u = newUser(email, "1");
			u.fid = fid != null ? fid : u.fid;
			u.gid_google = gid != null ? gid : u.gid_google;
		} else {
			if (email == null || email.trim().isEmpty() || q.s("pwd") == null)
				return no("Email and password are required");
			if (byEmail(email) != null)
				return no("Email already registered");
			u = newUser(email, "0");
			u.password = q.s("pwd");
		}
		u.first_name = u.first_name != null ? u.first_name : q.s("fn");
		u.last_name = u.last_name != null ? u.last_name : q.s("ln");
		return login(u, q, "Sign up successful");
	}

	Map<String, Object> signIn(Q q, User none) {
		User u = byEmail(q.s("email"));
		if (u == null || u.password == null || !u.password.equals(q.s("pwd")))
			return no("Invalid email or password");
		// "6": a set-up account still signed in on another device (another tokenid) is offered to log that one out.
		boolean elsewhere = "1".equals(u.logged_in) && u.tokenid != null && !u.tokenid.equals(q.s("tokenid"));
		Map<String, Object> reply = login(u, q, "Login successful");
		if (elsewhere && "4".equals(reply.get("p")))
			reply.put("p", "6");
		return reply;
	}

	Map<String, Object> forgotPassword(Q q, User none) {
		User u = byEmail(q.s("email"));
		if (u == null)
			return no("This email is not registered");
		u.password = hex(4);
		System.out.println("Server stand-in: new password for " + u.email + ": " + u.password);
		return ok("A new password has been issued");
	}

	Map<String, Object> changePassword(Q q, User u) {
		if (u.password == null || !u.password.equals(q.s("cup")))
			return no("Current password is wrong");
		if (q.s("nup") == null || q.s("nup").isEmpty())
			return no("New password is required");
		u.password = q.s("nup");
		return ok("Password changed");
	}

	Map<String, Object> logout(Q q, User u) {
		u.logged_in = "0";
		u.access_token = null;
		return ok("Logged out");
	}

	Map<String, Object> updateTimeZone(Q q, User u) {
		u.tz = q.or("tz", u.tz);
		return ok("Time zone updated");
	}

	Map<String, Object> updateLanguage(Q q, User u) {
		u.user_data = q.or("user_data", u.user_data);
		u.language = q.or("language", u.language);
		return ok("Language updated");
	}

	// ---- profile

	Map<String, Object> personalInfo(Q q, User u) {
		return ok("Success",
				"PersonalInfo", obj("first_name", u.first_name, "last_name", u.last_name, "dob", u.dob, "phone", u.phone, "eid", u.email),
				"MyAccount", obj("buddy_name", u.buddy_name, "buddy_type", u.buddy_type, "gender", u.gender, "height", u.height,
						"weight", u.weight, "moves", u.target.isEmpty() ? null : u.target, "subscription_type", u.subscription_type),
				"Others", obj("current_activity", u.current_activity, "active_mover", u.active_mover, "account_type", u.account_type),
				"Mover", u.movers.stream().map(m -> obj("name", m.name, "udid", m.udid)).collect(Collectors.toList()));
	}

	Map<String, Object> pi(Q q, User u) {
		u.dob = q.or("dob", u.dob);
		u.gender = q.or("sex", u.gender);
		u.height = q.or("hv", u.height);
		u.weight = q.or("wv", u.weight);
		u.buddy_name = q.or("bn", u.buddy_name);
		u.buddy_type = q.or("bt", u.buddy_type);
		return ok("Personal information saved");
	}

	Map<String, Object> updateInfo(Q q, User u) {
		u.first_name = q.or("pfn", u.first_name);
		u.last_name = q.or("pln", u.last_name);
		u.dob = q.or("dob", u.dob);
		u.gender = q.or("sex", u.gender);
		u.height = q.or("height", u.height);
		u.weight = q.or("weight", u.weight);
		u.buddy_name = q.or("bn", u.buddy_name);
		u.buddy_type = q.or("bt", u.buddy_type);
		u.phone = q.or("phone", u.phone);
		u.current_activity = q.or("current_activity", u.current_activity);
		u.active_mover = q.or("active_mover", u.active_mover);
		return ok("Information updated");
	}

	Map<String, Object> updateBuddyLevel(Q q, User u) {
		u.level = q.or("level", u.level);
		return ok("Buddy level updated");
	}

	// ---- plans and targets

	Map<String, Object> subscriptionFree(Q q, User u) {
		int mpd = q.i("mpd");
		if (mpd <= 0)
			return no("Moves per day must be a positive number");
		u.subscription_type = "3";
		u.target = String.valueOf(mpd);
		u.subscription_start = dayOrToday(q.s("date"));
		u.subscription_end = "";
		u.subscription_period = "";
		return ok("Subscription saved");
	}

	Map<String, Object> subscriptionPromoCode(Q q, User u) {
		String code = nz(q.s("code")).trim();
		Integer days = d.promo.get(code);
		if (days == null || u.promos_used.contains(code))
			return no("Invalid promo code");
		u.promos_used.add(code);
		LocalDate start = LocalDate.parse(dayOrToday(q.s("date")));
		u.subscription_type = "2";
		u.subscription_start = start.toString();
		u.subscription_end = start.plusDays(days).toString();
		u.subscription_period = "";
		return ok("Promo code applied");
	}

	Map<String, Object> subscription(Q q, User u) {
		String period = q.s("receipt");
		LocalDate t = today();
		LocalDate end = "1".equals(period) ? t.plusDays(30) : "2".equals(period) ? t.plusMonths(3) : "3".equals(period) ? t.plusMonths(6) : null;
		if (end == null)
			return no("Unknown plan");
		u.subscription_type = "1";
		u.subscription_period = period;
		u.subscription_start = t.toString();
		u.subscription_end = end.toString();
		return ok("Subscription activated");
	}

	static boolean expired(User u) {
		return !u.subscription_end.isEmpty() && LocalDate.parse(u.subscription_end).isBefore(today());
	}

	Map<String, Object> subscriptionDetails(Q q, User u) {
		if (u.subscription_type == null)
			return no("No subscription found");
		return ok("Success", "subscription_type", u.subscription_type, "subscription_start", u.subscription_start,
				"subscription_end", u.subscription_end, "expired", expired(u) ? "1" : "0", "subscription_period", u.subscription_period);
	}

	Map<String, Object> planAds(Q q, User u) {
		boolean expired = expired(u);
		return ok("Success", "plan_expired", expired ? "1" : "0", "show_ads", expired || "3".equals(u.subscription_type) ? "1" : "0",
				"ad_frequency", "5", "admob_id", "", "special_group", "0");
	}

	Map<String, Object> getTarget(Q q, User u) {
		return ok("Success", "target", u.target, "free_target_date", u.free_target_date,
				"subscription_type", nz(u.subscription_type), "target_view", u.target_view);
	}

	Map<String, Object> updateTarget(Q q, User u) {
		int target = q.i("target");
		if (target <= 0)
			return no("Target must be a positive number");
		String date = dayOrToday(q.s("date"));
		u.target = String.valueOf(target);
		u.free_target_date = date;
		u.daily_targets.put(date, u.target);
		return ok("Target updated");
	}

	Map<String, Object> setTargetView(Q q, User u) {
		u.target_view = dayOrToday(q.s("date"));
		return ok("Saved");
	}

	/** The target in force on date: the last one set on or before it, else the current one, else "0". */
	static String targetOn(User u, String date) {
		Map.Entry<String, String> e = u.daily_targets.floorEntry(date);
		return e != null ? e.getValue() : u.target.isEmpty() ? "0" : u.target;
	}

	// ---- movers

	Map<String, Object> registerMover(Q q, User u) {
		String name = q.s("mn"), udid = q.s("uuid");
		if (name == null)
			return no("Mover type is required");
		if (udid != null && find(o -> o != u && o.movers.stream().anyMatch(m -> udid.equals(m.udid))) != null)
			return no("This mover is registered to another account");
		Mover m = u.movers.stream().filter(x -> name.equals(x.name)).findFirst().orElse(null);
		if (m == null)
			u.movers.add(m = new Mover());
		m.name = name;
		m.udid = udid;
		m.mac = q.s("mac");
		return ok("Mover registered");
	}

	Map<String, Object> unregisterMover(Q q, User u) {
		String udid = q.s("uuid"), name = q.s("mn");
		Mover m = u.movers.stream().filter(x -> udid != null ? udid.equals(x.udid) : x.name.equals(name)).findFirst().orElse(null);
		if (m == null)
			return no("Mover not found");
		u.movers.remove(m);
		if (m.name.equals(u.active_mover))
			u.active_mover = "0";
		return ok("Mover unregistered");
	}

	Map<String, Object> unregisterAllMovers(Q q, User u) {
		u.movers.clear();
		u.active_mover = "0";
		return ok("All movers unregistered");
	}

	// ---- activity data

	/** The hour of "yyyy-MM-dd HH#00#00" (or HH:00:00), -1 when there is none. */
	static int hour(String ts) {
		try {
			int h = Integer.parseInt(ts.trim().split("[ T]+")[1].split("[#:]")[0].trim());
			return h >= 0 && h < 24 ? h : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	Map<String, Object> amrt(Q q, User u) {
		LocalDate day = day(q.s("ts"));
		int h = hour(q.s("ts"));
		if (day == null || h < 0)
			return no("Invalid time stamp");
		Map<String, String> row = new LinkedHashMap<>();
		for (String k : METRICS)
			row.put(k, num(dv(q.s(k))));
		u.hourly.put(day + " " + two(h), row);
		return ok("Data saved");
	}

	/** Daily sums of the hourly rows from date from to date to (both inclusive), by date. */
	static TreeMap<String, double[]> days(User u, String from, String to) {
		TreeMap<String, double[]> out = new TreeMap<>();
		if (from.compareTo(to) > 0)
			return out;
		u.hourly.subMap(from + " ", true, to + " ~", true).forEach((key, row) -> {
			double[] sum = out.computeIfAbsent(key.substring(0, 10), k -> new double[METRICS.length]);
			for (int i = 0; i < METRICS.length; i++)
				sum[i] += dv(row.get(METRICS[i]));
		});
		return out;
	}

	static Map<String, Object> dayRow(User u, String date, double[] sum) {
		Map<String, Object> row = obj("date", date);
		for (int i = 0; i < METRICS.length; i++)
			row.put(METRICS[i], num(sum == null ? 0 : sum[i]));
		row.put("target", targetOn(u, date));
		return row;
	}

	Map<String, Object> activityStatus(Q q, User u) {
		LocalDate from = day(q.s("lastSyncDate"));
		List<Object> rows = new ArrayList<>();
		days(u, from == null ? "0000" : from.toString(), "9999").forEach((date, sum) -> rows.add(dayRow(u, date, sum)));
		return ok("Success", "Data", rows);
	}

	Map<String, Object> todaysHourlyData(Q q, User u) {
		LocalDate day = day(q.s("DataDateTime"));
		if (day == null)
			return no("Invalid date");
		List<Object> rows = new ArrayList<>();
		u.hourly.subMap(day + " ", true, day + " ~", true).forEach((key, values) -> {
			Map<String, Object> row = obj("date", day.toString(), "hour", key.substring(11));
			row.putAll(values);
			rows.add(row);
		});
		return ok("Success", "Data", rows);
	}

	Map<String, Object> memberActivityStatus(Q q, User u) {
		Group g = d.groups.get(nz(q.s("gid")));
		User m = d.users.get(nz(q.s("memberid")));
		if (g == null || m == null || !"1".equals(g.members.get(u.uid)) || !"1".equals(g.members.get(m.uid)))
			return no("Member not found in this group");
		int n = switch (q.i("synctype")) { case 1 -> 1; case 2 -> 2; case 3 -> 7; default -> 0; };
		if (n == 0)
			return no("Unknown sync type");
		LocalDate t = today();
		TreeMap<String, double[]> sums = days(m, t.minusDays(n - 1).toString(), t.toString());
		List<Object> rows = new ArrayList<>();
		for (int i = n - 1; i >= 0; i--)
			rows.add(dayRow(m, t.minusDays(i).toString(), sums.get(t.minusDays(i).toString())));
		return ok("Success", "Data", rows);
	}

	/** "Mar 22nd, 22:00", as the app's DatabaseHelper.formatShowDate writes it. */
	static String showDate(LocalDateTime t) {
		String out = t.format(DateTimeFormatter.ofPattern("MMM d", Locale.getDefault()));
		out = out.substring(0, 1).toUpperCase() + out.substring(1);
		int dom = t.getDayOfMonth();
		out += dom > 10 && dom < 14 ? "th, " : out.endsWith("1") ? "st, " : out.endsWith("2") ? "nd, " : out.endsWith("3") ? "rd, " : "th, ";
		return out + two(t.getHour()) + ":" + two(t.getMinute());
	}

	Map<String, Object> sleepTracker(Q q, User u) {
		LocalDate day = day(q.s("date"));
		int duration = q.i("duration"), start = -1;
		try {
			start = Integer.parseInt(q.s("start_time").split(":")[0].trim());
		} catch (RuntimeException e) {
			// start stays -1
		}
		if (day == null || duration < 0 || duration > 24 || start < 0 || start > 23)
			return no("Invalid sleep window");
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < 14; i++) {
			LocalDateTime from = day.minusDays(i).atTime(start, 0);
			String show = showDate(from) + " - " + showDate(from.plusHours(duration));
			List<Object> slots = new ArrayList<>();
			for (int j = 0; j <= duration; j++) {
				LocalDateTime t = from.plusHours(j);
				Map<String, String> hourRow = u.hourly.get(t.toLocalDate() + " " + two(t.getHour()));
				slots.add(obj("date", t.toLocalDate().toString(), "time_slot", two(t.getHour()) + ":00",
						"steps", String.valueOf((long) (hourRow == null ? 0 : dv(hourRow.get("stm")))), "show_date", show));
			}
			rows.add(slots);
		}
		return ok("Success", "Data", rows);
	}

	// ---- groups

	boolean nameTaken(String name) {
		return d.groups.values().stream().anyMatch(g -> g.name.equalsIgnoreCase(name));
	}

	Group group(Q q) {
		return d.groups.get(nz(q.s("gid")));
	}

	/** Invites each known id that is not in g yet; returns how many. */
	int invite(Group g, List<String> ids) {
		int n = 0;
		for (String id : ids)
			if (d.users.containsKey(id) && !g.members.containsKey(id)) {
				g.members.put(id, "0");
				n++;
			}
		return n;
	}

	Map<String, Object> isGroupExist(Q q, User u) {
		String name = nz(q.s("GN")).trim();
		if (name.isEmpty())
			return no("Group name is required");
		return nameTaken(name) ? no("Group name already exists") : ok("Group name is available");
	}

	Map<String, Object> createGroup(Q q, User u) {
		Map<String, Object> check = isGroupExist(q, u);
		if (!"1".equals(check.get("r")))
			return check;
		Group g = new Group();
		g.gid = String.valueOf(d.next_gid++);
		g.name = q.s("GN").trim();
		g.admin = u.uid;
		g.members.put(u.uid, "1");
		invite(g, q.list("Ids"));
		d.groups.put(g.gid, g);
		return ok("Group created");
	}

	Map<String, Object> addMember(Q q, User u) {
		Group g = group(q);
		if (g == null || !u.uid.equals(g.admin))
			return no("Only the group admin can add members");
		int n = invite(g, q.list("Ids"));
		return n == 0 ? no("No new member to invite") : ok(n + " member(s) invited");
	}

	Map<String, Object> groupList(Q q, User u) {
		List<Object> rows = page(q, d.groups.values().stream().filter(g -> "1".equals(g.members.get(u.uid)))
				.map(g -> obj("gid", g.gid, "name", g.name, "admin", g.admin,
						"count", String.valueOf(g.members.values().stream().filter("1"::equals).count()))));
		return rows.isEmpty() ? no("No group found") : ok("Success", "group", rows);
	}

	Map<String, Object> pendingGroupList(Q q, User u) {
		List<Object> rows = page(q, d.groups.values().stream().filter(g -> "0".equals(g.members.get(u.uid)))
				.map(g -> obj("gid", g.gid, "name", g.name, "admin_name", display(d.users.get(g.admin)))));
		return rows.isEmpty() ? no("No group request found") : ok("Success", "group", rows);
	}

	Map<String, Object> acceptGroup(Q q, User u) {
		Group g = group(q);
		if (g == null || !"0".equals(g.members.get(u.uid)))
			return no("No invitation to this group");
		if ("1".equals(q.s("accept"))) {
			g.members.put(u.uid, "1");
			return ok("You joined " + g.name);
		}
		g.members.remove(u.uid);
		return ok("Invitation declined");
	}

	Map<String, Object> getGroup(Q q, User u) {
		Group g = group(q);
		if (g == null || !g.members.containsKey(u.uid))
			return no("Group not found");
		List<Object> rows = g.members.entrySet().stream().map(e -> {
			User m = d.users.get(e.getKey());
			return obj("uid", m.uid, "name", display(m), "buddy_name", m.buddy_name, "buddy_type", m.buddy_type, "active_member", e.getValue());
		}).collect(Collectors.toList());
		return ok("Success", "admin", g.admin, "members", rows);
	}

	Map<String, Object> leaveGroup(Q q, User u) {
		Group g = group(q);
		if (g == null || !g.members.containsKey(u.uid))
			return no("Group not found");
		if (u.uid.equals(g.admin))
			return no("The admin cannot leave the group");
		g.members.remove(u.uid);
		return ok("You left " + g.name);
	}

	Map<String, Object> deleteGroup(Q q, User u) {
		Group g = group(q);
		if (g == null || !u.uid.equals(g.admin))
			return no("Only the group admin can delete the group");
		d.groups.remove(g.gid);
		return ok("Group deleted");
	}

	Map<String, Object> deleteMember(Q q, User u) {
		Group g = group(q);
		if (g == null || !u.uid.equals(g.admin))
			return no("Only the group admin can remove members");
		int n = 0;
		for (String id : q.list("Ids"))
			if (!id.equals(g.admin) && g.members.remove(id) != null)
				n++;
		return n == 0 ? no("No member removed") : ok(n + " member(s) removed");
	}

	// ---- people

	/** All other users (nobody makes friendships), ordered by name, filtered by name, email or buddy name. */
	Map<String, Object> people(Q q, User u, String filter, String none) {
		String f = nz(filter).trim().toLowerCase(Locale.ROOT);
		List<Object> rows = page(q, d.users.values().stream().filter(o -> o != u)
				.filter(o -> Stream.of(display(o), o.email, o.buddy_name).anyMatch(s -> s != null && s.toLowerCase(Locale.ROOT).contains(f)))
				.sorted(Comparator.comparing((User o) -> display(o).toLowerCase(Locale.ROOT)).thenComparing(o -> Integer.parseInt(o.uid)))
				.map(o -> obj("uid", o.uid, "name", display(o), "buddyname", o.buddy_name, "buddytype", o.buddy_type)));
		return rows.isEmpty() ? no(none) : ok("Success", "list", rows);
	}

	Map<String, Object> invitableFriend(Q q, User u) {
		List<String> ids = q.list("Ids");
		long fresh = ids.stream().filter(id -> find(o -> id.equals(o.fid) || id.equals(o.gid_google) || id.equalsIgnoreCase(o.email)) == null).count();
		ids.forEach(id -> u.invites.add(nz(q.s("type")) + ":" + id));
		return ok(fresh + " of " + ids.size() + " friends are not members yet");
	}

	// ---- challenges

	Map<String, Object> postChallenge(Q q, User u) {
		User friend = d.users.get(nz(q.s("fid")));
		int type = q.i("type"), target = q.i("challenge");
		LocalDate deadline = day(q.s("date"));
		String mode = q.s("mode");
		if (friend == null || friend == u)
			return no("Choose a friend to challenge");
		if (type < 1 || type > 3 || target <= 0 || deadline == null || !("1".equals(mode) || "2".equals(mode)))
			return no("Invalid challenge");
		if (deadline.isBefore(today()))
			return no("The deadline has passed");
		Challenge c = new Challenge();
		c.cid = String.valueOf(d.next_cid++);
		c.creator = u.uid;
		c.friend = friend.uid;
		c.type = String.valueOf(type);
		c.target = String.valueOf(target);
		c.date = q.s("date").trim();
		c.mode = mode;
		d.challenges.put(c.cid, c);
		return ok("Challenge sent");
	}

	/** x's moves of c's metric (type 1 walking, 2 running, 3 cycling) from its acceptance to the end of the deadline day. */
	static long moves(User x, Challenge c) {
		String from = c.accept_date + " " + c.accept_time, to = day(c.date) + " ~";
		if (from.compareTo(to) > 0)
			return 0;
		String metric = METRICS[Integer.parseInt(c.type) - 1];
		return (long) x.hourly.subMap(from, true, to, true).values().stream().mapToDouble(row -> dv(row.get(metric))).sum();
	}

	Map<String, Object> challengeRow(Challenge c, User u) {
		User other = d.users.get(u.uid.equals(c.creator) ? c.friend : c.creator);
		boolean running = "accepted".equals(c.status), joint = "1".equals(c.mode);
		long mine = running ? moves(u, c) : 0, theirs = running ? moves(other, c) : 0, target = Long.parseLong(c.target);
		boolean reached = joint ? mine + theirs >= target : mine >= target || theirs >= target;
		boolean done = running && (reached || today().isAfter(day(c.date)));
		String result = !done ? "ongoing" : joint ? (reached ? "Completed" : "Failed")
				: mine > theirs ? "You won" : mine < theirs ? "You lost" : "Draw";
		return obj("cid", c.cid, "name", display(other), "challenges", c.target, "type", c.type, "date", c.date, "mode", c.mode,
				"creater", c.creator, "userstatus", String.valueOf(mine), "friendstatus", String.valueOf(theirs),
				"accept_date", c.accept_date, "accept_time", c.accept_time, "completed", done ? "1" : "0", "result_string", result);
	}

	Map<String, Object> challenges(Q q, User u, String status, String key, String none) {
		List<Object> rows = page(q, d.challenges.values().stream()
				.filter(c -> c.status.equals(status) && (u.uid.equals(c.creator) || u.uid.equals(c.friend)))
				.map(c -> challengeRow(c, u)));
		return rows.isEmpty() ? no(none) : ok("Success", key, rows);
	}

	/** The pending challenge cid whose invitee (or, when !invitee, creator) is u; else null. */
	Challenge pending(Q q, User u, boolean invitee) {
		Challenge c = d.challenges.get(nz(q.s("cid")));
		return c != null && "pending".equals(c.status) && u.uid.equals(invitee ? c.friend : c.creator) ? c : null;
	}

	Map<String, Object> acceptChallenge(Q q, User u) {
		Challenge c = pending(q, u, true);
		if (c == null)
			return no("Challenge not found");
		c.status = "accepted";
		c.accept_date = today().toString();
		c.accept_time = two(LocalTime.now().getHour());
		return ok("Challenge accepted");
	}

	Map<String, Object> declineChallenge(Q q, User u) {
		Challenge c = pending(q, u, true);
		if (c == null)
			return no("Challenge not found");
		c.status = "declined";
		return ok("Challenge declined");
	}

	Map<String, Object> deleteChallenge(Q q, User u) {
		Challenge c = pending(q, u, false);
		if (c == null)
			return no("Challenge not found");
		c.status = "cancelled";
		return ok("Challenge cancelled");
	}
}
