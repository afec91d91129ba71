package epd.utils.HttpUtil.callback;

/** The answer of one platform request, on the main thread: the body, or an error. */
public interface EpdRequestCallback {
    void onSuccess(String result);

    void onError();
}
