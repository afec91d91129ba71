package epd.base;

/** The next step of an asynchronous chain (init, member, config), called on the main thread. */
public interface EfunBaseAsynCallback {
    void callback();
}
