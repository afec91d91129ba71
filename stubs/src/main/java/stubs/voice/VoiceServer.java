/*
 * Stand-in for the voice chat service the voice SDK talks to: its discovery service, its control
 * server and its file storage. The real service can't be had here. This one listens on 127.0.0.1:
 * HTTP at the address of the app's setting arc_discovery_url, with discovery at that path and the
 * storage under /storage/; and one TCP control port per region asked for, which discovery hands out.
 * The control connection uses the project's own framing (length-delimited TiklMessages through the
 * Codebook8576 byte substitution, by ProtoBufTransport and MsgConverter). It answers registrations,
 * keep-alives and storage requests (signed PUT/GET URL pairs on its storage), refuses calls (it
 * has no media relay), and keeps registrations, stored files and reported events in memory.
 */
package stubs.voice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenviro.arcvoice.client.AndroidLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.wire.control.KeepAliveResponseS;
import mobi.normerio.lib.wire.control.RegisterRespS;
import mobi.normerio.lib.wire.control.SessionRespS;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.raltetec.wire.control.TiklMessages;

public final class VoiceServer {
    /** One registration: the client's number (cc#number), its app key and the region it came in by. */
    public static final class Registration {
        public final String number, authToken, region;

        Registration(TiklMessages.RegisterReqM r, String region) {
            number = r.getMyNumber().getCountryCode() + "#" + r.getMyNumber().getPhoneNumber();
            authToken = r.getAuthToken();
            this.region = region;
        }
    }

    private static final Map<Integer, VoiceServer> RUNNING = new HashMap<>();
    private static final long URL_LIFETIME_MS = 24 * 60 * 60 * 1000L;
    private static final int MAX_URLS = 20;
    private static final ControlPlaneDataDecorator CODEBOOK = new ControlPlaneDataDecorator(Codebook8576.INSTANCE);
    /** The storage's signing key, one per process: URLs handed out before a restart stay good, as a storage's do. */
    private static final byte[] SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final String host, storageBase;
    private final Map<String, ServerSocket> regions = new ConcurrentHashMap<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> events = new ConcurrentHashMap<>();
    private volatile boolean stopped;

    /** Starts the server at the discovery URL's host and port, or returns the one already running there. */
    public static synchronized VoiceServer start(String discoveryUrl) throws IOException {
        URI uri = URI.create(discoveryUrl);
        VoiceServer server = RUNNING.get(uri.getPort());
        if (server == null) {
            server = new VoiceServer(uri);
            RUNNING.put(uri.getPort(), server);
        }
        return server;
    }

