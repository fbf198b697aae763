/*
 * Stand-in for the app's backend, which can't be had: its REST API (sign-up, OTP, device check,
 * record sync, backup restore and wipe, deals and flyers), the investment CMS, the flyer web page,
 * the help and privacy pages and the image and flag hosts. A small HTTP server on 127.0.0.1 that
 * keeps everything in memory and serves the catalogue from backend-data.json next to this file.
 * Start alone: java -cp <classes>:<gson.jar> com.jallanex.stubserver.BackendServer [port]
 */
package com.jallanex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class BackendServer {

    /** The app's RequestEncryptor.getKey(). */
    static final String KEY = "YOUR_SECURE_KEY";
    static final int PAGE = 20;
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Restore workflow name to the sync key that carries that kind of record. */
    static final String[][] KINDS = {{"ACCOUNT", "accounts"}, {"EVENT", "events"}, {"BUDGET", "budgets"},
            {"CATEGORY", "categories"}, {"SAVING", "savings"}, {"SAVING_TRANSACTION", "saving_trxs"},
            {"TRANSACTION", "vouchers"}};

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static ServerSocket serverSocket;
    private static int lastPort;
    private static ExecutorService pool;

    // ---- what the server holds (guarded by the class lock) ----
    static class Consumer {
        String id, email = "", verifiedEmail = "", name = "", phone = "", currency = "PKR", gender = "", dob = "",
                profession = "", interests = "", token = "", deviceId = "";
        boolean profileDone, deleted;
        final Map<String, LinkedHashMap<String, JsonObject>> records = new HashMap<>();
        final Set<String> wishlist = new LinkedHashSet<>(), likes = new LinkedHashSet<>();
        final List<String> offerSearches = new ArrayList<>(), dealSearches = new ArrayList<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final Map<String, byte[]> receipts = new HashMap<>();
    }

    private static final Map<String, Consumer> consumers = new LinkedHashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Map<String, String[]> otps = new HashMap<>();
    private static final List<JsonObject> activityLog = new ArrayList<>(), feedbackLog = new ArrayList<>(),
            investmentRequests = new ArrayList<>();
    private static final Map<String, Integer> offerViews = new HashMap<>();
    private static int nextConsumer = 1000;
    private static JsonObject data;
    private static long today;

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        today = System.currentTimeMillis() / DAY * DAY;
        // a restart takes the port it had, so clients that kept the base URL (Retrofit) still reach it
        try {
            serverSocket = new ServerSocket(port == 0 ? lastPort : port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            if (port != 0 || lastPort == 0) {
                throw e;
            }
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        }
        lastPort = serverSocket.getLocalPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket listening = serverSocket;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    public static synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            pool.shutdownNow();
            serverSocket = null;
        }
    }

    /** The last code sent to this mobile number that is still unused, or null. */
    public static synchronized String issuedOtp(String mobile) {
        String[] otp = otps.get(mobile);
        return otp == null ? null : otp[0];
    }

    private static File dataFile() {
        String path = System.getProperty("stubserver.data");
        if (path != null) {
            return new File(path);
        }
        File file = new File("stubs/com/jallanex/stubserver/backend-data.json");
        return file.exists() ? file : new File(new File(System.getProperty("user.dir")).getParentFile(),
                "main/stubs/com/jallanex/stubserver/backend-data.json");
    }

    // ---- HTTP (lenient: the app sends unencoded spaces and brackets in its query strings) ----

    static class Req {
        String method, path, host;
        final Map<String, String> query = new HashMap<>(), headers = new HashMap<>(), form = new HashMap<>();
        byte[] body = new byte[0];
        JsonObject u;

        String q(String key) {
            String value = query.get(key);
            return value == null ? "" : value.trim();
        }

        String p(String key) {
            JsonElement value = u == null ? null : u.get(key);
            return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString().trim() : value.toString();
        }
    }

    static class Res {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res text(int status, String type, String text) {
            return new Res(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            Req req = new Req();
            int first = line.indexOf(' '), last = line.lastIndexOf(" HTTP/");
            req.method = line.substring(0, first);
            String target = line.substring(first + 1, last > first ? last : line.length());
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            String length = req.headers.get("content-length");
            if (length != null) {
                req.body = in.readNBytes(Integer.parseInt(length));
            } else if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    body.write(in.readNBytes(size));
                }
                req.body = body.toByteArray();
            }
            int mark = target.indexOf('?');
            req.path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/");
            if (req.path.length() > 1 && req.path.endsWith("/")) {
                req.path = req.path.substring(0, req.path.length() - 1);
            }
            parsePairs(mark < 0 ? "" : target.substring(mark + 1), req.query);
            req.host = "http://" + req.headers.getOrDefault("host", "127.0.0.1:" + s.getLocalPort());
            Res res;
            try {
                res = handle(req);
            } catch (RuntimeException e) {
                res = error(500, "Server error: " + e);
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + res.status + (res.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(res.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void parsePairs(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    // ---- the app's cipher: AES/CBC/PKCS7 (= PKCS5 for AES), key SHA-256(password), zero IV, Base64 ----

    static String encrypt(String plain) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String encoded) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encoded.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    /** The reply envelope {status, message, data}, encrypted; quoted as a JSON string for Retrofit. */
    private static Res envelope(int status, String message, Object payload, boolean quoted) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", payload instanceof JsonElement ? (JsonElement) payload : GSON.toJsonTree(payload));
        try {
            String text = encrypt(reply.toString());
            return Res.text(200, quoted ? "application/json" : "text/plain", quoted ? GSON.toJson(text) : text);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An HTTP error: its body is the plain JSON {status, message} that the error listeners parse. */
    private static Res error(int httpStatus, String message) {
        JsonObject reply = single("status", 0);
        reply.addProperty("message", message);
        return Res.text(httpStatus, "application/json", reply.toString());
    }

    private static Res ok(Object payload) {
        return envelope(1, "Success", payload == null ? new JsonObject() : payload, false);
    }

    private static Res fail(String message) {
        return envelope(0, message, new JsonObject(), false);
    }

    // ---- routes ----

    static synchronized Res handle(Req req) {
        String path = req.path;
        String type = req.headers.getOrDefault("content-type", "");
        if ("POST".equals(req.method) && type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(req.body, StandardCharsets.UTF_8), req.form);
            if (req.form.containsKey("u")) {
                try {
                    req.u = JsonParser.parseString(decrypt(req.form.get("u"))).getAsJsonObject();
                } catch (Exception e) {
                    return error(400, "Undecryptable request");
                }
            }
        }
        if (path.startsWith("/images/") || path.startsWith("/uploads/") || path.startsWith("/data_pics/")) {
            return image(path);
        }
        if (path.startsWith("/api/")) {
            return cms(req);
        }
        if (DriveServer.serves(path)) {
            try {
                return DriveServer.handle(req);
            } catch (IOException e) {
                return Res.text(500, "text/plain", "Drive stand-in: " + e);
            }
        }
        switch (path) {
            case "/":
            case "/ping":
                return Res.text(200, "text/plain", "ok");
            case "/web/offer/maps":
                return flyerPage(req);
            case "/consumer/verify-email":
                return verifyEmail(req);
            case "/voucher/receipt":
                return receipt(req);
            case "/backup/restore":
            case "/backup/workflow":
                return restore(req);
        }
        JsonArray page = data.getAsJsonObject("pages").getAsJsonArray(path);
        if (page != null) {
            return html(page.get(0).getAsString(), "<p>" + escape(page.get(1).getAsString()) + "</p>");
        }
        if (path.startsWith("/flyers/") || path.startsWith("/deals/")) {
            return catalogue(req);
        }
        if (req.u == null) {
            return "POST".equals(req.method) ? fail("Empty request") : error(404, "Not found: " + path);
        }
        if (path.startsWith("/sync/") || path.endsWith("/save")) {
            return sync(req, path.endsWith("/save"));
        }
        return account(req);
    }

    private static Res account(Req req) {
        Consumer c = consumers.get(req.p("consumer_id"));
        switch (req.path) {
            case "/consumer/social-login":
            case "/consumer/apple-login": {
                String email = req.p("email_address").toLowerCase(Locale.ROOT);
                if (email.isEmpty() || !email.contains("@")) {
                    return fail("A valid e-mail address is required");
                }
                if (req.path.endsWith("apple-login") && req.p("apple_id_token").isEmpty()) {
                    return fail("Apple sign-in token missing");
                }
                c = null;
                for (Consumer each : consumers.values()) {
                    if (each.email.equals(email) && !each.deleted) {
                        c = each;
                    }
                }
                if (c == null) {
                    c = newConsumer();
                    c.email = email;
                    c.verifiedEmail = email; // the sign-in provider vouches for it
                }
                if (!req.p("token").isEmpty()) {
                    c.token = req.p("token");
                }
                JsonObject inner = new JsonObject();
                inner.addProperty("consumer_id", c.id);
                inner.addProperty("currency", c.currency);
                if (c.profileDone) {
                    inner.addProperty("consumer_name", c.name);
                    inner.addProperty("email_address", c.email);
                    inner.addProperty("phone_number", c.phone);
                    inner.addProperty("gender", c.gender);
                    inner.addProperty("dob", c.dob);
                    inner.addProperty("device_id", c.deviceId);
                    inner.addProperty("profession_type", c.profession);
                }
                JsonObject out = new JsonObject();
                out.addProperty("already_registered", c.profileDone);
                out.add("data", inner);
                return ok(out);
            }
            case "/otp/sms":
            case "/otp/call": {
                String mobile = req.p("mobile");
                if (!mobile.matches("\\d{8,15}")) {
                    return fail("Please enter a valid mobile number");
                }
                if (c == null) {
                    c = newConsumer();
                }
                String[] otp = otps.get(mobile);
                if (req.path.endsWith("sms") || otp == null) {
                    otp = new String[]{String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)), c.id};
                    otps.put(mobile, otp);
                }
                System.out.println("[backend stand-in] code for +" + mobile + ": " + otp[0]);
                JsonObject out = new JsonObject();
                out.addProperty("consumer_id", c.id);
                return ok(out);
            }
            case "/otp/verify": {
                String[] otp = otps.get(req.p("mobile"));
                if (otp == null) {
                    return fail("No code was sent to this number");
                }
                if (!otp[0].equals(req.p("otp_code"))) {
                    return fail("The code you entered is incorrect");
                }
                c = consumers.get(otp[1]);
                if (c == null) {
                    return fail("Unknown consumer");
                }
                otps.remove(req.p("mobile"));
                c.phone = req.p("mobile");
                JsonObject out = profile(c);
                out.addProperty("name", c.name);
                return ok(out);
            }
            case "/consumer/signup-profile":
            case "/consumer/profile/update": {
                boolean signup = req.path.endsWith("signup-profile");
                JsonObject out = new JsonObject();
                out.addProperty("backup_available", 0);
                out.addProperty("device_id", "");
                if (c == null) {
                    return envelope(0, "Unknown consumer", out, false);
                }
                if (req.p("name").isEmpty()) {
                    return envelope(0, "Name is required", out, false);
                }
                c.name = req.p("name");
                c.gender = req.p("gender");
                c.dob = req.p("dob");
                c.profession = req.p("profession_type");
                if (signup) {
                    c.interests = req.p("interests");
                    if (!req.p("currency").isEmpty()) {
                        c.currency = req.p("currency");
                    }
                    c.deviceId = UUID.randomUUID().toString();
                    devices.put(c.deviceId, c.id);
                    c.profileDone = true;
                }
                String email = req.p("email").toLowerCase(Locale.ROOT);
                if (!email.isEmpty() && !email.equals(c.email)) {
                    c.email = email;
                    System.out.println("[backend stand-in] verification link for " + email + ": " + req.host
                            + "/consumer/verify-email?consumer_id=" + c.id + "&email=" + email);
                }
                out.addProperty("backup_available", recordCount(c) > 0 ? 1 : 0);
                out.addProperty("device_id", c.deviceId);
                return ok(out);
            }
            case "/consumer/validate": {
                if (c == null) {
                    return fail("Unknown consumer");
                }
                if (!c.id.equals(devices.get(req.p("device_id")))) {
                    return fail("This device is not registered for your account");
                }
                if (!c.email.equals(c.verifiedEmail)) {
                    return error(400, "Please verify your e-mail address");
                }
                return ok(null);
            }
            case "/consumer/delete": {
                if (c == null) {
                    return fail("Unknown consumer");
                }
                // the consumer stays, marked deleted, so its devices' check still answers; a new
                // sign-in with the same e-mail gets a fresh account
                String id = c.id;
                c.deleted = true;
                c.records.clear();
                c.receipts.clear();
                otps.values().removeIf(otp -> id.equals(otp[1]));
                return ok(null);
            }
            case "/consumer/delete-feedback":
            case "/notification/opened": {
                boolean feedback = req.path.endsWith("feedback");
                if (c == null && !feedback) {
                    return fail("Unknown consumer");
                }
                JsonObject entry = req.u.deepCopy();
                entry.addProperty("received_at", System.currentTimeMillis());
                (feedback ? feedbackLog : c.notifications).add(entry);
                return ok(null);
            }
            case "/activity/log": {
                JsonElement rows = JsonParser.parseString(req.p("activity").isEmpty() ? "[]" : req.p("activity"));
                if (!rows.isJsonArray()) {
                    return fail("activity must be a list");
                }
                rows.getAsJsonArray().forEach(row -> activityLog.add(row.getAsJsonObject()));
                JsonObject out = new JsonObject();
                out.addProperty("received", rows.getAsJsonArray().size());
                return ok(out);
            }
            case "/backup/wipe": {
                if (c == null) {
                    return fail("Unknown consumer");
                }
                c.records.clear();
                c.receipts.clear();
                return ok(null);
            }
            default:
                return error(404, "Not found: " + req.path);
        }
    }

    private static Consumer newConsumer() {
        Consumer c = new Consumer();
        c.id = String.valueOf(nextConsumer++);
        consumers.put(c.id, c);
        return c;
    }

    private static JsonObject profile(Consumer c) {
        JsonObject out = new JsonObject();
        out.addProperty("consumer_id", c.id);
        out.addProperty("email_address", c.email);
        out.addProperty("phone_number", c.phone);
        out.addProperty("currency", c.currency);
        out.addProperty("gender", c.gender);
        out.addProperty("dob", c.dob);
        out.addProperty("profession_type", c.profession);
        return out;
    }

    private static Res verifyEmail(Req req) {
        Consumer c = consumers.get(req.q("consumer_id"));
        if (c == null || !c.email.equals(req.q("email").toLowerCase(Locale.ROOT))) {
            return html("Link expired", "<p>This verification link is no longer valid.</p>");
        }
        c.verifiedEmail = c.email;
        return html("E-mail verified", "<p>" + escape(c.email) + " is verified. You can go back to the app.</p>");
    }

    // ---- records: sync in, restore out ----

    private static int recordCount(Consumer c) {
        return c.records.values().stream().mapToInt(Map::size).sum();
    }

    private static Res sync(Req req, boolean retrofit) {
        Consumer c = consumers.get(req.p("consumer_id"));
        String kind = null, key = null;
        for (String[] k : KINDS) {
            if (req.u.has(k[1])) {
                kind = k[0];
                key = k[1];
            }
        }
        if (c == null || kind == null) {
            return envelope(0, c == null ? "Unknown consumer" : "Nothing to save", new JsonObject(), retrofit);
        }
        JsonElement raw = req.u.get(key);
        JsonElement sent = raw.isJsonPrimitive() ? JsonParser.parseString(raw.getAsString()) : raw;
        JsonArray rows = sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
        if (sent.isJsonObject()) {
            rows.add(sent);
        }
        LinkedHashMap<String, JsonObject> held = c.records.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        for (JsonElement row : rows) {
            if (!row.isJsonObject() || !row.getAsJsonObject().has("id")) {
                return envelope(0, "Every record needs its id", new JsonObject(), retrofit);
            }
        }
        for (JsonElement row : rows) {
            String id = row.getAsJsonObject().get("id").getAsString();
            if (req.path.endsWith("/delete")) {
                held.remove(id);
            } else {
                held.put(id, row.getAsJsonObject());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("saved", rows.size());
        return envelope(1, "Saved", out, retrofit);
    }

    private static Res receipt(Req req) {
        Consumer c = consumers.get(req.q("consumer_id"));
        String type = req.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (c == null || at < 0 || req.q("transaction_id").isEmpty()) {
            return fail(c == null ? "Unknown consumer" : "No receipt in the request");
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"vch_image\"")) {
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                c.receipts.put(req.q("transaction_id"), content.getBytes(StandardCharsets.ISO_8859_1));
                return ok(null);
            }
        }
        return fail("No receipt in the request");
    }

    private static Res restore(Req req) {
        Consumer c = consumers.get(req.q("consumerId"));
        if (c == null) {
            return fail("Unknown consumer");
        }
        JsonObject out = new JsonObject();
        if (req.path.endsWith("restore")) {
            out.addProperty("totalRecordsCount", recordCount(c));
            return ok(out);
        }
        String workflow = req.q("workflow").toUpperCase(Locale.ROOT);
        boolean known = false;
        for (String[] k : KINDS) {
            known |= k[0].equals(workflow);
        }
        if (!known) {
            return fail("Unknown workflow " + workflow);
        }
        List<JsonObject> held = new ArrayList<>(c.records.getOrDefault(workflow, new LinkedHashMap<>()).values());
        int from = Math.min(Math.max(toInt(req.q("count"), 0), 0), held.size());
        JsonArray records = new JsonArray();
        held.subList(from, Math.min(from + PAGE, held.size())).forEach(records::add);
        out.addProperty("workflow", workflow);
        out.addProperty("totalCount", held.size());
        out.add("records", records);
        out.add("defaultCategories", new JsonArray());
        return ok(out);
    }

    // ---- flyers and deals, from the data file ----

    private static Res catalogue(Req req) {
        Consumer c = consumers.get(req.u != null ? req.p("consumer_id") : req.q("consumer_id"));
        String host = req.host;
        JsonArray offers = new JsonArray();
        for (JsonElement o : data.getAsJsonArray("offers")) {
            offers.add(offer(o.getAsJsonObject(), c, host));
        }
        switch (req.path) {
            case "/flyers/home": {
                JsonObject out = new JsonObject();
                JsonArray retailers = new JsonArray(), banners = new JsonArray();
                data.getAsJsonArray("retailers").forEach(r -> retailers.add(retailer(r.getAsJsonObject(), host)));
                for (JsonElement b : data.getAsJsonArray("banners")) {
                    JsonObject banner = b.getAsJsonObject().deepCopy();
                    banner.addProperty("img", host + str(banner, "img"));
                    if (str(banner, "click_url").startsWith("/")) {
                        banner.addProperty("click_url", host + str(banner, "click_url"));
                    }
                    banners.add(banner);
                }
                List<JsonObject> trending = list(offers);
                trending.sort(Comparator.comparingInt((JsonObject o) -> toInt(str(o, "total_views"), 0)).reversed());
                out.add("retailers", retailers);
                out.add("banners", banners);
                out.add("trending", array(trending.subList(0, Math.min(10, trending.size()))));
                return ok(out);
            }
            case "/flyers/filters": {
                JsonObject out = new JsonObject();
                JsonArray categories = new JsonArray(), retailers = new JsonArray();
                Set<String> names = new LinkedHashSet<>();
                offers.forEach(o -> names.add(str(o.getAsJsonObject(), "category")));
                names.forEach(n -> categories.add(single("category", n)));
                data.getAsJsonArray("retailers").forEach(r -> retailers.add(single("retailer", str(r.getAsJsonObject(), "title"))));
                out.add("categories", categories);
                out.add("retailers", retailers);
                return ok(out);
            }
            case "/flyers/offers": {
                List<JsonObject> found = list(offers);
                found.removeIf(priceOutside(req.q("price_range"), "sale_price"));
                String search = req.q("search_query").toLowerCase(Locale.ROOT);
                found.removeIf(o -> !str(o, "title").toLowerCase(Locale.ROOT).contains(search));
                keepIfKnown(found, req.q("category"), o -> str(o, "category"));
                keepIfKnown(found, req.q("retailer_name"), o -> str(o.getAsJsonObject("retailer"), "title"));
                long expiry = toLong(req.q("expiry"), 0);
                if (expiry > 0) {
                    found.removeIf(o -> o.getAsJsonObject("flyer").get("expiry").getAsLong() >= expiry + DAY);
                }
                sort(found, req.q("sort"), o -> o.getAsJsonObject("flyer").get("expiry").getAsLong(), "sale_price");
                return ok(pageOf(found, req.q("offset")));
            }
            case "/flyers/search":
            case "/deals/search": {
                if (c == null) {
                    return fail("Unknown consumer");
                }
                boolean deals = req.path.startsWith("/deals");
                String query = req.p("search_query").toLowerCase(Locale.ROOT);
                List<String> searches = deals ? c.dealSearches : c.offerSearches;
                if (query.length() >= 3) {
                    searches.remove(query);
                    searches.add(0, query);
                }
                List<JsonObject> pool = deals ? deals(host) : list(offers);
                String titleKey = deals ? "deal_title" : "title";
                pool.removeIf(o -> !(str(o, titleKey) + " " + str(o, deals ? "brand_name" : "category"))
                        .toLowerCase(Locale.ROOT).contains(query));
                JsonObject out = new JsonObject();
                out.add("search", pageOf(pool, req.p("offset")));
                List<JsonObject> liked = list(offers);
                liked.removeIf(o -> deals || !c.likes.contains(str(o, "id")));
                out.add("liked_deals", array(liked));
                JsonArray previous = new JsonArray();
                searches.stream().limit(10).forEach(s -> previous.add(single("query", s)));
                out.add("previous_searches", previous);
                return ok(out);
            }
            case "/flyers/retailer": {
                JsonObject retailer = byId(data.getAsJsonArray("retailers"), req.q("retailer_id"));
                if (retailer == null) {
                    return fail("Unknown retailer");
                }
                JsonArray flyers = new JsonArray();
                for (JsonElement f : data.getAsJsonArray("flyers")) {
                    if (str(f.getAsJsonObject(), "retailer_id").equals(str(retailer, "id"))) {
                        flyers.add(flyer(f.getAsJsonObject(), host));
                    }
                }
                return ok(flyers);
            }
            case "/flyers/similar": {
                JsonObject viewed = byId(offers, req.q("deal_id"));
                if (viewed == null) {
                    return fail("Unknown offer");
                }
                offerViews.merge(str(viewed, "id"), 1, Integer::sum);
                List<JsonObject> similar = list(offers);
                similar.removeIf(o -> str(o, "id").equals(str(viewed, "id")) || !str(o, "category").equals(str(viewed, "category")));
                return ok(array(similar));
            }
            case "/flyers/wishlist": {
                if (c == null) {
                    return fail("Unknown consumer");
                }
                JsonObject out = new JsonObject();
                JsonArray flyers = new JsonArray();
                for (String id : c.wishlist) {
                    flyers.add(single("offer_meta", byId(offers, id)));
                }
                out.add("offers", new JsonArray()); // deals have no wishlist action
                out.add("flyers", flyers);
                return ok(out);
            }
            case "/flyers/wishlist/case":
            case "/flyers/like": {
                if (req.u == null || c == null) {
                    return fail("Unknown consumer");
                }
                boolean like = req.path.endsWith("like");
                String id = req.p(like ? "offer_id" : "deal_id");
                if (byId(offers, id) == null) {
                    return fail("Unknown offer");
                }
                if (like) {
                    c.likes.add(id);
                } else if ("add".equals(req.p("case"))) {
                    c.wishlist.add(id);
                } else if ("delete".equals(req.p("case"))) {
                    c.wishlist.remove(id);
                } else {
                    return fail("Unknown case " + req.p("case"));
                }
                return ok(null);
            }
            case "/deals/brands": {
                Set<String> brands = new LinkedHashSet<>();
                String query = req.q("search_query").toLowerCase(Locale.ROOT);
                for (JsonElement d : data.getAsJsonArray("deals")) {
                    String brand = str(d.getAsJsonObject(), "brand");
                    if (query.length() < 3 || brand.toLowerCase(Locale.ROOT).contains(query)) {
                        brands.add(brand);
                    }
                }
                JsonArray out = new JsonArray();
                brands.stream().sorted().forEach(b -> out.add(single("brand_name", b)));
                return ok(out);
            }
            case "/deals/products":
            case "/deals/ending": {
                List<JsonObject> found = deals(host);
                found.removeIf(priceOutside(req.q("price_range"), "deal_sale_price"));
                int discount = toInt(req.q("discount"), 0);
                found.removeIf(d -> percentOff(d) < discount);
                keepIfKnown(found, req.q("brand_name"), d -> str(d, "brand_name"));
                if (req.path.endsWith("ending")) {
                    found.removeIf(d -> d.get("deal_expiry").getAsLong() < System.currentTimeMillis());
                    found.sort(Comparator.comparingLong(d -> d.get("deal_expiry").getAsLong()));
                } else {
                    sort(found, req.q("sort"), d -> d.get("deal_expiry").getAsLong(), "deal_sale_price");
                }
                return ok(pageOf(found, req.q("offset")));
            }
            default:
                return error(404, "Not found: " + req.path);
        }
    }

    private static JsonObject retailer(JsonObject r, String host) {
        JsonObject out = r.deepCopy();
        out.addProperty("img", host + str(r, "img"));
        long count = 0;
        for (JsonElement f : data.getAsJsonArray("flyers")) {
            count += str(f.getAsJsonObject(), "retailer_id").equals(str(r, "id")) ? 1 : 0;
        }
        out.addProperty("flyers_count", String.valueOf(count));
        return out;
    }

    private static JsonObject flyer(JsonObject f, String host) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(f, "id"));
        out.addProperty("title", str(f, "title"));
        out.addProperty("img", host + str(f, "img"));
        long end = today + f.get("days").getAsLong() * DAY;
        out.addProperty("expiry", end);
        out.addProperty("end_date", end);
        return out;
    }

    private static JsonObject offer(JsonObject o, Consumer c, String host) {
        JsonObject out = o.deepCopy();
        JsonObject flyer = byId(data.getAsJsonArray("flyers"), str(o, "flyer_id"));
        out.addProperty("img", host + str(o, "img"));
        out.addProperty("total_views", String.valueOf(o.get("total_views").getAsInt() + offerViews.getOrDefault(str(o, "id"), 0)));
        out.addProperty("is_in_wishlist", c != null && c.wishlist.contains(str(o, "id")));
        out.add("flyer", flyer(flyer, host));
        out.add("retailer", retailer(byId(data.getAsJsonArray("retailers"), str(flyer, "retailer_id")), host));
        return out;
    }

    private static List<JsonObject> deals(String host) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("deals")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("deal_image_link", host + str(d, "deal_image_link"));
            d.addProperty("deal_expiry", System.currentTimeMillis() + d.remove("days").getAsLong() * DAY);
            d.addProperty("brand_name", str(d, "brand"));
            d.add("brand", single("name", d.get("brand_name").getAsString()));
            d.add("impressions", single("count", d.get("impressions").getAsInt()));
            out.add(d);
        }
        return out;
    }

    private static int percentOff(JsonObject d) {
        int price = d.get("deal_price").getAsInt();
        return price <= 0 ? 0 : (price - d.get("deal_sale_price").getAsInt()) * 100 / price;
    }

    /** "a~b" keeps prices from a to b; anything else ("", "null", "1") filters nothing. */
    private static Predicate<JsonObject> priceOutside(String range, String key) {
        String[] ends = range.split("~");
        if (ends.length != 2) {
            return o -> false;
        }
        double from = toDouble(ends[0]), to = toDouble(ends[1]);
        return o -> o.get(key).getAsDouble() < from || o.get(key).getAsDouble() > to;
    }

    /** Filters by a picked name only when it names something held; a picker's prompt text filters nothing. */
    private static void keepIfKnown(List<JsonObject> found, String wanted, java.util.function.Function<JsonObject, String> name) {
        boolean known = false;
        for (JsonObject o : found) {
            known |= name.apply(o).equalsIgnoreCase(wanted);
        }
        if (known) {
            found.removeIf(o -> !name.apply(o).equalsIgnoreCase(wanted));
        }
    }

    /** 0 newest first, 1 oldest first, 2 price low to high, 3 price high to low. */
    private static void sort(List<JsonObject> items, String sort, java.util.function.ToLongFunction<JsonObject> date, String price) {
        Comparator<JsonObject> byDate = Comparator.comparingLong(date), byPrice = Comparator.comparingDouble(o -> o.get(price).getAsDouble());
        switch (sort) {
            case "0": items.sort(byDate.reversed()); break;
            case "2": items.sort(byPrice); break;
            case "3": items.sort(byPrice.reversed()); break;
            default: items.sort(byDate);
        }
    }

    private static JsonArray pageOf(List<JsonObject> items, String page) {
        int from = (Math.max(toInt(page, 1), 1) - 1) * PAGE;
        return array(from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(from + PAGE, items.size())));
    }

    // ---- CMS (plain JSON, Bearer token) ----

    private static Res cms(Req req) {
        String auth = req.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            return cmsError(401, "UnauthorizedError", "Missing or invalid credentials");
        }
        String populate = req.q("populate");
        JsonArray out = new JsonArray();
        switch (req.path) {
            case "/api/partners":
                for (JsonElement e : data.getAsJsonArray("partners")) {
                    JsonObject p = e.getAsJsonObject(), attributes = single("Name", str(p, "Name"));
                    if (populate.equals("*") || populate.contains("PartnerImage")) {
                        JsonObject image = null;
                        if (p.has("image") && !p.get("image").isJsonNull()) {
                            String url = str(p, "image");
                            JsonObject imageAttributes = single("name", url.substring(url.lastIndexOf('/') + 1));
                            imageAttributes.addProperty("url", url);
                            imageAttributes.add("formats", single("thumbnail", single("url", url)));
                            image = single("attributes", imageAttributes);
                            image.addProperty("id", p.get("id").getAsInt() * 100);
                        }
                        attributes.add("PartnerImage", single("data", image));
                    }
                    out.add(entry(p.get("id").getAsInt(), attributes));
                }
                break;
            case "/api/investment-plans":
                String partner = req.q("filters[partner][id][$eq]");
                for (JsonElement e : data.getAsJsonArray("plans")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!partner.isEmpty() && !partner.equals(str(p, "partner"))) {
                        continue;
                    }
                    JsonObject attributes = single("Title", str(p, "Title"));
                    attributes.addProperty("Content", str(p, "Content"));
                    if (populate.equals("*") || populate.contains("logo")) {
                        attributes.add("logo", single("data", single("attributes", single("url", str(p, "logo")))));
                    }
                    out.add(entry(p.get("id").getAsInt(), attributes));
                }
                break;
            case "/api/investment-forms":
                for (JsonElement e : data.getAsJsonArray("forms")) {
                    JsonObject f = e.getAsJsonObject(), attributes = new JsonObject();
                    JsonArray fields = new JsonArray(), values = new JsonArray(), select = new JsonArray();
                    f.getAsJsonArray("TextField").forEach(t -> fields.add(single("Type", t.getAsString())));
                    f.getAsJsonArray("cities").forEach(t -> values.add(single("value", t.getAsString())));
                    select.add(single("Values", values));
                    attributes.add("TextField", fields);
                    attributes.add("Select", select);
                    out.add(entry(f.get("id").getAsInt(), attributes));
                }
                break;
            case "/api/investment-requests": {
                JsonObject sent;
                try {
                    sent = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
                } catch (RuntimeException e) {
                    sent = null;
                }
                if (sent == null || str(sent, "Name").isEmpty() || str(sent, "Email").isEmpty()
                        || byId(data.getAsJsonArray("plans"), str(sent, "investment_plan")) == null) {
                    return cmsError(400, "ValidationError", "Name, Email and a known investment_plan are required");
                }
                investmentRequests.add(sent);
                JsonObject reply = new JsonObject();
                reply.add("data", entry(investmentRequests.size(), sent));
                reply.add("meta", new JsonObject());
                return Res.text(200, "application/json", reply.toString());
            }
            default:
                return cmsError(404, "NotFoundError", "Not Found");
        }
        JsonObject reply = new JsonObject();
        reply.add("data", out);
        reply.add("meta", single("pagination", single("total", out.size())));
        return Res.text(200, "application/json", reply.toString());
    }

    private static Res cmsError(int status, String name, String message) {
        JsonObject error = single("status", status);
        error.addProperty("name", name);
        error.addProperty("message", message);
        JsonObject reply = single("data", null);
        reply.add("error", error);
        return Res.text(status, "application/json", reply.toString());
    }

    private static JsonObject entry(int id, JsonObject attributes) {
        JsonObject out = single("id", id);
        out.add("attributes", attributes);
        return out;
    }

    // ---- pages and images ----

    private static Res flyerPage(Req req) {
        JsonObject flyer = byId(data.getAsJsonArray("flyers"), req.q("flyer_id"));
        if (flyer == null) {
            return html("Flyer not found", "<p>This flyer is no longer available.</p>");
        }
        Consumer c = consumers.get(req.q("consumer_id"));
        JsonArray offers = new JsonArray();
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (str(e.getAsJsonObject(), "flyer_id").equals(str(flyer, "id"))) {
                JsonObject o = offer(e.getAsJsonObject(), c, req.host);
                rows.append("<li><a href=\"#\" onclick=\"openOffer(").append(offers.size()).append(");return false;\"><img src=\"")
                        .append(escape(str(o, "img"))).append("\" width=\"48\" height=\"48\"> ").append(escape(str(o, "title")))
                        .append(" - Rs ").append(o.get("sale_price").getAsInt()).append(" <s>").append(o.get("original_price").getAsInt())
                        .append("</s></a></li>");
                offers.add(o);
            }
        }
        return html(str(flyer, "title"), "<ul>" + rows + "</ul><script>var offers = " + GSON.toJson(offers)
                + ";function openOffer(i){if(window.JSInterface){window.JSInterface.doEchoTest(JSON.stringify(offers[i]));}}</script>");
    }

    private static Res html(String title, String body) {
        return Res.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
                + body + "</body></html>");
    }

    /** A plain square in a colour of its own for each image name (the catalogue has no artwork). */
    private static Res image(String path) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Res(200, "image/png", png.toByteArray());
    }

    // ---- small JSON helpers ----

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject single(String key, Object value) {
        JsonObject out = new JsonObject();
        out.add(key, value == null ? JsonNull.INSTANCE : value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return out;
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray items) {
        List<JsonObject> out = new ArrayList<>();
        items.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long toLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
