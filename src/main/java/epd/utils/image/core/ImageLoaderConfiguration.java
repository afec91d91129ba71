/*
 * Gathers the image loader's settings through a Builder whose setters each change one default and
 * return the builder. build() copies them into package-private final fields for ImageLoader, which
 * keeps only the first configuration it gets. toString gives the summary ImageLoader logs when
 * debug logs are on; it leaves out the context, the name generator and the log flag.
 */
package epd.utils.image.core;

import android.content.Context;

import epd.utils.image.cache.disc.naming.Md5FileNameGenerator;
import epd.utils.image.core.assist.QueueProcessingType;

/** The image loader's settings: thread priority, memory and disk cache, queue order, logs. */
public final class ImageLoaderConfiguration {
    final Context context;
    final int threadPriority;
    final boolean denyMultipleSizes;
    final Md5FileNameGenerator fileNameGenerator;
    final int diskCacheSize;
    final QueueProcessingType order;
    final boolean debugLogs;

    private ImageLoaderConfiguration(Builder b) {
        context = b.context;
        threadPriority = b.threadPriority;
        denyMultipleSizes = b.denyMultipleSizes;
        fileNameGenerator = b.fileNameGenerator;
        diskCacheSize = b.diskCacheSize;
        order = b.order;
        debugLogs = b.debugLogs;
    }

    @Override
    public String toString() {
        return "priority " + threadPriority + ", one size in memory " + denyMultipleSizes + ", disk cache "
                + diskCacheSize + " bytes, order " + order;
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to three (Thread.NORM_PRIORITY 5 minus 2), below the normal priority.
         */
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private boolean denyMultipleSizes;
        private Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        /**
         * Stays 0 unless diskCacheSize is called; the value is a count of bytes.
         */
        private int diskCacheSize;
        /**
         * FIFO by default, so queued loads run in the order they were asked for.
         */
        private QueueProcessingType order = QueueProcessingType.FIFO;
        private boolean debugLogs;

        public Builder(Context context) {
            // Keeps the application context rather than the caller's, so a configuration held for
            // the app's lifetime does not keep an activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder threadPriority(int priority) {
            threadPriority = priority;
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            denyMultipleSizes = true;
            return this;
        }

        /**
         * A null generator is stored as given; nothing here checks it.
         */
        public Builder diskCacheFileNameGenerator(Md5FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder diskCacheSize(int bytes) {
            diskCacheSize = bytes;
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            order = type;
            return this;
        }

        public Builder writeDebugLogs() {
            debugLogs = true;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
