/*
 * Stand-in for the apps' backend: the API server that dati, new_stepn, chengyu and kuai post to can't be had,
 * so this small working replacement serves every path they call (shared/SERVER.md), with its state in memory.
 * Plain JDK com.sun.net.httpserver and Gson; no Android classes.
 */
package com.calvaria.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The apps' API server replacement. Every path is a POST answered with HTTP 200 and JSON
 * {@code {"code":int,"msg":String,"data":{...}}}: code 100 is success, 400 a refusal, 401 a missing or unknown token.
 * <p>Start: {@code mvn -q -o -pl stubs exec:java -Dexec.mainClass=com.calvaria.server.ApiServer -Dexec.args=8090};
 * the apps reach it with the system property {@code api.base=http://127.0.0.1:8090}.
 * <p>Test surface: {@link #start(int)} (0 gives a free port), {@link #port()}, {@link #stop()};
 * {@link #settings}, the server-wide settings (public mutable fields; notice and updateUrl are "" so no dialog shows);
 * {@link #user(String)}, the user that logged in with that WeChat code (public mutable fields; invite rows are
 * added to its {@code invites}, since nothing the apps send adds one); {@link #setToday(LocalDate)} moves the day.
 */
public class ApiServer {

    /** Server-wide settings. */
    public static class Settings {
        public String notice = "";
        public String updateUrl = "";
        public String yaoqingText = "";
        /** The latest version name and its download url, for /apk/version ("" = none newer). */
        public String latestVersion = "";
        public String latestUrl = "";
        /** The sign-in reward in gold, when the app sends no goldNum. */
        public int signGold = 10;
        /** Daily quotas. */
        public int allowGTimes = 5;
        public int allowLTimes = 3;
        /** Lottery amount range in fen, both ends included. */
        public int lotteryMin = 10;
        public int lotteryMax = 100;
        /** Withdrawal tiers; day 0 is daily, day N > 0 needs a streak of N days and pays once a week. */
        public List<Tier> tiers = new ArrayList<>(List.of(new Tier(0, 30), new Tier(3, 100), new Tier(7, 300)));
        /** Withdrawals allowed per day. */
        public int dailyWithdrawals = 1;
    }

    public static class Tier {
        public int day;
        public int amount;

        public Tier(int day, int amount) {
            this.day = day;
            this.amount = amount;
        }
    }

    /** One user, created by the first /login/wechat with its code. */
    public static class User {
        public int user_id;
        public String access_token;
        public String refresh_token;
        public String nickname;
        public String headUrl = "";
        public String invitationCode;
        public int goldNum;
        public int streak;
        public LocalDate lastSignDay;
        /** The day today's counters belong to; a request on another day resets them. */
        public LocalDate counterDay;
        public int allowGTimes;
        public int allowLTimes;
        public int withdrawalsToday;
        public List<Withdrawal> withdrawals = new ArrayList<>();
        public List<Win> wins = new ArrayList<>();
        public List<Invite> invites = new ArrayList<>();
        public Map<LocalDate, Day> history = new HashMap<>();
    }

    public static class Withdrawal {
        public int tierDay;
        public LocalDate date;
        public int amount;

        public Withdrawal(int tierDay, LocalDate date, int amount) {
            this.tierDay = tierDay;
            this.date = date;
            this.amount = amount;
        }
    }

    public static class Win {
        public LocalDate date;
        public int amount;

        public Win(LocalDate date, int amount) {
            this.date = date;
            this.amount = amount;
        }
    }

    /** An invite row as /yaoqing/list sends it; amount in fen. */
    public static class Invite {
        public int id;
        public String nickname;
        public String createTime;
        public int amount;
        public boolean tixian;

        public Invite(int id, String nickname, String createTime, int amount) {
            this.id = id;
            this.nickname = nickname;
            this.createTime = createTime;
            this.amount = amount;
        }
    }

    /** One day's history: steps and the gold credited that day. */
    public static class Day {
        public int steps;
        public int golds;
    }

    /** An answer other than success. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final Settings settings = new Settings();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private LocalDate today;
    private int lastUserId;

    private ApiServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at this port (0 = a free one). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ApiServer listening on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The user that logged in with this WeChat code, or null. */
    public synchronized User user(String code) {
        return users.get(code);
    }

    /** Moves the server's day; null goes back to the clock. */
    public synchronized void setToday(LocalDate day) {
        today = day;
    }

    private LocalDate today() {
        return today != null ? today : LocalDate.now();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            Object data = path.equals("/login/wechat") ? login(params.get("code"))
                    : route(path, params, authorized(exchange.getRequestHeaders().getFirst("Authorization")));
            answer.put("code", 100);
            answer.put("msg", "成功");
            if (data != null) {
                answer.put("data", data);
            }
        } catch (Refusal refusal) {
            answer.put("code", refusal.code);
            answer.put("msg", refusal.getMessage());
        }
        byte[] body = gson.toJson(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user of this Authorization header (raw token or "Bearer " + token), with today's counters. */
    private User authorized(String authorization) throws Refusal {
        String token = authorization == null ? "" : authorization.trim();
        if (token.startsWith("Bearer ")) {
            token = token.substring(7).trim();
        }
        User user = tokens.get(token);
        if (user == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        rollover(user);
        return user;
    }

    private void rollover(User user) {
        if (!today().equals(user.counterDay)) {
            user.counterDay = today();
            user.allowGTimes = settings.allowGTimes;
            user.allowLTimes = settings.allowLTimes;
            user.withdrawalsToday = 0;
        }
    }

    private Object route(String path, Map<String, String> params, User user) throws Refusal {
        switch (path) {
            case "/app":
                return map("notice", settings.notice, "updateUrl", settings.updateUrl,
                        "yaoqingText", settings.yaoqingText);
            case "/user/sign":
                return sign(user, params);
            case "/user/step":
                return step(user, params);
            case "/user/sevendays":
                return sevenDays(user);
            case "/user/info":
                return map("nickname", user.nickname, "invitationCode", user.invitationCode,
                        "headUrl", user.headUrl, "goldNum", user.goldNum);
            case "/gold/upload":
                return upload(user, params);
            case "/tixian/step":
                return tiers(user);
            case "/tixian/apply":
                apply(user, params);
                return null;
            case "/tixian/lottery":
                return lottery(user);
            case "/apk/version":
                return map("url", newer(settings.latestVersion, params.get("version")) ? settings.latestUrl : "");
            case "/cancel":
                users.values().remove(user);
                tokens.values().removeIf(u -> u == user);
                return null;
            case "/yaoqing/list":
                return map("list", user.invites);
            case "/yaoqing/tixian":
                inviteWithdraw(user, params);
                return null;
            default:
                throw new Refusal(404, "没有这个接口：" + path);
        }
    }

    /** Any non-empty code logs in; the same code gives the same user, with a fresh access token (older ones stay valid). */
    private Object login(String code) throws Refusal {
        if (code == null || code.isEmpty()) {
            throw new Refusal(400, "登录失败：缺少code");
        }
        User user = users.get(code);
        if (user == null) {
            user = new User();
            user.user_id = ++lastUserId;
            user.nickname = "用户" + user.user_id;
            user.invitationCode = String.valueOf(100000 + user.user_id);
            users.put(code, user);
        }
        user.access_token = UUID.randomUUID().toString().replace("-", "");
        user.refresh_token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.access_token, user);
        rollover(user);
        return map("access_token", user.access_token, "refresh_token", user.refresh_token, "user_id", user.user_id,
                "user", map("goldNum", user.goldNum, "sign", today().equals(user.lastSignDay),
                        "allowTimes", user.allowGTimes + user.allowLTimes, "continuousSignDays", streak(user),
                        "allowGTimes", user.allowGTimes, "allowLTimes", user.allowLTimes,
                        "invitationCode", user.invitationCode));
    }

    /** The streak, or 0 when the last sign-in was before yesterday. */
    private int streak(User user) {
        return user.lastSignDay != null && !user.lastSignDay.isBefore(today().minusDays(1)) ? user.streak : 0;
    }

    private Day day(User user, LocalDate date) {
        return user.history.computeIfAbsent(date, d -> new Day());
    }

    private void credit(User user, int gold) {
        user.goldNum += gold;
        day(user, today()).golds += gold;
    }

    private Object sign(User user, Map<String, String> params) throws Refusal {
        if (today().equals(user.lastSignDay)) {
            throw new Refusal(400, "今日已签到");
        }
        int gold = number(params, "goldNum", settings.signGold);
        credit(user, gold);
        user.streak = today().minusDays(1).equals(user.lastSignDay) ? user.streak + 1 : 1;
        user.lastSignDay = today();
        Day day = day(user, today());
        day.steps = Math.max(day.steps, number(params, "stepNum", 0));
        return map("gold", gold);
    }

    private Object step(User user, Map<String, String> params) throws Refusal {
        int steps = number(params, "stepNum", 0);
        if (steps < 5000) {
            throw new Refusal(400, "步数不够哦~");
        }
        int gold = number(params, "num", 0);
        credit(user, gold);
        day(user, today()).steps += steps;
        return map("gold", gold);
    }

    /** Index 0 is six days ago, index 6 today. */
    private Object sevenDays(User user) {
        List<Object> steps = new ArrayList<>();
        List<Object> golds = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            Day day = user.history.getOrDefault(today().minusDays(i), new Day());
            steps.add(map("num", day.steps));
            golds.add(map("num", day.golds));
        }
        return map("steps", steps, "golds", golds);
    }

    /** Not refused at allowGTimes 0: the gift rain and kuai's wheel are not gated by it. */
    private Object upload(User user, Map<String, String> params) throws Refusal {
        int num = number(params, "num", 0);
        if (num <= 0) {
            throw new Refusal(400, "金币数量不正确");
        }
        credit(user, num);
        user.allowGTimes = Math.max(0, user.allowGTimes - 1);
        return map("allowGTimes", user.allowGTimes);
    }

    /** Whether this tier was withdrawn in its current cycle: today for day 0, this week (from Monday) otherwise. */
    private boolean already(User user, Tier tier) {
        LocalDate monday = today().with(DayOfWeek.MONDAY);
        for (Withdrawal w : user.withdrawals) {
            if (w.tierDay == tier.day && (tier.day == 0 ? w.date.equals(today()) : !w.date.isBefore(monday))) {
                return true;
            }
        }
        return false;
    }

    private int allow(User user) {
        return Math.max(0, settings.dailyWithdrawals - user.withdrawalsToday);
    }

    private Object tiers(User user) {
        List<Object> list = new ArrayList<>();
        for (Tier tier : settings.tiers) {
            list.add(map("day", tier.day, "amount", tier.amount, "already", already(user, tier) ? 1 : 0));
        }
        int total = 0;
        for (Withdrawal w : user.withdrawals) {
            total += w.amount;
        }
        return map("list", list, "total", total, "allow", allow(user), "signDay", streak(user));
    }

    private void apply(User user, Map<String, String> params) throws Refusal {
        int day = number(params, "day", -1);
        Tier tier = null;
        for (Tier t : settings.tiers) {
            if (t.day == day) {
                tier = t;
            }
        }
        if (tier == null) {
            throw new Refusal(400, "没有这个提现金额");
        }
        if (!today().equals(user.lastSignDay)) {
            throw new Refusal(400, "今天您还未签到");
        }
        if (allow(user) == 0) {
            throw new Refusal(400, "今日您已提现");
        }
        if (already(user, tier)) {
            throw new Refusal(400, "此金额本周起已经提现过，请等下个周期");
        }
        if (tier.day > 0 && streak(user) < tier.day) {
            throw new Refusal(400, "连续来访天数不足");
        }
        user.withdrawals.add(new Withdrawal(tier.day, today(), tier.amount));
        user.withdrawalsToday++;
    }

    private Object lottery(User user) throws Refusal {
        if (user.allowLTimes <= 0) {
            throw new Refusal(400, "今日抽奖次数上限");
        }
        int amount = ThreadLocalRandom.current().nextInt(settings.lotteryMin, settings.lotteryMax + 1);
        user.allowLTimes--;
        user.wins.add(new Win(today(), amount));
        return map("amount", amount, "allowLTimes", user.allowLTimes);
    }

    private void inviteWithdraw(User user, Map<String, String> params) throws Refusal {
        int id = number(params, "id", -1);
        for (Invite invite : user.invites) {
            if (invite.id == id) {
                if (invite.tixian) {
                    throw new Refusal(400, "该邀请奖励已提现");
                }
                invite.tixian = true;
                return;
            }
        }
        throw new Refusal(400, "没有这条邀请记录");
    }

    /** Whether version name a is newer than b, comparing their numbers in order ("" is never newer). */
    private static boolean newer(String a, String b) {
        if (a.isEmpty()) {
            return false;
        }
        String[] x = a.split("\\D+");
        String[] y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(Map<String, String> params, String name, int missing) throws Refusal {
        String value = params.get(name);
        try {
            return value == null || value.isEmpty() ? missing : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数" + name + "不是数字");
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The body's parameters, from form-urlencoded or multipart/form-data. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            // ISO-8859-1 keeps each byte as one char, so the parts split cleanly; values are decoded as UTF-8 after.
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find()) {
                    String value = part.substring(head + 4);
                    value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                    params.put(new String(name.group(1).getBytes(ISO_8859_1), UTF_8),
                            new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return params;
    }
}
