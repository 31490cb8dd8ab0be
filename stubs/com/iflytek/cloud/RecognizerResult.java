// Stand-in for iFlytek speech com.iflytek.cloud.RecognizerResult: the JSON text of one recognition result.
// Speech recognition is not available here, so none is produced.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
