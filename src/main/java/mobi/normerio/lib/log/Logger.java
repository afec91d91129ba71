package mobi.normerio.lib.log;

/**
 * Logging as the transports use it; each side (client, server) plugs in its own implementation.
 */
public interface Logger {
    boolean isTraceEnabled();

    void trace(String s);

    /** s is a format pattern with ss as its argument. */
    void trace(String s, String ss);

    void debug(String s);

    void debug(String s, String ss);

    void debug(String s, Throwable t);

    void warn(String s);

    void warn(String s, Throwable t);

    void inform(String s);

    void inform(String s, Throwable t);

    void error(String s);

    void error(String s, Throwable t);
}
