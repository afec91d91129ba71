/*
 * Delays each item by a fixed time after it is enqueued and hands it out only once that time has
 * passed, keyed by the item's own equality so duplicates can be refused, replaced or removed.
 * Enqueue calls add nothing once MAX_QUEUE_SIZE items are pending; dequeue blocks until the
 * earliest item is due.
 */
package mobi.normerio.lib.util;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class IdDelayQueue<E> {
    static final int MAX_QUEUE_SIZE = 1000;

    private DelayQueue<TimedItem<E>> dq_ = new DelayQueue<TimedItem<E>>();
    private final long delayMillis_;

    public IdDelayQueue(long delayMillis) {
        this.delayMillis_ = delayMillis;
    }

    public E dequeue() {
        while (true) {
            try {
                // take blocks until an item's getDelay is zero or less; interrupts are swallowed
                // and the wait restarts.
                TimedItem<E> timedItem = dq_.take();
                return timedItem.getItem();
            } catch (InterruptedException e) {}
        }
    }

    public boolean enqueue(E item) {
        if (dq_.size() >= MAX_QUEUE_SIZE) {
            // queue is full
            return false;
        }
        dq_.put(new TimedItem(item, delayMillis_));
        return true;
    }

    public boolean enqueueIfAbsent(E item) {
        if (dq_.size() >= MAX_QUEUE_SIZE) {
            // queue is full
            return false;
        }
        TimedItem<E> timedItem = new TimedItem(item, delayMillis_);
        if (dq_.contains(timedItem)) {
            return false;
        }
        dq_.put(timedItem);
        return true;
    }

    public void enqueueLatest(E item) {
        if (dq_.size() >= MAX_QUEUE_SIZE) {
            // queue is full
            return;
        }
        TimedItem<E> timedItem = new TimedItem(item, delayMillis_);
        // Removing the old entry and adding a fresh one restarts the item's delay from now.
        if (dq_.contains(timedItem)) {
            dq_.remove(timedItem);
        }
        dq_.put(timedItem);
        return;
    }

    public void remove(E item) {
        // Matches the queued entry because TimedItem equality and hash ignore the timestamp and
        // compare only the wrapped item.
        dq_.remove(new TimedItem(item, delayMillis_));
    }

    public int size() {
        return dq_.size();
    }

    private static class TimedItem<T> implements Delayed {
        private final T originalItem;
        private final long delayMillis;
        private final long timestamp;

        private TimedItem(T originalItem, long delayMillis) {
            this.originalItem = originalItem;
            this.delayMillis = delayMillis;
            this.timestamp = System.currentTimeMillis();
        }

        private T getItem() {
            return this.originalItem;
        }

        @Override
        public int compareTo(Delayed other) {
            // Orders by remaining delay so the item due soonest is taken first.
            return (int) (getDelay(TimeUnit.SECONDS) - other.getDelay(TimeUnit.SECONDS));
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof TimedItem) {
                TimedItem timedItem = (TimedItem) o;
                return originalItem.equals(timedItem.originalItem);
            } else {
                return false;
            }
        }

        @Override
        public long getDelay(TimeUnit timeUnit) {
            long currentTime = System.currentTimeMillis();
            // E.g. delay 500 enqueued at 1000: at 1200 this gives 300, and the item becomes
            // available from 1500.
            return timestamp + delayMillis - currentTime;
        }

        @Override
        public int hashCode() {
            return originalItem.hashCode();
        }
    }
}
