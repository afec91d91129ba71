/*
 * Keeps one shared queue of presigned storage URL pairs that arrive in storage responses. Each
 * fetch accepts only entries queued within the last 4 hours, then asks the server for more so the
 * queue moves back toward 5 entries; it holds at most 20.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.util.FreshItemQueue;
import mobi.normerio.lib.wire.control.StorageReqM;
import mobi.normerio.lib.wire.control.StorageRespS;

public enum UrlManager {
    INSTANCE;

    private static final String TAG = "UrlManager";
    private static final int MAX_URL_QUEUE_SIZE = 20;
    private static final int DESIRED_URL_QUEUE_SIZE = 5;
    private FreshItemQueue<UrlPairDescriptor> freshUrlQueue_ = new FreshItemQueue<UrlPairDescriptor>(MAX_URL_QUEUE_SIZE);


    UrlPairDescriptor getSignedUrl() {
        // Waits at most 2000 ms for a fresh entry.
        return getSignedUrl(2000);
    }

    UrlPairDescriptor getSignedUrl(int queueFetchTimeoutMillis) {
        final long RE_SIGAGE_THREASHOLD_MS = 4*60*60*1000; // Only hand out URLs queued within the last 4h
        UrlPairDescriptor result = freshUrlQueue_.getItemFresherThan(RE_SIGAGE_THREASHOLD_MS, queueFetchTimeoutMillis, TimeUnit.MILLISECONDS);

        // Runs after every fetch, whatever it returned, so the queue is topped up each time a URL
        // is taken.
        replenish();

        return result;
    }

    public void replenish() {
        // With 2 entries queued the gap is 3, so 3 more URLs are requested; at 5 or more nothing
        // is sent.
        int urlGapSize = DESIRED_URL_QUEUE_SIZE - freshUrlQueue_.size();
        Log.d(TAG, "URL gap is " + urlGapSize);
        if (urlGapSize > 0)
            requestStorage(urlGapSize);
    }

    public void requestStorage(int desired) {
        // A random integer as text tags the request; it is not checked for uniqueness here.
        String transactionId = Integer.toString(new Random().nextInt());
        StorageReqM req = new StorageReqM(transactionId, desired);
        ControlRxTx.getInstance().writeMesg(req);
        Log.d(TAG, "Sent storageReq " + desired);
    }


    /**
     * Adds the received URL pairs to the queue
     *
     * @param resp storage response carrying the URL pairs
     */
    public void useStorage(StorageRespS resp) {
        for (StorageRespS.UrlPair urlPair : resp.urlPairList) {
            // Offer fails once the queue already holds 20 entries; the rejected pair is logged and
            // dropped.
            if (!freshUrlQueue_.offer(new UrlPairDescriptor(urlPair, resp.useS3Rrs)))
                Log.e(TAG, "URL queue is full!?!?");
        }
    }

    static class UrlPairDescriptor {
        final public StorageRespS.UrlPair urlPair;
        /**
         * Taken from the response as a whole, so every pair in one response gets the same value.
         */
        final public boolean useS3Rrs;

        private UrlPairDescriptor(StorageRespS.UrlPair urlPair, boolean useS3Rrs) {
            this.urlPair = urlPair;
            this.useS3Rrs = useS3Rrs;
        }
    }

}