    private VoiceServer(URI discovery) throws IOException {
        host = discovery.getHost();
        storageBase = "http://" + host + ":" + discovery.getPort() + "/storage/";
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), discovery.getPort()), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "voice-server-http")));
        http.createContext(discovery.getPath(), this::discover);
        http.createContext("/storage/", this::storage);
        http.start();
    }

    public synchronized void stop() {
        stopped = true;
        http.stop(0);
        for (ServerSocket s : regions.values()) close(s);
        for (Socket s : connections) close(s);
        synchronized (VoiceServer.class) {
            RUNNING.values().remove(this);
        }
    }

    public List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    /** The file stored under the storage URL (its signature is not checked), or null. */
    public byte[] stored(String url) {
        return objects.get(key(URI.create(url).getPath()));
    }

    /** How many events of the type (20 file uploaded, 21 file downloaded) the clients reported. */
    public int events(int type) {
        return events.getOrDefault(type, 0);
    }

    // GET <discovery path>?region=NAME: "key=value" lines with the control server of the region
    private void discover(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String region = query != null && query.startsWith("region=")
                ? URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8) : "";
        String answer;
        if (region.isEmpty()) {
            answer = "success=false\nreason=no region\n";
        } else {
            answer = "success=true\nhost=" + host + "\nport=" + controlPort(region) + "\n";
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized int controlPort(String region) throws IOException {
        ServerSocket listener = regions.get(region);
        if (listener == null) {
            listener = new ServerSocket(0, 50, InetAddress.getByName(host));
            regions.put(region, listener);
            ServerSocket l = listener;
            daemon(() -> accept(l, region), "voice-server-" + region).start();
        }
        return listener.getLocalPort();
    }

    private void accept(ServerSocket listener, String region) {
        while (!stopped) {
            try {
                Socket s = listener.accept();
                connections.add(s);
                daemon(() -> serve(s, region), "voice-server-control").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One control connection: answers each message the client sends until it goes away. */
    private void serve(Socket socket, String region) {
        ProtoBufTransport t = new ProtoBufTransport(socket, new AndroidLogger("VoiceServer"), 0);
        int seq = 0;
        try {
            t.init(CODEBOOK);
            while (!stopped) {
                TiklMessages.TiklMessage m = t.receiveProtoBufMesg();
                if (m.hasRegisterReqM()) {
                    TiklMessages.RegisterReqM r = m.getRegisterReqM();
                    RegisterRespS resp = new RegisterRespS();
                    resp.ok = r.hasMyNumber() && !r.getAuthToken().isEmpty();
                    resp.serverFleet = region;
                    if (resp.ok) registrations.add(new Registration(r, region));
                    t.writeMesg(resp);
                } else if (m.hasKeepAliveReqM()) {
                    KeepAliveResponseS resp = new KeepAliveResponseS();
                    resp.alive = m.getKeepAliveReqM().getAlive();
                    resp.seq = ++seq;
                    t.writeMesg(resp);
                } else if (m.hasStorageReqM()) {
                    List<StorageRespS.UrlPair> pairs = new ArrayList<>();
                    for (int i = Math.min(m.getStorageReqM().getUrlCount(), MAX_URLS); i > 0; i--) {
                        String key = UUID.randomUUID().toString();
                        String get = signedUrl("GET", key);
                        pairs.add(new StorageRespS.UrlPair(get, signedUrl("PUT", key), get));
                    }
                    t.writeMesg(new StorageRespS(pairs, false));
                } else if (m.hasSessionReqM() || m.hasChatroomSessionReqM()) {
                    SessionRespS resp = new SessionRespS();
                    resp.unknownPeers = new String[0];
                    t.writeMesg(resp);
                } else if (m.hasEventM()) {
                    events.merge(m.getEventM().getEventType(), 1, Integer::sum);
                }
            }
        } catch (Exception e) {
            // the client went away or the server stopped
        } finally {
            connections.remove(socket);
            t.shutDown();
        }
    }

    private String signedUrl(String method, String key) {
        long expires = System.currentTimeMillis() + URL_LIFETIME_MS;
        return storageBase + key + "?expires=" + expires + "&signature=" + sign(method, key, expires);
    }

    private String sign(String method, String key, long expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            byte[] sig = mac.doFinal((method + "\n" + key + "\n" + expires).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sig) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // PUT or GET /storage/KEY?expires=MS&signature=HEX: the signature must be the server's for the method
    private void storage(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String key = key(exchange.getRequestURI().getPath());
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        long expires;
        try {
            expires = Long.parseLong(q.getOrDefault("expires", ""));
        } catch (NumberFormatException e) {
            expires = 0;
        }
        boolean signed = MessageDigest.isEqual(sign(method, key, expires).getBytes(StandardCharsets.UTF_8),
                q.getOrDefault("signature", "").getBytes(StandardCharsets.UTF_8));
        if (!signed || expires < System.currentTimeMillis() || !(method.equals("PUT") || method.equals("GET"))) {
            send(exchange, 403, "AccessDenied".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("PUT")) {
            objects.put(key, body);
            send(exchange, 200, new byte[0]);
        } else {
            byte[] object = objects.get(key);
            send(exchange, object == null ? 404 : 200, object == null ? "NoSuchKey".getBytes(StandardCharsets.UTF_8) : object);
        }
    }

    private static String key(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
