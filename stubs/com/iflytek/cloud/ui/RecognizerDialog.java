// Stand-in for iFlytek speech com.iflytek.cloud.ui.RecognizerDialog (the listening dialog). Creating it and
// setting parameters work; speech recognition is not available here, so show() reports
// SpeechError(21001, "speech recognition not available") to the listener on the main thread.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;

public class RecognizerDialog {
    private final Context context;
    private final HashMap<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(new SpeechError(SpeechError.ERROR_NOT_AVAILABLE, "speech recognition not available"));
            }
        });
    }
}
