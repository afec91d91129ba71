/*
 * Collects one request's URL, parameters and callback in a Builder. build() hands them to a bean
 * that EpdRequestClient reads when it sends the request and when it delivers the answer. Each
 * Builder setter returns the Builder, so calls chain in any order.
 */
package epd.utils.HttpUtil.bean;

import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;
import java.util.Map;

/** One platform request: URL, parameters and callback. Built with the Builder, in any order. */
public class EpdRequestBean {
    private final String url;
    private final Map<String, String> params;
    private final EpdRequestCallback callback;

    private EpdRequestBean(Builder builder) {
        url = builder.url;
        // The bean keeps the Builder's own map, not a copy, so parameters added to the same
        // Builder after build() also appear in the built bean.
        params = builder.params;
        callback = builder.callback;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public EpdRequestCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private String url;
        /**
         * One map per Builder: a key given twice keeps the last value put, whichever params method
         * put it.
         */
        private final Map<String, String> params = new HashMap<>();
        private EpdRequestCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Adds the parameters to those given before. */
        public Builder params(Map<String, String> params) {
            // A null map adds nothing and is not an error.
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder params(String key, String value) {
            // HashMap accepts a null key or value, so either is stored and passed on as it is.
            params.put(key, value);
            return this;
        }

        public Builder callback(EpdRequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public EpdRequestBean build() {
            return new EpdRequestBean(this);
        }
    }
}
