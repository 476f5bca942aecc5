// Stand-in for the LeanCloud push service: subscribed channels are kept in the current installation.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushService {
    private static final String CHANNELS = "channels";

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        synchronized (installation) {
            Set<String> channels = getSubscriptions(context);
            channels.add(channel);
            installation.put(CHANNELS, channels);
        }
    }

    @SuppressWarnings("unchecked")
    public static Set<String> getSubscriptions(Context context) {
        Object channels = AVInstallation.getCurrentInstallation().get(CHANNELS);
        return channels == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>((Set<String>) channels);
    }

    /**
     * Empty here; LeanCloud records cls as the activity that a tapped push notification opens.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }
}
