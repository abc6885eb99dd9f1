/*
 * Stand-in for the app's library server, for running and testing the app here.
 *
 * It answers the requests the app sends (see /work/shared/SERVER.md and the app's request and
 * response classes) from the data in library.json plus in-memory state: real sessions, real
 * checks, real changes. Nothing is written back to library.json.
 *
 *   java -cp <classes>:gson-2.8.9.jar stubserver.LibraryServer [port] [data file]
 *
 * defaults: port 8080, stubs/server/library.json. Listens on 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class LibraryServer {

    public static final String COOKIE_NAME = "PHPSESSID";
    /** Sessions (and their cookie) last this long. */
    public static final int SESSION_HOURS = 8;
    /** Recovery codes stay usable this long. */
    public static final int RECOVERY_CODE_MINUTES = 60;
    public static final List<String> LANGUAGES = List.of("en", "ru", "uk", "de", "ar");

    /**
     * Format of the cookie's expires attribute. The app parses it with
     * SimpleDateFormat("E, dd-MMM-yyyy HH:mm:ss Z", Locale.ENGLISH); see cookieExpires().
     */
    public static final DateTimeFormatter COOKIE_DATE =
            DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss Z", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter SHOW_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CODE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public final LibraryData data;
    public final Path dataFile;
    /** Attachments and preset avatars: the files/ folder next to the data file. */
    public final Path filesDir;

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private LibraryServer(LibraryData data, Path dataFile, HttpServer http, ExecutorService pool) {
        this.data = data;
        this.dataFile = dataFile;
        this.filesDir = dataFile.toAbsolutePath().getParent().resolve("files");
        this.http = http;
        this.pool = pool;
    }

    public static LibraryServer start(int port, Path dataFile) {
        try {
            LibraryData data = load(dataFile);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            LibraryServer server = new LibraryServer(data, dataFile, http, pool);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/library.json");
        LibraryServer server = start(port, file);
        System.out.println(server.baseUrl());
    }

    public static LibraryData load(Path dataFile) throws IOException {
        Gson reader = new GsonBuilder().registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
            @Override
            public void write(JsonWriter out, LocalDate value) throws IOException {
                out.value(value == null ? null : value.toString());
            }

            @Override
            public LocalDate read(JsonReader in) throws IOException {
                return LocalDate.parse(in.nextString());
            }
        }).create();
        LibraryData data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = reader.fromJson(r, LibraryData.class);
        }
        SecureRandom rnd = new SecureRandom();
        for (LibraryData.User u : data.users) {
            if (u.mobile_token == null || u.mobile_token.isEmpty()) {
                u.mobile_token = randomHex(rnd, 32);
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- plumbing

    /** An answer with an error body {"error":1,"message":...} and the given status. */
    public static class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (data) {
                route(ex);
            }
        } catch (ApiException e) {
            JsonObject o = new JsonObject();
            o.addProperty("error", 1);
            o.addProperty("message", e.getMessage());
            sendJson(ex, e.status, o);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("error", 1);
            o.addProperty("message", "Internal error");
            sendJson(ex, 500, o);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("GET") || method.equals("HEAD")) {
            if (path.equals("/api/logo")) {
                sendPng(ex, logo(70));
            } else if (path.equals("/api/pngLogo")) {
                sendPng(ex, logo(heightParam(ex)));
            } else if (path.startsWith("/api/users_photos/")) {
                userPhoto(ex, path.substring("/api/users_photos/".length()));
            } else if (path.startsWith("/api/documents/file/download/")) {
                download(ex, path.substring("/api/documents/file/download/".length()));
            } else if (isPostPath(path)) {
                throw new ApiException(400, "Use POST for " + path);
            } else {
                notFound(ex);
            }
            return;
        }
        if (!method.equals("POST")) {
            throw new ApiException(400, "Unsupported method " + method);
        }
        if (!isPostPath(path)) {
            notFound(ex);
            return;
        }
        if (path.equals("/api/uploader/users/photos")) {
            uploadPhoto(ex, requireSession(ex));
            return;
        }
        if (path.equals("/api/pngLogo")) {
            sendPng(ex, logo(heightParam(ex)));
            return;
        }
        JsonObject in = body(ex);
        switch (path) {
            case "/api/logIn": logIn(ex, in); return;
            case "/api/mobile/": case "/api/mobile": authByToken(ex, in); return;
            case "/api/password/forgot": forgotPassword(ex, in); return;
            case "/api/password/hash": checkHash(ex, in); return;
            case "/api/password/reset": resetPassword(ex, in); return;
            case "/api/push/create": pushCreate(ex, in); return;
            case "/api/push/delete": pushDelete(ex, in); return;
            default: break;
        }
        LibraryData.Session session = requireSession(ex);
        LibraryData.User user = data.user(session.login);
        if (user == null) {
            data.sessions.remove(session.id);
            throw new ApiException(401, "Not logged in");
        }
        switch (path) {
            case "/api/isLogin": isLogin(ex, user); return;
            case "/api/log_out": logOut(ex, session); return;
            case "/api/mobile/addToken": addMobileToken(ex, in, user); return;
            case "/api/settings": settings(ex, in, user); return;
            case "/api/language": language(ex, in, user); return;
            case "/api/myPosition": myPosition(ex, user); return;
            case "/api/documents/": case "/api/documents": documents(ex, in, user); return;
            case "/api/documents/details": details(ex, in, user); return;
            case "/api/documents/whatINeed": whatINeed(ex, user); return;
            case "/api/documents/comment": comment(ex, in, user); return;
            case "/api/documents/accept/reading": acceptReading(ex, in, user); return;
            case "/api/documents/audit": audit(ex, in, user); return;
            case "/api/users/notifications": notifications(ex, user); return;
            default: notFound(ex);
        }
    }

    private static boolean isPostPath(String path) {
        switch (path) {
            case "/api/logIn": case "/api/isLogin": case "/api/log_out":
            case "/api/mobile/": case "/api/mobile": case "/api/mobile/addToken":
            case "/api/password/forgot": case "/api/password/hash": case "/api/password/reset":
            case "/api/settings": case "/api/uploader/users/photos": case "/api/language":
            case "/api/myPosition": case "/api/documents/": case "/api/documents":
            case "/api/documents/details": case "/api/documents/whatINeed":
            case "/api/documents/comment": case "/api/documents/accept/reading":
            case "/api/documents/audit": case "/api/users/notifications":
            case "/api/push/create": case "/api/push/delete": case "/api/pngLogo":
                return true;
            default:
                return false;
        }
    }

    private void notFound(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", 1);
        o.addProperty("message", "Not found: " + ex.getRequestURI().getPath());
        sendJson(ex, 404, o);
    }

    private void ok(HttpExchange ex, String message, JsonObject dataList) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("message", message);
        o.add("data_list", dataList == null ? new JsonObject() : dataList);
        sendJson(ex, 200, o);
    }

    private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private void sendPng(HttpExchange ex, byte[] png) throws IOException {
        send(ex, 200, "image/png", png);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        try (InputStream is = ex.getRequestBody()) {
            return is.readAllBytes();
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw new ApiException(400, "Request body must be a JSON object");
            }
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiException(400, "Malformed JSON body");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new ApiException(400, "Bad value for " + key);
        }
        return e.getAsString();
    }

    private static String required(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) {
            throw new ApiException(400, "Missing " + key);
        }
        return s.trim();
    }

    private static int intParam(JsonObject o, String key) {
        String s = required(o, key);
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Bad value for " + key);
        }
    }

    private static boolean boolParam(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return false;
        }
        if (!e.isJsonPrimitive()) {
            throw new ApiException(400, "Bad value for " + key);
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsInt() != 0;
        }
        String s = p.getAsString();
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0") || s.isEmpty()) {
            return false;
        }
        throw new ApiException(400, "Bad value for " + key);
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return null;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            if (URLDecoder.decode(k, StandardCharsets.UTF_8).equals(name)) {
                return i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String randomHex(SecureRandom rnd, int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(rnd.nextInt(16)));
        }
        return sb.toString();
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(SHOW_DATE);
    }

    // ---------------------------------------------------------------- sessions

    /** The session named by the request's Cookie header(s), if it is open and not expired. */
    private LibraryData.Session session(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            // The app sends either "PHPSESSID=x" or the whole Set-Cookie string it received.
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(COOKIE_NAME + "=")) {
                    String id = p.substring(COOKIE_NAME.length() + 1).trim();
                    LibraryData.Session s = data.sessions.get(id);
                    if (s != null && s.expires.isAfter(Instant.now())) {
                        return s;
                    }
                    if (s != null) {
                        data.sessions.remove(id);
                    }
                }
            }
        }
        return null;
    }

    private LibraryData.Session requireSession(HttpExchange ex) {
        LibraryData.Session s = session(ex);
        if (s == null) {
            throw new ApiException(401, "Not logged in");
        }
        return s;
    }

    /** Opens a session for the user and adds its Set-Cookie header to the answer. */
    private LibraryData.Session openSession(HttpExchange ex, LibraryData.User user) {
        LibraryData.Session s = new LibraryData.Session();
        s.id = randomHex(random, 26);
        s.login = user.login;
        s.expires = cookieExpires();
        data.sessions.put(s.id, s);
        ex.getResponseHeaders().add("Set-Cookie",
                COOKIE_NAME + "=" + s.id + "; expires=" + COOKIE_DATE.format(s.expires) + "; path=/");
        return s;
    }

    /** SESSION_HOURS from now, whole seconds. */
    public static Instant cookieExpires() {
        return Instant.now().plus(SESSION_HOURS, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);
    }

    // ---------------------------------------------------------------- user endpoints

    private void logIn(HttpExchange ex, JsonObject in) throws IOException {
        String login = str(in, "login");
        String password = str(in, "password");
        if (login == null || login.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new ApiException(400, "Login and password are required");
        }
        LibraryData.User user = data.user(login.trim());
        if (user == null || !user.password.equals(password)) {
            throw new ApiException(403, "Wrong login or password");
        }
        openSession(ex, user);
        JsonObject d = new JsonObject();
        d.addProperty("token", user.mobile_token);
        d.addProperty("redirect", false);
        d.addProperty("link", "");
        ok(ex, "Logged in", d);
    }

    private void logOut(HttpExchange ex, LibraryData.Session session) throws IOException {
        data.sessions.remove(session.id);
        ok(ex, "Logged out", null);
    }

    private void isLogin(HttpExchange ex, LibraryData.User u) throws IOException {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("login", u.login);
        user.addProperty("email", u.email);
        user.addProperty("name", u.name);
        user.addProperty("surname", u.surname);
        user.addProperty("lang", u.lang);
        user.addProperty("additional_emails", u.additional_emails == null ? "" : u.additional_emails);
        user.addProperty("photo", u.photo == null ? "" : u.photo);
        JsonObject d = new JsonObject();
        d.add("user", user);
        ok(ex, "Logged in", d);
    }

    private void addMobileToken(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        LibraryData.MobileToken t = new LibraryData.MobileToken();
        t.token = required(in, "token");
        t.referer = str(in, "referer");
        t.device_name = str(in, "device_name");
        t.login = user.login;
        data.mobile_tokens.put(t.token, t);
        ok(ex, "Fingerprint login enabled", null);
    }

    private void authByToken(HttpExchange ex, JsonObject in) throws IOException {
        String token = required(in, "token");
        LibraryData.MobileToken t = data.mobile_tokens.get(token);
        LibraryData.User user = t == null ? null : data.user(t.login);
        if (user == null) {
            throw new ApiException(403, "Unknown token");
        }
        openSession(ex, user);
        ok(ex, "Logged in", null);
    }

    private void forgotPassword(HttpExchange ex, JsonObject in) throws IOException {
        String login = required(in, "login");
        LibraryData.User user = data.user(login);
        if (user == null) {
            throw new ApiException(400, "User not found");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        LibraryData.RecoveryMail mail = new LibraryData.RecoveryMail();
        mail.login = user.login;
        mail.email = user.email;
        mail.code = code.toString();
        mail.expires = Instant.now().plus(RECOVERY_CODE_MINUTES, ChronoUnit.MINUTES);
        mail.text = "To: " + user.email + "\nSubject: Password recovery\n\nYour password recovery code: "
                + mail.code + "\nIt is valid for " + RECOVERY_CODE_MINUTES + " minutes.\n";
        data.outbox.add(mail);
        System.out.println("[mail]\n" + mail.text);
        ok(ex, "A recovery code was sent to your e-mail", null);
    }

    private LibraryData.RecoveryMail liveCode(String code) {
        for (LibraryData.RecoveryMail m : data.outbox) {
            if (m.code.equals(code) && !m.used && m.expires.isAfter(Instant.now())) {
                return m;
            }
        }
        throw new ApiException(400, "Invalid or expired code");
    }

    private void checkHash(HttpExchange ex, JsonObject in) throws IOException {
        LibraryData.RecoveryMail m = liveCode(required(in, "hash"));
        JsonObject d = new JsonObject();
        d.addProperty("hash", m.code);
        ok(ex, "Code is valid", d);
    }

    private void resetPassword(HttpExchange ex, JsonObject in) throws IOException {
        LibraryData.RecoveryMail m = liveCode(required(in, "hash"));
        String password = str(in, "password");
        if (password == null || password.isEmpty()) {
            throw new ApiException(400, "Password is required");
        }
        LibraryData.User user = data.user(m.login);
        if (user == null) {
            throw new ApiException(400, "User not found");
        }
        user.password = password;
        m.used = true;
        ok(ex, "Password changed", null);
    }

    private void settings(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        String name = required(in, "name");
        String surname = str(in, "surname");
        String email = required(in, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new ApiException(400, "Bad e-mail address");
        }
        String additional = str(in, "additional_emails");
        String password = str(in, "password");
        String photo = str(in, "photo");
        if (photo != null && !photo.isEmpty() && !photo.equals(user.photo) && !data.photos.containsKey(photo)) {
            throw new ApiException(400, "Unknown photo");
        }
        user.name = name;
        user.surname = surname == null ? "" : surname.trim();
        user.email = email;
        user.additional_emails = additional == null ? "" : additional.trim();
        if (password != null && !password.isEmpty()) {
            user.password = password;
        }
        if (photo != null && !photo.isEmpty()) {
            user.photo = photo;
        }
        ok(ex, "Settings saved", null);
    }

    private void language(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        String lang = required(in, "lang").toLowerCase(Locale.ROOT);
        if (!LANGUAGES.contains(lang)) {
            throw new ApiException(400, "Unsupported language " + lang);
        }
        user.lang = lang;
        JsonObject d = new JsonObject();
        d.addProperty("language", lang);
        ok(ex, "Language changed", d);
    }

    private void myPosition(HttpExchange ex, LibraryData.User user) throws IOException {
        JsonObject d = new JsonObject();
        d.addProperty("position", user.position);
        d.addProperty("department", user.department);
        ok(ex, "", d);
    }

    private void uploadPhoto(HttpExchange ex, LibraryData.Session session) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = multipartFile(type, readAll(ex), "file");
        String ext = imageExtension(bytes);
        if (ext == null) {
            throw new ApiException(400, "The file is not an image");
        }
        LibraryData.User user = data.user(session.login);
        String name = "u" + (user == null ? 0 : user.id) + "_" + randomHex(random, 16) + "." + ext;
        data.photos.put(name, bytes);
        JsonObject d = new JsonObject();
        d.addProperty("filename", name);
        ok(ex, "Photo uploaded", d);
    }

    /** The bytes of the multipart/form-data part with the given name. */
    private static byte[] multipartFile(String contentType, byte[] body, String partName) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw new ApiException(400, "Expected multipart/form-data");
        }
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null || boundary.isEmpty()) {
            throw new ApiException(400, "Missing multipart boundary");
        }
        // ISO-8859-1 maps bytes to chars one to one, so string offsets are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*[; ]name=\"" + partName + "\".*")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            pos = next + 2;
        }
        throw new ApiException(400, "Missing part \"" + partName + "\"");
    }

    private static String imageExtension(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "jpg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }

    private static String contentType(String extension) {
        switch (extension == null ? "" : extension.toLowerCase(Locale.ROOT)) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "txt": return "text/plain; charset=utf-8";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            default: return "application/octet-stream";
        }
    }

    private void userPhoto(HttpExchange ex, String name) throws IOException {
        byte[] bytes = data.photos.get(name);
        if (bytes == null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
            Path p = filesDir.resolve(name);
            if (Files.isRegularFile(p)) {
                bytes = Files.readAllBytes(p);
            }
        }
        if (bytes == null || imageExtension(bytes) == null) {
            notFound(ex);
            return;
        }
        send(ex, 200, contentType(imageExtension(bytes)), bytes);
    }

    private void pushCreate(HttpExchange ex, JsonObject in) throws IOException {
        String deviceId = required(in, "device_id");
        LibraryData.Session s = session(ex);
        LibraryData.PushToken t = new LibraryData.PushToken();
        t.device_id = deviceId;
        t.device_type = str(in, "device_type");
        t.device_name = str(in, "device_name");
        t.login = s == null ? null : s.login;
        // a device's new token replaces its old one
        data.push_tokens.removeIf(o -> o.device_id.equals(deviceId)
                || (o.login != null && o.login.equals(t.login) && Objects.equals(o.device_name, t.device_name)));
        data.push_tokens.add(t);
        ok(ex, "Subscribed", null);
    }

    private void pushDelete(HttpExchange ex, JsonObject in) throws IOException {
        String deviceId = required(in, "device_id");
        if (!data.push_tokens.removeIf(t -> t.device_id.equals(deviceId))) {
            throw new ApiException(400, "Unknown device");
        }
        ok(ex, "Unsubscribed", null);
    }

    // ---------------------------------------------------------------- documents

    private void documents(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        if (data.licenceExpired()) {
            throw new ApiException(402, "The licence has expired");
        }
        boolean needAction = boolParam(in, "need_action");
        boolean needAudit = boolParam(in, "need_audit");
        JsonArray list = new JsonArray();
        for (LibraryData.Document d : data.documents) {
            if (!d.visibleTo(user.login)) {
                continue;
            }
            boolean include = (!needAction && !needAudit)
                    || (needAction && d.mustAccept(user.login))
                    || (needAudit && d.mustAudit(user.login));
            if (include) {
                list.add(documentJson(d, user));
            }
        }
        JsonObject out = new JsonObject();
        out.add("documents", list);
        ok(ex, "", out);
    }

    private LibraryData.Document visibleDocument(int id, LibraryData.User user) {
        LibraryData.Document d = data.document(id);
        if (d == null) {
            throw new ApiException(400, "Document not found");
        }
        if (!d.visibleTo(user.login)) {
            throw new ApiException(403, "No access to this document");
        }
        return d;
    }

    private void details(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        LibraryData.Document d = visibleDocument(intParam(in, "id"), user);
        if (!d.opened.contains(user.login)) {
            d.opened.add(user.login);
        }
        JsonObject out = new JsonObject();
        out.add("document", documentJson(d, user));
        out.add("documents", new JsonArray());
        out.add("revision", revisionJson(d, d.revision, user, true));
        JsonArray files = new JsonArray();
        for (LibraryData.LibraryFile f : d.files) {
            files.add(fileJson(f));
        }
        out.add("files", files);
        JsonArray comments = new JsonArray();
        for (LibraryData.Comment c : data.comments) {
            if (c.id_document == d.id) {
                comments.add(commentJson(c));
            }
        }
        out.add("comments", comments);
        ok(ex, "", out);
    }

    private void whatINeed(HttpExchange ex, LibraryData.User user) throws IOException {
        int action = 0;
        int audit = 0;
        for (LibraryData.Document d : data.documents) {
            if (d.visibleTo(user.login) && d.mustAccept(user.login)) {
                action++;
            }
            if (d.visibleTo(user.login) && d.mustAudit(user.login)) {
                audit++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("need_action", action);
        out.addProperty("need_audit", audit);
        ok(ex, "", out);
    }

    private void comment(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        LibraryData.Document d = visibleDocument(intParam(in, "id"), user);
        String text = required(in, "comment");
        LibraryData.Comment c = new LibraryData.Comment();
        c.id = data.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        c.id_document = d.id;
        c.login = user.login;
        c.text = text;
        c.date = now();
        data.comments.add(c);
        d.last_edit = Instant.now().getEpochSecond();
        JsonObject out = new JsonObject();
        out.addProperty("id", c.id);
        ok(ex, "Comment added", out);
    }

    private void acceptReading(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        LibraryData.Document d = visibleDocument(intParam(in, "id"), user);
        if (!d.readers.contains(user.login)) {
            throw new ApiException(403, "You are not asked to accept this document");
        }
        if (d.isDraft()) {
            throw new ApiException(400, "A draft cannot be accepted");
        }
        if (d.is_archived) {
            throw new ApiException(400, "An archived document cannot be accepted");
        }
        if (d.hasAccepted(user.login)) {
            throw new ApiException(400, "Already accepted");
        }
        LibraryData.Acceptance a = new LibraryData.Acceptance();
        a.login = user.login;
        a.date = now();
        d.accepted.add(a);
        d.last_edit = Instant.now().getEpochSecond();
        ok(ex, "Document accepted", null);
    }

    private void audit(HttpExchange ex, JsonObject in, LibraryData.User user) throws IOException {
        LibraryData.Document d = visibleDocument(intParam(in, "id_document"), user);
        if (!d.auditors.contains(user.login)) {
            throw new ApiException(403, "You are not an auditor of this document");
        }
        if (d.hasAudited(user.login)) {
            throw new ApiException(400, "Already audited");
        }
        if (d.is_archived) {
            throw new ApiException(400, "An archived document cannot be audited");
        }
        LibraryData.Audit a = new LibraryData.Audit();
        a.login = user.login;
        a.accept = boolParam(in, "accept");
        String response = str(in, "response");
        a.response = response == null ? "" : response;
        a.date = now();
        d.audits.add(a);
        d.last_edit = Instant.now().getEpochSecond();
        ok(ex, a.accept ? "Audit accepted" : "Audit rejected", null);
    }

    private void notifications(HttpExchange ex, LibraryData.User user) throws IOException {
        List<LibraryData.Notification> mine = new ArrayList<>();
        for (LibraryData.Notification n : data.notifications) {
            if (user.login.equals(n.login)) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingLong((LibraryData.Notification n) -> n.timestamp).reversed());
        JsonArray list = new JsonArray();
        for (LibraryData.Notification n : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("id_document", n.id_document);
            o.addProperty("title", n.title);
            o.addProperty("message", n.message);
            o.addProperty("date", n.date);
            o.addProperty("timestamp", n.timestamp);
            LibraryData.Document d = n.id_document == null ? null : data.document(n.id_document);
            LibraryData.DocType t = d == null ? null : data.type(d.type);
            o.addProperty("libraryDocumentType", t == null ? null : t.name);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("notifications", list);
        ok(ex, "", out);
    }

    private void download(HttpExchange ex, String idText) throws IOException {
        LibraryData.Session s = requireSession(ex);
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Bad file id");
        }
        LibraryData.Document doc = null;
        LibraryData.LibraryFile file = null;
        for (LibraryData.Document d : data.documents) {
            for (LibraryData.LibraryFile f : d.files) {
                if (f.id == id) {
                    doc = d;
                    file = f;
                }
            }
        }
        if (file == null) {
            throw new ApiException(400, "File not found");
        }
        if (!doc.visibleTo(s.login)) {
            throw new ApiException(403, "No access to this file");
        }
        Path p = filesDir.resolve(file.path).normalize();
        if (!p.startsWith(filesDir.normalize()) || !Files.isRegularFile(p)) {
            throw new ApiException(400, "File is missing on the server");
        }
        if ("1".equals(query(ex, "preview"))) {
            sendPng(ex, preview(file.extension));
            return;
        }
        if (!doc.downloaded.contains(s.login)) {
            doc.downloaded.add(s.login);
        }
        String fileName = file.name + "." + file.extension;
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName.replace("\"", "") + "\"");
        send(ex, 200, contentType(file.extension), Files.readAllBytes(p));
    }

    // ---------------------------------------------------------------- JSON views

    /**
     * A document as the user sees it. As the app's DocumentDetailActivity reads it, action holds
     * what the user has done (accept = already accepted) and revision.accept says the revision
     * asks this user to accept; the Accept button shows for !action.accept && revision.accept.
     * is_auditor is true while the user still has to audit.
     */
    private JsonObject documentJson(LibraryData.Document d, LibraryData.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("number", d.number);
        o.addProperty("title", d.title);
        o.addProperty("descr", d.descr);
        o.addProperty("notes", d.notes);
        o.addProperty("edition_number", d.edition_number);
        o.addProperty("edition_date", d.edition_date);
        o.addProperty("edition_next_review", d.edition_next_review);
        o.addProperty("last_edit", d.last_edit);
        o.addProperty("status", d.status);
        o.addProperty("auto_status", d.auto_status);
        o.addProperty("is_archived", d.is_archived);
        o.addProperty("is_auditor", d.mustAudit(user.login));
        JsonObject action = new JsonObject();
        action.addProperty("id", d.id * 1000 + user.id);
        action.addProperty("distribution", d.revision == null ? "" : d.revision.distribution);
        action.addProperty("open", d.opened.contains(user.login));
        action.addProperty("accept", d.hasAccepted(user.login));
        action.addProperty("download", d.downloaded.contains(user.login));
        o.add("action", action);
        JsonObject developer = new JsonObject();
        developer.addProperty("name", d.developer == null ? "" : d.developer.name);
        o.add("developer", developer);
        JsonObject dep = new JsonObject();
        dep.addProperty("id", d.developer_department == null ? null : d.developer_department.id);
        dep.addProperty("name", d.developer_department == null ? null : d.developer_department.name);
        o.add("developer_department", dep);
        LibraryData.DocType t = data.type(d.type);
        JsonObject type = new JsonObject();
        type.addProperty("id", t == null ? 0 : t.id);
        type.addProperty("name", t == null ? "Other" : t.name);
        type.addProperty("color", t == null ? "#9E9E9E" : t.color);
        o.add("type", type);
        o.add("revision", revisionJson(d, d.revision, user, true));
        JsonArray previous = new JsonArray();
        for (LibraryData.Revision r : d.previous_revisions) {
            previous.add(revisionJson(d, r, user, false));
        }
        o.add("previous_revisions", previous);
        o.addProperty("edition_descr", d.edition_descr);
        o.addProperty("edition_notes", d.edition_notes);
        return o;
    }

    private JsonElement revisionJson(LibraryData.Document d, LibraryData.Revision r, LibraryData.User user, boolean current) {
        if (r == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("id_document", d.id);
        o.addProperty("number", r.number);
        o.addProperty("notes", r.notes);
        o.addProperty("distribution", r.distribution);
        o.addProperty("date", r.date);
        o.addProperty("read_up", r.read_up);
        o.addProperty("review_date", r.review_date);
        o.addProperty("notify_date", r.notify_date);
        o.addProperty("open", r.open);
        o.addProperty("accept", current && d.readers.contains(user.login) && !d.isDraft() && !d.is_archived);
        o.addProperty("download", r.download);
        if (r.location == null) {
            o.add("location", com.google.gson.JsonNull.INSTANCE);
        } else {
            JsonObject loc = new JsonObject();
            loc.addProperty("id", r.location.id);
            loc.addProperty("designation", r.location.designation);
            o.add("location", loc);
        }
        return o;
    }

    private JsonObject fileJson(LibraryData.LibraryFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("extension", f.extension);
        o.addProperty("icon", f.icon);
        o.addProperty("action", f.action);
        long size = 0;
        try {
            size = Files.size(filesDir.resolve(f.path));
        } catch (IOException | RuntimeException e) {
            // missing file: size 0
        }
        o.addProperty("size", size);
        return o;
    }

    private JsonObject commentJson(LibraryData.Comment c) {
        LibraryData.User author = data.user(c.login);
        JsonObject user = new JsonObject();
        user.addProperty("name", author == null ? c.login : author.fullName());
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("text", c.text);
        o.addProperty("date", c.date);
        o.add("user", user);
        return o;
    }

    // ---------------------------------------------------------------- images

    private static int heightParam(HttpExchange ex) {
        String h = query(ex, "height");
        if (h == null || h.isEmpty()) {
            return 70;
        }
        try {
            int v = Integer.parseInt(h);
            if (v < 8 || v > 512) {
                throw new ApiException(400, "height must be 8..512");
            }
            return v;
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Bad height");
        }
    }

    /** Library logo, height px high and three times as wide (shapes only, no fonts needed). */
    public static byte[] logo(int height) {
        int w = height * 3;
        BufferedImage img = new BufferedImage(w, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x1E, 0x88, 0xE5));
        g.fillRoundRect(0, 0, height, height, height / 4, height / 4);
        g.setColor(Color.WHITE);
        int m = height / 5;
        for (int i = 0; i < 3; i++) {
            g.fillRect(m + i * (height - 2 * m) / 3, m, (height - 2 * m) / 4, height - 2 * m);
        }
        g.setColor(new Color(0x42, 0x42, 0x42));
        for (int i = 0; i < 3; i++) {
            int y = height / 4 + i * height / 4 - height / 16;
            g.fillRect(height + height / 4, y, w - height - height / 2 - i * height / 3, Math.max(1, height / 8));
        }
        g.dispose();
        return png(img);
    }

    /** A small page-like preview image for an attachment, coloured by file type. */
    public static byte[] preview(String extension) {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 160);
        g.setColor("pdf".equalsIgnoreCase(extension) ? new Color(0xE5, 0x39, 0x35) : new Color(0x75, 0x75, 0x75));
        g.fillRect(0, 0, 120, 24);
        g.setColor(new Color(0xBD, 0xBD, 0xBD));
        for (int y = 40; y < 150; y += 12) {
            g.fillRect(12, y, y % 36 == 4 ? 70 : 96, 5);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
