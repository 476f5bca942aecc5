// Stand-in for the LeanCloud push installation: one in-process installation that remembers its fields.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {
    private static AVInstallation sCurrent;

    private final String mInstallationId = UUID.randomUUID().toString();
    private final Map<String, Object> mFields = new HashMap<String, Object>();

    public static synchronized AVInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            sCurrent = new AVInstallation();
        }
        return sCurrent;
    }

    public String getInstallationId() {
        return mInstallationId;
    }

    public synchronized void put(String key, Object value) {
        mFields.put(key, value);
    }

    public synchronized Object get(String key) {
        return mFields.get(key);
    }

    /**
     * Saves nothing and always reports success, unlike LeanCloud, which uploads the installation
     * and can report an error.
     */
    public void saveInBackground(final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
