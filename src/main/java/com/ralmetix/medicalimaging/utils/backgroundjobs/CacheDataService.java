/*
 * An IntentService that reads the "filename" extra on its worker thread. It stops when the extra
 * is empty; otherwise it builds a cache-dir path named after the string's hashCode.
 */
package com.ralmetix.medicalimaging.utils.backgroundjobs;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;

public class CacheDataService extends IntentService {
    public static final String CACHEDATA="cachedata";
    public static final String FILENAME="filename";
    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public CacheDataService(String name) {
        super(name);
    }

    /**
     * Android creates services through a public no-argument constructor, which this one provides.
     */
    public CacheDataService() {
        super("CacheDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fieldname = intent.getStringExtra(FILENAME);
        if(TextUtils.isEmpty(fieldname)){
                return;
            }
        // hashCode can be negative, so the file name may look like "-1234"; equal names always map
        // to the same path.
        String fieldPath = App.getContext().getCacheDir().toString() + "/" + String.valueOf(fieldname.hashCode());

    }
}
