// Stand-in for iFlytek speech com.iflytek.cloud.SpeechError: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The speech engine (component) is not installed on this device. */
    public static final int ERROR_NOT_AVAILABLE = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
