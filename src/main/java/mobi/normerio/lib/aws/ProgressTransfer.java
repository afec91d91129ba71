package mobi.normerio.lib.aws;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Moves files to and from object storage over HTTP, with URLs that the server signed. */
public class ProgressTransfer {
    private static final String TAG = "ProgressTransfer";
    private static final int TIMEOUT_MS = 30000;

    /**
     * GETs url into destPath. False when the body ends short of its announced length. A destination
     * that can't be written throws FileNotFoundException; an answer other than 2xx (the storage
     * does not hold the object, or the signature is refused) and other I/O faults throw IOException.
     */
    public static boolean downloadObject(String url, String destPath) throws IOException {
        HttpURLConnection c = open(url);
        try {
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("GET " + url + " answered " + code + " " + c.getResponseMessage());
            }
            long n;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                n = copy(in, out);
            }
            if (c.getContentLengthLong() >= 0 && n != c.getContentLengthLong()) {
                Log.w(TAG, "GET " + url + " ended after " + n + " of " + c.getContentLengthLong() + " bytes");
                return false;
            }
            return true;
        } finally {
            c.disconnect();
        }
    }

    /** PUTs the file at path to putUrl; true when the server answers 2xx. */
    public static boolean uploadObject(String path, String putUrl, boolean useS3Rrs, boolean isAttachment) {
        HttpURLConnection c = null;
        try {
            File f = new File(path);
            c = open(putUrl);
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(f.length());
            c.setRequestProperty("Content-Type", "application/octet-stream");
            if (useS3Rrs) {
                c.setRequestProperty("x-amz-storage-class", "REDUCED_REDUNDANCY");
            }
            if (isAttachment) {
                c.setRequestProperty("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
            }
            try (InputStream in = new FileInputStream(f); OutputStream out = c.getOutputStream()) {
                copy(in, out);
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                Log.w(TAG, "PUT " + putUrl + " answered " + code);
            }
            return code / 100 == 2;
        } catch (IOException e) {
            Log.w(TAG, "Upload of " + path + " failed", e);
            return false;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        return c;
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buf)) > 0; total += n) {
            out.write(buf, 0, n);
        }
        return total;
    }
}
