/*
 * Stand-in for the game platform's servers (the login server with its unify switches and its
 * accounts (LoginService), the CDN with the dynamic-domain config, the push server (PushServer),
 * the platform centre's member, float button and switch config (PlatformCentre), the pay orders
 * (PayOrders), the web pages of the notice switch, the community's banners, news and videos
 * (PlatformCommunity), the web pages that use the app's bridge and the picture upload (WebPages),
 * the plain pictures of banners and icons (pic/<name>.png) and each uploaded picture, served as it
 * was uploaded at the URL answered for it; later: logs ...).
 * The real services can't be had here. This is one small HTTP server on 127.0.0.1 that answers
 * the paths the SDK calls, in the shape the SDK parses, with values computed from the request
 * and kept in memory per game. The app's base URLs (res/values/efun_settings.xml) name it.
 */
package stubs.platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class PlatformServer {

    /** Answers one path; null answers 404. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    /** A request: path, and the query and form params merged. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final Map<Integer, PlatformServer> RUNNING = new HashMap<>();
    /** The dynamic-domain keys the SDK reads; each names this server's base URL. */
    private static final String[] URL_KEYS = {"efunLoginPreferredUrl", "efunLoginSpareUrl", "efunGamePreferredUrl",
            "efunGameSpareUrl", "efunPlatformPreferredUrl", "efunPlatformSpareUrl", "efunPayPreferredUrl",
            "efunPaySpareUrl", "efunFBPreferredUrl", "efunFBSpareUrl", "efunAdsPreferredUrl", "efunAdsSpareUrl",
            "efunLogPreferredUrl", "efunLogSpareUrl", "efunDistributePreferredUrl", "efunDistributeSpareUrl",
            "efunImgUploadUrl"};

    private final HttpServer http;
    private final String base;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<String> hits = new ArrayList<>();
    private final Map<String, JsonObject> dynamicConfigs = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> switches = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** The push server's paths and what it keeps. */
    public final PushServer push;
    /** The pay server's orders. */
    public final PayOrders pay;
    /** The login server: accounts, mail and SMS sent. */
    public final LoginService login;
    /** The platform centre's paths: member, float button, switch config, events. */
    public final PlatformCentre centre;
    /** The community's paths: banners, news, videos and the pages and files they link to. */
    public final PlatformCommunity community;
    /** The platform's web pages that use the app's bridge, and the picture upload. */
    public final WebPages web;
    /** The customer-service paths: roles, questions, replies, pictures. */
    public final CsService cs;

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized PlatformServer start(int port) throws IOException {
        PlatformServer server = RUNNING.get(port);
        if (server == null) {
            server = new PlatformServer(port);
            RUNNING.put(port, server);
        }
        return server;
    }

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
        http.createContext("/", this::serve);
        route("/cdn/dynamic/*", this::dynamicUrls);
        route("/switch_unifySwitch.shtml", this::unifySwitch);
        route("/notice_*", this::noticePage);
        login = new LoginService(this);
        push = new PushServer(this);
        pay = new PayOrders(this);
        centre = new PlatformCentre(this, base);
        community = new PlatformCommunity(this, base);
        web = new WebPages(this);
        cs = new CsService(this);
        // One upload path serves them all: the web pages' pictures, and those of the questions and the profile.
        route("/image_uploadByChar.shtml", r -> {
            if ("web".equals(r.param("group"))) {
                return web.upload(r);
            }
            centre.person.upload(r);
            return cs.upload(r);
        });
        http.start();
    }

    public synchronized void stop() {
        http.stop(0);
        RUNNING.values().remove(this);
    }

    /** Adds a path; a path ending in "*" takes every path it begins. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** How many requests came for the path. */
    public int hits(String path) {
        synchronized (hits) {
            int n = 0;
            for (String hit : hits) n += hit.equals(path) ? 1 : 0;
            return n;
        }
    }

    /** The game's switch of a type, made at first ask; changes to it show in later answers. */
    public JsonObject switchOf(String gameCode, String type) {
        return switches.computeIfAbsent(gameCode + "/" + type, k -> defaultSwitch(base, type));
    }

    /** The URL of a plain PNG served at pic/<name>.png, made at first ask: one solid oval of the colour (0xRRGGBB). */
    public String picture(String name, int width, int height, int rgb) {
        pictures.computeIfAbsent("/pic/" + name + ".png", k -> {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillOval(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return base + "pic/" + name + ".png";
    }

    /** Serves the bytes at the path as they are (their type by its suffix); answers their URL. */
    String keep(String path, byte[] bytes) {
        pictures.put("/" + path, bytes);
        return base + path;
    }

    /** The picture served at the URL, or null. */
    byte[] pictureAt(String url) {
        return url.startsWith(base) ? pictures.get(url.substring(base.length() - 1)) : null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String answer = null;
        byte[] picture = null;
        int status = 200;
        try {
            Request request = new Request(exchange);
            synchronized (hits) {
                hits.add(request.path);
            }
            Route route = routes.get(request.path);
            for (Map.Entry<String, Route> r : routes.entrySet()) {
                String p = r.getKey();
                if (route == null && p.endsWith("*") && request.path.startsWith(p.substring(0, p.length() - 1))) {
                    route = r.getValue();
                }
            }
            picture = pictures.get(request.path);
            answer = route == null || picture != null ? null : route.answer(request);
            if (answer == null && picture == null) status = 404;
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = picture != null ? picture : (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        String type = picture == null ? null : URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", picture != null ? (type == null ? "application/octet-stream" : type)
                : (answer != null && answer.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /cdn/dynamic/<gameCode>.json: the game's service URLs and platform version content. */
    private String dynamicUrls(Request request) {
        String name = request.path.substring("/cdn/dynamic/".length());
        if (!name.endsWith(".json") || name.length() == ".json".length()) return null;
        String gameCode = name.substring(0, name.length() - ".json".length());
        return dynamicConfig(gameCode).toString();
    }

    /** The game's dynamic-domain config, made at first ask: every service at this server. */
    public JsonObject dynamicConfig(String gameCode) {
        return dynamicConfigs.computeIfAbsent(gameCode, k -> {
            JsonObject config = new JsonObject();
            for (String key : URL_KEYS) config.addProperty(key, base);
            JsonObject version = new JsonObject();
            version.addProperty("isSupportSerial", "y");
            config.add("platformVersion", version);
            return config;
        });
    }

    /** POST switch_unifySwitch.shtml (gameCode, typeNames): one switch per asked type name. */
    private String unifySwitch(Request request) {
        String gameCode = request.param("gameCode");
        if (gameCode.isEmpty() || request.param("typeNames").isEmpty()) {
            return answer("1002", "gameCode and typeNames are needed").toString();
        }
        JsonObject answer = answer("1000", "ok");
        for (String type : request.param("typeNames").split(",")) {
            answer.add(type.trim(), switchOf(gameCode, type.trim()));
        }
        return answer.toString();
    }

    /** The pages of the notice switch (notice_<name>.shtml) and the site their links lead to: small HTML. */
    private static final Map<String, String> NOTICE_PAGES = Map.of("system", "System notice", "pay", "Top-up centre",
            "sns", "Community", "consult", "Questions", "service", "Customer service", "site", "Official website");

    /** GET notice_<name>.shtml?userid&sign&timestamp&gameCode&language: the page, greeting the player. */
    private String noticePage(Request request) {
        String name = request.path.substring("/notice_".length()).replace(".shtml", "");
        String title = NOTICE_PAGES.get(name);
        if (title == null) return null;
        String player = request.param("userid").isEmpty() ? "" : ", player " + request.param("userid");
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>Hello"
                + player + " (" + request.param("language") + ").</p><a href=\"" + base + "notice_site.shtml?from="
                + name + "\">Official website</a></body></html>";
    }

    /** The answer of the platform's servers: JSON {code, message}, to which a path adds what it answers. */
    static JsonObject answer(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The bytes of the hex digits (an even count of them), or null when there are none or one is left over. */
    static byte[] hexBytes(String hex) {
        if (hex.isEmpty() || hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static JsonObject defaultSwitch(String base, String type) {
        String rawdata;
        switch (type) {
            case "login":
                rawdata = "{google:{order:'1'},fb:{order:'2'},twitter:{order:'3'},vk:{order:'4'},"
                        + "phonelogin:{order:'5'},userSwitchEnable:'true'}";
                break;
            case "notice":
                rawdata = "{gameUrl:'" + base + "notice_system.shtml',payUrl:'" + base + "notice_pay.shtml',snsUrl:'"
                        + base + "notice_sns.shtml',consultUrl:'" + base + "notice_consult.shtml',serviceUrl:'"
                        + base + "notice_service.shtml'}";
                break;
            case "application":
                rawdata = "{officialWebsite:{url:'" + base + "app_officialWebsite.shtml?from=sdk'},activityUrl:{url:'"
                        + base + "app_activity.shtml?from=sdk'}}";
                break;
            default:
                rawdata = null;
        }
        JsonObject one = rawdata == null ? answer("1001", "no switch named " + type) : answer("1000", "ok");
        if (rawdata != null) one.add("rawdata", JsonParser.parseString(rawdata));
        return one;
    }
}
