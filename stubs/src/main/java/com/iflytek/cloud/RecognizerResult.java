/* Stand-in for the iFlytek speech SDK: one recognition result in the cloud's "iat" JSON form. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
