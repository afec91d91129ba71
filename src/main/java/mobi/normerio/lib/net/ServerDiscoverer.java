/*
 * Asks an HTTP discovery service for the control server's host and port, and stores them in static
 * fields that getServerHost and getServerPort read. The getters return null and 0 until discover
 * has succeeded once. discover needs VoiceManager's application context. It reads the service URL
 * from a string resource, appends the region, and parses the body with DiscoveryResponseParser.
 * Every failure, from a missing setting to an empty port list, is thrown as IOException and leaves
 * the previously stored host and port untouched.
 */
package mobi.normerio.lib.net;

import android.content.Context;
import android.util.Log;

import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * Finds the control server. The discovery service's URL is the app's string setting
 * "arc_discovery_url"; it is asked for the region given at register and answers "key=value" lines
 * (success, reason, host, port...), which DiscoveryResponseParser reads. When the server lists
 * several ports, each discovery takes the next one, so reconnects go round them.
 */
public class ServerDiscoverer {
    private static final String TAG = "ServerDiscoverer";
    private static final String DISCOVERY_SETTING = "arc_discovery_url";
    private static final int TIMEOUT_MS = 10000;
    private static volatile String serverHost_;
    private static volatile int serverPort_;
    /**
     * This field is not volatile because it is only read and written inside the synchronized
     * discover.
     */
    private static int attempts_ = 0;

    public static synchronized void discover() throws IOException {
        Context ctx = VoiceManager.INSTANCE.appLevelContext;
        if (ctx == null) {
            throw new IOException("Not initialised");
        }
        // The resource is looked up by name, so an app without it gets id 0 and fails with the
        // setting error below.
        int id = ctx.getResources().getIdentifier(DISCOVERY_SETTING, "string", ctx.getPackageName());
        if (id == 0) {
            throw new IOException("No setting " + DISCOVERY_SETTING);
        }
        ArcRegion region = VoiceManager.INSTANCE.getRegion();
        // A null region sends an empty region parameter.
        String url = ctx.getString(id) + "?region=" + URLEncoder.encode(region == null ? "" : region.name(), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        String body;
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Discovery answered " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
        DiscoveryResponseParser.Result result = new DiscoveryResponseParser().parseResponse(body);
        LinkedList<Integer> ports = result.getPorts();
        if (!result.isSuccess() || result.getHost() == null || ports.isEmpty()) {
            throw new IOException("Discovery failed: " + result.getReason());
        }
        serverHost_ = result.getHost();
        // Picks ports round-robin: with ports [443, 8443], successive discoveries choose 443, then
        // 8443, then 443 again.
        serverPort_ = ports.get(attempts_++ % ports.size());
        Log.d(TAG, "Control server " + serverHost_ + ":" + serverPort_);
    }

    public static String getServerHost() {
        return serverHost_;
    }

    public static int getServerPort() {
        return serverPort_;
    }
}
