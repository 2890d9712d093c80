/*
 * Stand-in for the SDK's server (and the game server's session check), which cannot be reached
 * here. A small working replacement on 127.0.0.1:18731 with in-memory state: accounts, codes,
 * tokens, orders, coupons, logs. Content (config, menu, VIP, messages, coupons, red packets, page
 * titles) comes from stubs/server-data.json. Answers use the envelope {"code":N,"msg":"...","data":...}.
 */
package com.velvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    public static final int PORT = 18731;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    /** One-key login tokens of the ShanYan stand-in are "sy:" + phone number. */
    private static final String ONE_KEY_TOKEN_PREFIX = "sy:";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static HttpServer server;
    private static JsonObject content;
    private static final Random RANDOM = new Random();
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();      // phone#type -> code
    private static final Map<String, String> lastCodes = new HashMap<>();  // phone -> code
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static int sequence;

    /** One account with what the server keeps about it. */
    private static class Account {
        String userId, name, password = "", phone = "", realName = "", idCard = "", pi = "";
        String authorizeCode;
        int age, certificationStatus = -1, failureTimes;
        boolean autoCouponsGiven;
        final JsonArray coupons = new JsonArray();
        final Set<String> redeemed = new HashSet<>();
        final Set<String> redPackets = new HashSet<>();
    }

    /** Starts the server with fresh state; does nothing when it already runs. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            content = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            accounts.clear();
            tokens.clear();
            codes.clear();
            lastCodes.clear();
            orders.clear();
            logs.clear();
            sequence = 0;
            // Accounts, codes, tokens, orders and coupons live only in memory, and start() clears
            // them, so nothing a test created survives a stop and restart, unlike the service
            // being imitated.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", SdkServer::handle);
            server.start();
            System.out.println("[SdkServer] listening on " + BASE);
        } catch (IOException e) {
            throw new IllegalStateException("SdkServer cannot start", e);
        }
    }

    public static void stop() {
        HttpServer running;
        // Not stopped under the lock: stop() waits for the dispatcher, which may wait for the lock in handle().
        synchronized (SdkServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The last code sent to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** A copy of the order record (number, state created/unpaid/paid, type, reported...), or null. */
    public static synchronized JsonObject order(String number) {
        JsonObject order = orders.get(number);
        return order == null ? null : order.deepCopy();
    }

    /** The uploaded log events, as "event:type". */
    public static synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
        if (path.startsWith("img/")) {
            // Every img/ path gets the same fixed image bytes, whatever image the path names.
            send(exchange, 200, "image/png", PNG);
            return;
        }
        if (path.startsWith("page/") || path.equals("pay/cashier")) {
            String html = page(path, p);
            send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = answer(path, p);
        System.out.println("[SdkServer] " + path + " " + p + " -> " + answer);
        send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers one API call, or null for an unknown path. */
    private static JsonObject answer(String path, Map<String, String> p) {
        Account me = tokens.get(p.getOrDefault("access_token", ""));
        String phone = p.getOrDefault("phone", "");
        switch (path) {
            case "sdk/config": {
                if (!content.get("appId").getAsString().equals(p.get("app_id"))) {
                    return reply(0, "应用不存在", null);
                }
                JsonObject config = absolute(content.get("config")).getAsJsonObject();
                JsonObject urlInfo = config.getAsJsonObject("urlInfo");
                urlInfo.addProperty("payUrl", Base64.getEncoder().encodeToString(
                        urlInfo.get("payUrl").getAsString().getBytes(StandardCharsets.UTF_8)));
                return reply(1, "ok", config);
            }
            case "user/quickAccount": {
                String name;
                do {
                    name = "vx" + (10000 + RANDOM.nextInt(90000));
                } while (find(name) != null);
                Account account = newAccount(name, randomString(8), "");
                JsonObject user = login(account);
                user.addProperty("password", account.password);
                user.addProperty("userType", 1);
                user.addProperty("register", true);
                return reply(6, "注册成功", user);
            }
            case "user/register": {
                String name = p.getOrDefault("user_name", "");
                if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return reply(3, "账号和密码不能为空", null);
                }
                if (find(name) != null) {
                    return reply(3, "账号已存在", null);
                }
                Account account = newAccount(name, p.get("password"), "");
                JsonObject user = profile(account);
                user.addProperty("userType", 1);
                user.addProperty("register", true);
                return reply(2, "注册成功", user);
            }
            case "user/login": {
                String login = p.getOrDefault("user_name", "");
                Account account = find(login.isEmpty() ? phone : login);
                String password = p.getOrDefault("password", "");
                if (account == null || password.isEmpty() || !password.equals(account.password)) {
                    return reply(5, "账号或密码错误", null);
                }
                return reply(4, "登录成功", login(account));
            }
            case "user/phoneLogin": {
                if (!takeCode(phone, "4", p.get("code"))) {
                    return reply(5, "验证码错误", null);
                }
                Account account = findByPhone(phone);
                boolean register = account == null;
                if (register) {
                    account = newAccount(phone, "", phone);
                }
                return reply(register ? 2 : 1, "登录成功", new JsonPrimitive(login(account).get("authorizeCode").getAsString()));
            }
            case "user/oneKeyLogin": {
                String token = p.getOrDefault("token", "");
                // The token is checked only for the prefix and an 11-digit number starting with 1,
                // so "sy:13800000000" logs in or registers that number; no carrier is asked to
                // confirm that the number belongs to the device, as a real one-key login check
                // does.
                String number = token.startsWith(ONE_KEY_TOKEN_PREFIX) ? token.substring(ONE_KEY_TOKEN_PREFIX.length()) : "";
                if (!number.matches("1\\d{10}")) {
                    return reply(5, "一键登录校验失败", null);
                }
                Account account = findByPhone(number);
                boolean register = account == null;
                if (register) {
                    account = newAccount(number, "", number);
                }
                JsonObject user = login(account);
                user.addProperty("register", register);
                return reply(register ? 2 : 1, "登录成功", user);
            }
            case "user/autoLogin": {
                Account account = byAuthorizeCode(p.get("authorize_code"));
                if (account == null) {
                    return reply(5, "登录信息已过期，请重新登录", null);
                }
                return reply(4, "登录成功", new JsonPrimitive(login(account).get("authorizeCode").getAsString()));
            }
            case "game/checkSession": {
                Account account = byAuthorizeCode(p.get("session_id"));
                if (account == null) {
                    return reply(0, "session无效", null);
                }
                String token = "tk_" + UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                JsonObject data = new JsonObject();
                data.addProperty("user_id", account.userId);
                data.addProperty("access_token", token);
                data.addProperty("unique_id", "vx_" + account.userId);
                return reply(1, "ok", data);
            }
            case "log/upload":
                logs.add(p.get("event") + ":" + p.get("type"));
                return reply(1, "ok", null);
            case "order/report": {
                JsonObject order = orderRecord(p.getOrDefault("number", ""));
                order.addProperty("reported", true);
                order.addProperty("out_number", p.get("out_number"));
                return reply(1, "ok", null);
            }
            case "sms/send":
                return sendCode(me, phone, p.getOrDefault("type", ""));
            case "user/forgetPassword":
                return forgetPassword(p);
            default:
                break;
        }
        // Everything below belongs to a logged-in player (access_token from game/checkSession).
        if (me == null) {
            return reply(0, "登录已失效，请重新登录", null);
        }
        return loggedIn(path, me, phone, p);
    }

    private static JsonObject loggedIn(String path, Account me, String phone, Map<String, String> p) {
        switch (path) {
            case "user/info":
                return reply(1, "ok", profile(me));
            case "sms/check":
                return takeCode(phone, p.get("type"), p.get("code")) ? reply(1, "验证成功", null) : reply(0, "验证码错误", null);
            case "user/changePassword":
                if (!me.password.equals(p.get("old_password"))) {
                    return reply(0, "原密码错误", null);
                }
                me.password = p.getOrDefault("new_password", "");
                return reply(1, "修改成功", null);
            case "user/bindPhone": {
                Account owner = findByPhone(phone);
                if (owner != null && owner != me) {
                    return reply(0, "该手机号已绑定其他账号", null);
                }
                if (!takeCode(phone, "1", p.get("code"))) {
                    return reply(0, "验证码错误", null);
                }
                me.phone = phone;
                JsonObject data = new JsonObject();
                data.addProperty("phone", phone);
                return reply(1, "绑定成功", data);
            }
            case "user/certification":
                return certify(me, p.getOrDefault("real_name", ""), p.getOrDefault("id_card", ""));
            case "vip/info": {
                JsonObject data = new JsonObject();
                data.addProperty("enable", p.getOrDefault("server_id", "").isEmpty() ? 0 : 1);
                data.add("content", absolute(content.get("vip")));
                return reply(1, "ok", data);
            }
            case "menu/float": {
                JsonObject data = new JsonObject();
                data.addProperty("enable", 1);
                data.add("content", absolute(content.get("menu")));
                return reply(1, "ok", data);
            }
            case "message/list": {
                JsonObject data = new JsonObject();
                data.add("content", content.get("messages").deepCopy());
                return reply(1, "ok", data);
            }
            case "coupon/list":
                return couponList(me.coupons);
            case "coupon/autoReceived": {
                JsonArray received = new JsonArray();
                if (!me.autoCouponsGiven) {
                    me.autoCouponsGiven = true;
                    for (JsonElement coupon : content.getAsJsonArray("coupons")) {
                        received.add(giveCoupon(me, coupon));
                    }
                }
                return couponList(received);
            }
            case "coupon/redeem": {
                String code = p.getOrDefault("coupon_code", "");
                JsonElement coupon = content.getAsJsonObject("redeemCodes").get(code);
                if (coupon == null) {
                    return reply(0, "兑换码无效", null);
                }
                if (!me.redeemed.add(code)) {
                    return reply(0, "该兑换码已使用", null);
                }
                return reply(1, "兑换成功", giveCoupon(me, coupon));
            }
            case "pay/create": {
                JsonObject order = orderRecord("VX" + System.currentTimeMillis() + (++sequence));
                for (String key : new String[]{"out_number", "total", "product_id", "product_name", "role_id", "server_id"}) {
                    order.addProperty(key, p.getOrDefault(key, ""));
                }
                order.addProperty("user_id", me.userId);
                return reply(1, "ok", order.deepCopy());
            }
            case "pay/order": {
                String type = p.getOrDefault("type", "");
                if (!type.equals("1") && !type.equals("2")) {
                    return reply(0, "不支持的支付方式", null);
                }
                JsonObject order = orderRecord(p.getOrDefault("number", ""));
                order.addProperty("user_id", me.userId);
                order.addProperty("type", Integer.parseInt(type));
                order.addProperty("state", "unpaid");
                JsonObject data = new JsonObject();
                data.addProperty("next", BASE + "pay/cashier?type=" + type + "&number=" + order.get("number").getAsString());
                return reply(1, "ok", data);
            }
            case "pay/h5": {
                // An H5 payment: the page leaves for the cashier's url.
                JsonObject order = orderRecord(p.getOrDefault("number", ""));
                order.addProperty("type", 3);
                order.addProperty("state", "unpaid");
                JsonObject data = new JsonObject();
                data.addProperty("url", BASE + "pay/cashier?type=3&number=" + order.get("number").getAsString());
                return reply(1, "ok", data);
            }
            case "redpacket/list": {
                JsonArray list = new JsonArray();
                for (JsonElement element : content.getAsJsonArray("redPackets")) {
                    JsonObject packet = element.getAsJsonObject().deepCopy();
                    packet.addProperty("received", me.redPackets.contains(packet.get("id").getAsString()));
                    list.add(packet);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return reply(1, "ok", data);
            }
            case "redpacket/receive":
                return receiveRedPacket(me, p.getOrDefault("id", ""));
            default:
                return null;
        }
    }

    private static JsonObject sendCode(Account me, String phone, String type) {
        if (!phone.matches("1\\d{10}")) {
            return reply(0, "手机号格式不正确", null);
        }
        Account owner = findByPhone(phone);
        if (type.equals("1") && (me == null || (owner != null && owner != me))) {
            return reply(0, me == null ? "登录已失效，请重新登录" : "该手机号已绑定其他账号", null);
        }
        if (type.equals("2") && (me == null || !phone.equals(me.phone))) {
            return reply(0, "手机号与绑定的不一致", null);
        }
        if (type.equals("3") && owner == null) {
            return reply(0, "该手机号未绑定账号", null);
        }
        if (!type.matches("[1-4]")) {
            return reply(0, "验证码类型错误", null);
        }
        // No text message is sent: the six-digit code is printed and kept under phone#type for
        // takeCode and under the phone for lastCode, so a test reads it from there instead of from
        // a phone.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code);
        System.out.println("[SdkServer] code " + code + " sent to " + phone + " (type " + type + ")");
        return reply(1, "验证码已发送", null);
    }

    /** Sets a new password for the phone's account (user/forgetPassword, with or without a token). */
    private static JsonObject forgetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        Account account = findByPhone(phone);
        if (account == null) {
            return reply(0, "该手机号未绑定账号", null);
        }
        if (!takeCode(phone, "3", p.get("code"))) {
            return reply(0, "验证码错误", null);
        }
        String password = p.getOrDefault("password", "");
        if (password.isEmpty()) {
            return reply(0, "密码不能为空", null);
        }
        account.password = password;
        return reply(1, "密码修改成功", null);
    }

    /** Checks an 18-digit ID (birth date and check digit); a valid one certifies the account. */
    private static JsonObject certify(Account me, String realName, String idCard) {
        LocalDate birth = null;
        // Only the ID's form is checked (18 characters, the check digit, and a real birth date not
        // in the future), and the name only for length; no register of identities is asked, as a
        // real-name check does, so any well-formed ID certifies the account.
        if (idCard.matches("\\d{17}[\\dXx]")) {
            int sum = 0;
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * weights[i];
            }
            if ("10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17))) {
                try {
                    birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (Exception e) {
                    birth = null;
                }
            }
        }
        if (realName.length() < 2 || birth == null || birth.isAfter(LocalDate.now())) {
            me.failureTimes++;
            return reply(0, "身份信息有误，请核对后重试", null);
        }
        me.realName = realName;
        me.idCard = idCard;
        me.age = Period.between(birth, LocalDate.now()).getYears();
        me.certificationStatus = 0;
        me.pi = "pi_" + me.userId;
        return reply(1, "认证成功", profile(me));
    }

    private static JsonObject receiveRedPacket(Account me, String id) {
        for (JsonElement element : content.getAsJsonArray("redPackets")) {
            JsonObject packet = element.getAsJsonObject();
            if (!packet.get("id").getAsString().equals(id)) {
                continue;
            }
            String need = packet.get("need").getAsString();
            JsonObject data = new JsonObject();
            if (need.equals("phone") && me.phone.isEmpty()) {
                data.addProperty("target", 4);
                return reply(0, "请先绑定手机号", data);
            }
            if (need.equals("certification") && me.certificationStatus != 0) {
                data.addProperty("target", 5);
                return reply(0, "请先完成实名认证", data);
            }
            if (!me.redPackets.add(id)) {
                return reply(0, "红包已领取", null);
            }
            data.addProperty("id", id);
            data.addProperty("amount", packet.get("amount").getAsInt());
            return reply(1, "领取成功", data);
        }
        return reply(0, "红包不存在", null);
    }

    /** Serves the HTML pages (page/NAME, titles from the data file) and the cashier that pays an order. */
    private static String page(String path, Map<String, String> p) {
        String title;
        if (path.equals("pay/cashier")) {
            JsonObject order = orders.get(p.getOrDefault("number", ""));
            if (order == null) {
                return null;
            }
            // Merely loading the cashier page marks the order paid; no payment is asked for or
            // taken.
            order.addProperty("state", "paid");
            title = "支付成功 " + order.get("number").getAsString();
        } else {
            JsonElement name = content.getAsJsonObject("pages").get(path.substring("page/".length()));
            if (name == null) {
                return null;
            }
            title = name.getAsString();
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3></body></html>";
    }

    private static Account newAccount(String name, String password, String phone) {
        Account account = new Account();
        account.userId = String.valueOf(1000001 + accounts.size());
        account.name = name;
        account.password = password;
        account.phone = phone;
        accounts.add(account);
        return account;
    }

    /** Gives the account a new authorize code (the old one stops working) and returns the login data. */
    private static JsonObject login(Account account) {
        account.authorizeCode = "ac_" + randomString(24);
        JsonObject user = profile(account);
        user.addProperty("authorizeCode", account.authorizeCode);
        return user;
    }

    /** The account in the User bean's field names. */
    private static JsonObject profile(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("userName", account.name);
        user.addProperty("phoneNumber", account.phone);
        user.addProperty("realName", account.realName);
        user.addProperty("idCard", account.idCard);
        user.addProperty("age", account.age);
        user.addProperty("adult", account.certificationStatus == 0 && account.age >= 18);
        user.addProperty("certificationStatus", account.certificationStatus);
        user.addProperty("pi", account.pi);
        user.addProperty("certificationFailureTime", account.failureTimes);
        user.addProperty("certificationFailureContent", account.failureTimes > 0 ? "身份信息有误" : "");
        return user;
    }

    private static Account find(String login) {
        for (Account account : accounts) {
            if (account.name.equals(login)) {
                return account;
            }
        }
        return login.isEmpty() ? null : findByPhone(login);
    }

    private static Account findByPhone(String phone) {
        for (Account account : accounts) {
            if (!phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private static Account byAuthorizeCode(String code) {
        for (Account account : accounts) {
            if (account.authorizeCode != null && account.authorizeCode.equals(code)) {
                return account;
            }
        }
        return null;
    }

    /** True when the code is the one sent to the phone for this purpose; it is used up then. */
    private static boolean takeCode(String phone, String type, String code) {
        String key = phone + "#" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static JsonObject giveCoupon(Account me, JsonElement template) {
        JsonObject coupon = template.getAsJsonObject().deepCopy();
        coupon.addProperty("id", ++sequence);
        me.coupons.add(coupon);
        return coupon.deepCopy();
    }

    private static JsonObject couponList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list.deepCopy());
        data.addProperty("total_page", 1);
        return reply(1, "ok", data);
    }

    private static JsonObject orderRecord(String number) {
        JsonObject order = orders.get(number);
        if (order == null) {
            order = new JsonObject();
            order.addProperty("number", number);
            order.addProperty("state", "created");
            orders.put(number, order);
        }
        return order;
    }

    /** A copy of data-file content with its "page/..." and "img/..." paths made into URLs of this server. */
    private static JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value.startsWith("page/") || value.startsWith("img/")) {
                return new JsonPrimitive(BASE + value);
            }
        }
        return element.deepCopy();
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String randomString(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
