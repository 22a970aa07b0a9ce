/*
 * Stands in for the game's server: the account, login, email-code, appeal, dress-preview and
 * recharge web API that the app's clients (center.web.LoginTempApi and UserApi, login.web.LoginWebApi,
 * the email and password models, RechargeManager) call. It is a small HTTP server on 127.0.0.1 that
 * speaks their protocol (POST of a JSON body; reply {code, message, data}, code 1 is success; an
 * unknown path is HTTP 404) and answers from the request and its in-memory state, seeded from
 * seed.json beside this file: accounts, the codes it "mails" (its outbox, which tests and runs read
 * the way a user reads their mail), appeal times, balances, dress preview pictures, free nicknames,
 * regions and products. The signed-in user is the account the X-User-Id header names. Passwords are
 * kept as the client sends them (signed); a code the client signs (a verification code, an auth code)
 * is compared as lower-case hex MD5. GET /pictures/... gives a small PNG, GET /account/... a page.
 */
package com.lanlalin.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class GameServerStub {
    /** How long an account waits between two appeals. */
    public static final int APPEAL_WAIT_SECONDS = 1800;

    public static final class Account {
        public long id;
        public String name, nickName, email, password, region, token, lastApp, lastLoginTime;
        public boolean tsv, limited;
        public long golds, diamonds, gDiamonds;
        /** Bound platforms ("google", "facebook") with the account's id there. */
        public Map<String, Long> bindings = new LinkedHashMap<>();
        long appealAt;
    }

    /** A mail the server sent: a code for a purpose ("login", "register", "unbind", "retrieve_password", "safe_ctrl", "appeal"). */
    public static final class Mail {
        public final String email, purpose, code;

        Mail(String email, String purpose, String code) {
            this.email = email;
            this.purpose = purpose;
            this.code = code;
        }
    }

    /** The seed file's shape, and then the state. */
    private static final class State {
        List<Account> accounts = new ArrayList<>();
        Map<String, String> previews = new HashMap<>();
        List<String> nicknames = new ArrayList<>();
        List<String> regions = new ArrayList<>();
        Map<String, Long> products = new HashMap<>();
        List<String> bannedWords = new ArrayList<>();
        transient List<Mail> outbox = new ArrayList<>();
        transient Map<String, Long> authCodes = new HashMap<>();
        transient Set<String> creditedTokens = new HashSet<>();
        transient int nextNickname;
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static State state;

    private GameServerStub() {
    }

    /** Starts on 127.0.0.1 and the port (0: a free one) with the seed state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = GSON.fromJson(seed(), State.class);
        for (Account account : state.accounts) {
            account.token = UUID.randomUUID().toString();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GameServerStub::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL the clients' setting should point at. */
    public static synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized List<Mail> outbox() {
        return new ArrayList<>(state.outbox);
    }

    /** The last code mailed to that address, or null. */
    public static synchronized String lastCode(String email) {
        for (int i = state.outbox.size() - 1; i >= 0; i--) {
            if (email.equalsIgnoreCase(state.outbox.get(i).email)) {
                return state.outbox.get(i).code;
            }
        }
        return null;
    }

    public static synchronized Account account(long id) {
        for (Account account : state.accounts) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** Adds an account (email and password may be null); its other fields can be set on the result. */
    public static synchronized Account addAccount(long id, String name, String email, String password) {
        Account account = new Account();
        account.id = id;
        account.name = name;
        account.nickName = name;
        account.email = email;
        account.password = password;
        account.token = UUID.randomUUID().toString();
        state.accounts.add(account);
        return account;
    }

    /** Lower-case hex MD5, the way the client signs codes and passwords. */
    public static String sign(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String seed() throws IOException {
        try (InputStream in = GameServerStub.class.getResourceAsStream("seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.startsWith("/pictures/")) {
                reply = picture();
                type = "image/png";
            } else {
                reply = ("<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
                status = path.startsWith("/account/") ? 200 : 404;
            }
        } else {
            JsonObject in;
            try (InputStream body = exchange.getRequestBody()) {
                JsonElement json = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8));
                in = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            }
            String user = exchange.getRequestHeaders().getFirst("X-User-Id");
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (GameServerStub.class) {
                try {
                    Object data = answer(path, in, user == null ? null : account(Long.parseLong(user)));
                    answer.put("code", 1);
                    answer.put("message", "ok");
                    answer.put("data", data);
                } catch (Fail fail) {
                    answer.put("code", fail.code);
                    answer.put("message", fail.getMessage());
                } catch (UnsupportedOperationException unknownPath) {
                    status = 404;
                } catch (RuntimeException badRequest) {
                    status = 400;
                }
            }
            reply = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Object answer(String path, JsonObject in, Account me) {
        Account account;
        switch (path) {
            case "/user/dress/preview": {
                String picture = state.previews.get(text(in, "type") + ":" + text(in, "id"));
                return map("previewPic", picture == null ? null : url() + picture);
            }
            case "/user/safe/report":
                if (byEmail(text(in, "email")) == null) {
                    throw new Fail(1004, "No account has this email");
                }
                mail(text(in, "email"), "safe_ctrl");
                return null;
            case "/user/password/reset":
                account = signedIn(me);
                if (number(in, "userId") != account.id) {
                    throw new Fail(1001, "Not this account");
                }
                if (account.limited) {
                    throw new Fail(30, "Account restricted");
                }
                if (!text(in, "password").equals(text(in, "retryPassword"))) {
                    throw new Fail(1009, "The passwords differ");
                }
                return newPassword(account, text(in, "password"));
            case "/user/info":
                account = signedIn(me);
                return map("id", account.id, "name", account.name, "nickName", account.nickName,
                        "email", account.email, "token", account.token);
            case "/user/setting":
                return map("tsv", signedIn(me).tsv ? "1" : "0");
            case "/user/tsv/toggle": {
                account = signedIn(me);
                Long owner = state.authCodes.remove(String.valueOf(text(in, "authCode")));
                if (owner != null && owner == account.id) {
                    account.tsv = !account.tsv;
                    return map("success", true, "verifyType", 0);
                }
                // Without a proof the toggle asks for one: by email (2), or none is possible (0).
                return map("success", false, "verifyType", account.email != null ? 2 : 0);
            }
            case "/user/password/type": {
                account = signedIn(me);
                // An unused auth code from the email check is the two-step proof; the answer uses it up.
                boolean proved = state.authCodes.values().remove(account.id);
                return map("verifyType", account.limited ? -1 : account.tsv && !proved ? 1 : account.email != null ? 3 : 4);
            }
            case "/login/nickname/random": {
                List<String> free = new ArrayList<>(state.nicknames);
                for (Account each : state.accounts) {
                    free.remove(each.nickName);
                }
                return free.isEmpty() ? "" : free.get(state.nextNickname++ % free.size());
            }
            case "/login/appeal/status":
                return map("countDown", appealWait(byId(number(in, "userId"))));
            case "/login/appeal":
                account = byId(number(in, "userId"));
                if (appealWait(account) > 0) {
                    throw new Fail(1008, "An appeal was sent already");
                }
                account.appealAt = System.currentTimeMillis();
                mail(text(in, "email"), "appeal");
                return null;
            case "/login/region/recommend": {
                String region = text(in, "requestRegion");
                if (!state.regions.contains(region)) {
                    throw new Fail(1019, "Region not open");
                }
                if (me != null && me.region != null && !me.region.equals(region)) {
                    throw new Fail(1018, me.region);
                }
                List<String> others = new ArrayList<>(state.regions);
                others.remove(region);
                return others;
            }
            case "/login/account/check":
                return checkName(text(in, "account"));
            case "/login/third-party/list": {
                List<Object> list = new ArrayList<>();
                signedIn(me).bindings.forEach((platform, id) -> list.add(map("platform", platform, "id", id)));
                return list;
            }
            case "/login/third-party/auth": {
                String email = text(in, "email");
                account = byEmail(email);
                String code = lastCode(email);
                if (account == null) {
                    throw new Fail(1004, "No account has this email");
                }
                if (!"email".equals(text(in, "platform")) || code == null || !sign(code).equals(text(in, "code"))) {
                    throw new Fail(1007, "Wrong verification code");
                }
                String authCode = UUID.randomUUID().toString();
                state.authCodes.put(sign(authCode), account.id);
                return map("authCode", authCode);
            }
            case "/login/param/check":
                account = signedIn(me);
                if (account.password != null) {
                    throw new Fail(12001, "The account has a password");
                }
                if ("1".equals(text(in, "type"))) {
                    return account.email == null && account.bindings.isEmpty() ? 1 : 0;
                }
                return account.diamonds;
            case "/login/sign-in": {
                String name = text(in, "account");
                account = byEmail(name);
                for (Account each : state.accounts) {
                    account = account == null && each.name.equalsIgnoreCase(name) ? each : account;
                }
                if (account == null) {
                    throw new Fail(1002, "No such account");
                }
                if (account.password == null || !account.password.equals(text(in, "password"))) {
                    throw new Fail(1003, "Wrong password");
                }
                account.token = UUID.randomUUID().toString();
                return map("id", account.id, "name", account.name, "nickName", account.nickName,
                        "email", account.email, "token", account.token);
            }
            case "/login/record":
                account = signedIn(me);
                if (account.lastApp == null) {
                    throw new Fail(1005, "No sign-in record");
                }
                return map("appType", account.lastApp, "loginTime", account.lastLoginTime);
            case "/login/password/set": {
                account = signedIn(me);
                if (account.password != null) {
                    throw new Fail(12001, "The account has a password");
                }
                String name = text(in, "account");
                if (name != null && !name.equals(account.name) && !checkName(name)) {
                    throw new Fail(101, "Name taken");
                }
                account.name = name != null ? name : account.name;
                account.password = text(in, "password");
                return null;
            }
            case "/login/password/modify":
                account = signedIn(me);
                if (account.password == null || !account.password.equals(text(in, "oldPassword"))) {
                    throw new Fail(1003, "Wrong password");
                }
                return newPassword(account, text(in, "newPassword"));
            case "/email/bind/check":
                account = signedIn(me);
                return map("verifyType", account.limited ? -1 : account.tsv ? 1 : 0);
            case "/email/unbind/code":
                account = signedIn(me);
                if (account.email == null) {
                    throw new Fail(1004, "No email bound");
                }
                mail(account.email, "unbind");
                return null;
            case "/email/login/code":
                if (byEmail(text(in, "email")) == null) {
                    throw new Fail(1004, "No account has this email");
                }
                mail(text(in, "email"), "login");
                return null;
            case "/email/register/code":
                if (byEmail(text(in, "email")) != null) {
                    throw new Fail(1006, "Email in use");
                }
                mail(text(in, "email"), "register");
                return null;
            case "/email/retrieve/code":
                account = byId(number(in, "userId"));
                if (!text(in, "email").equalsIgnoreCase(account.email)) {
                    throw new Fail(1004, "Not this account's email");
                }
                mail(account.email, "retrieve_password");
                return null;
            case "/email/retrieve/verify":
                account = byId(number(in, "userId"));
                return text(in, "email").equalsIgnoreCase(account.email) && text(in, "code").equals(lastCode(account.email));
            case "/pay/recharge": {
                account = signedIn(me);
                String token = text(in, "purchaseToken");
                if (state.creditedTokens.contains(token)) {
                    throw new Fail(5003, "Purchase credited already");
                }
                long diamonds = 0;
                for (JsonElement product : in.getAsJsonArray("products")) {
                    Long amount = state.products.get(product.getAsString());
                    if (amount == null) {
                        throw new Fail(5001, "Unknown product");
                    }
                    diamonds += amount;
                }
                state.creditedTokens.add(token);
                account.diamonds += diamonds;
                return map("golds", account.golds, "diamonds", account.diamonds, "gDiamonds", account.gDiamonds);
            }
            default:
                throw new UnsupportedOperationException(path);
        }
    }

    private static Account signedIn(Account me) {
        if (me == null) {
            throw new Fail(1001, "Not signed in");
        }
        return me;
    }

    private static Account byId(long id) {
        Account account = account(id);
        if (account == null) {
            throw new Fail(1002, "No such account");
        }
        return account;
    }

    private static Account byEmail(String email) {
        for (Account account : state.accounts) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** True when the name is free; 1013 for a malformed one, 7020 for one with a banned word. */
    private static boolean checkName(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_]{6,16}")) {
            throw new Fail(1013, "Invalid name");
        }
        for (String word : state.bannedWords) {
            if (name.toLowerCase().contains(word)) {
                throw new Fail(7020, "Name not allowed");
            }
        }
        for (Account account : state.accounts) {
            if (name.equalsIgnoreCase(account.name)) {
                return false;
            }
        }
        return true;
    }

    private static Object newPassword(Account account, String password) {
        if (password.equals(account.password)) {
            throw new Fail(1031, "Same password");
        }
        account.password = password;
        return null;
    }

    private static int appealWait(Account account) {
        long left = APPEAL_WAIT_SECONDS - (System.currentTimeMillis() - account.appealAt) / 1000;
        return account.appealAt == 0 ? 0 : (int) Math.max(0, left);
    }

    private static void mail(String email, String purpose) {
        state.outbox.add(new Mail(email, purpose, String.format("%06d", RANDOM.nextInt(1_000_000))));
    }

    private static String text(JsonObject in, String name) {
        JsonElement value = in.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long number(JsonObject in, String name) {
        JsonElement value = in.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(120, 160, 220));
        graphics.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
