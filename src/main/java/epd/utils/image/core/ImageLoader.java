package epd.utils.image.core;

import epd.utils.log.PlatformLogUtil;

/** The platform's image loader: holds the configuration given once at the platform's init. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private ImageLoaderConfiguration configuration;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** The first configuration stays; later ones are ignored, as the loader is already running. */
    public synchronized void init(ImageLoaderConfiguration config) {
        if (configuration == null) {
            configuration = config;
            if (config.debugLogs) {
                PlatformLogUtil.logI("ImageLoader: " + config);
            }
        }
    }
}
