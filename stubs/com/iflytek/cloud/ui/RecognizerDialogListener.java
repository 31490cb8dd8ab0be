// Stand-in for iFlytek speech com.iflytek.cloud.ui.RecognizerDialogListener: receives the results or the
// error of a listening dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
