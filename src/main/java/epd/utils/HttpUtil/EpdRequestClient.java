package epd.utils.HttpUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.http.HttpRequest;

import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.concurrent.ForkJoinPool;

/**
 * The platform's HTTP client: newCall(...).execute() sends the request off the main thread (GET
 * with the parameters as query, POST as a form) and hands the body to the callback's onSuccess on
 * the main thread; no answer or an empty one goes to onError.
 */
public class EpdRequestClient {
    public enum EnumRequest {
        GET, POST
    }

    private final EpdRequestBean bean;
    private final EnumRequest method;
    private final boolean log;

    private EpdRequestClient(EpdRequestBean bean, EnumRequest method, boolean log) {
        this.bean = bean;
        this.method = method;
        this.log = log;
    }

    public static EpdRequestClient newCall(EpdRequestBean bean, Context context, EnumRequest method) {
        return newCall(bean, context, method, true);
    }

    /** log false keeps the parameters (a hex image, for instance) out of the log. */
    public static EpdRequestClient newCall(EpdRequestBean bean, Context context, EnumRequest method, boolean log) {
        return new EpdRequestClient(bean, method, log);
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        PlatformLogUtil.logI(method + " " + bean.getUrl() + (log ? " " + bean.getParams() : ""));
        ForkJoinPool.commonPool().execute(new Runnable() {
            @Override
            public void run() {
                final String body = method == EnumRequest.GET ? HttpRequest.get(bean.getUrl(), bean.getParams(), true)
                        : HttpRequest.post(bean.getUrl(), bean.getParams());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        EpdRequestCallback callback = bean.getCallback();
                        if (callback == null) {
                            return;
                        }
                        if (body == null || body.isEmpty()) {
                            callback.onError();
                        } else {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        });
    }
}
