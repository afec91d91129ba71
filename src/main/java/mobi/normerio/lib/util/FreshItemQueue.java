/*
 * Bounded queue that stamps each item with its arrival time and, on take, discards items that have
 * waited too long, counting both discards and empty timeouts. Producers call offer, which returns
 * false without blocking when the queue is full; consumers call getItemFresherThan.
 */
package mobi.normerio.lib.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FreshItemQueue<T> {
    private final LinkedBlockingQueue<TimedItem> timedItemQueue_;
    private int staleItemCount_;
    private int noItemCount_;

    public FreshItemQueue(int queueSize) {
        this.timedItemQueue_ = new LinkedBlockingQueue<TimedItem>(queueSize);
    }

    public T getItemFresherThan(long maxAgeMillis, long timeout, TimeUnit timeUnit) {
        try {
            while (true) {
                // The timeout restarts for every poll, so skipping stale items can make the total
                // wait longer than one timeout.
                TimedItem timedItem = timedItemQueue_.poll(timeout, timeUnit);

                if (timedItem == null) {
                    noItemCount_++;
                    return null;
                } else if (timedItem.isOlderThan(maxAgeMillis)) {
                    staleItemCount_++;
                    continue;
                } else return timedItem.originalItem;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the method then returns
            // null as on a timeout.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    int getNoItemCount() {
        return noItemCount_;
    }

    int getStaleItemDiscardedCount() {
        return staleItemCount_;
    }

    public boolean offer(T item) {
        return timedItemQueue_.offer(new TimedItem(item));
    }

    public int size() {
        return timedItemQueue_.size();
    }

    private class TimedItem {
        private final T originalItem;
        private final long timestamp;

        private TimedItem(T originalItem) {
            this.originalItem = originalItem;
            this.timestamp = System.currentTimeMillis();
        }

        private boolean isOlderThan(long maxAgeMillis) {
            long currentMillis = System.currentTimeMillis();
            // Age runs from offer to this check; an item exactly maxAgeMillis old still counts as
            // fresh.
            return currentMillis - timestamp > maxAgeMillis;
        }
    }
}
