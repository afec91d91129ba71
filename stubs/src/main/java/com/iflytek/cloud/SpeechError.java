/* Stand-in for the iFlytek speech SDK: an error code and its text (10118: no speech heard). */
package com.iflytek.cloud;

public class SpeechError {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (" + code + ")" : description;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
