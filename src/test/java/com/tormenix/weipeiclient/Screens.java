package com.tormenix.weipeiclient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

/** Shared steps of the start, login and home screen tests. */
public final class Screens {

    private Screens() {
    }

    /** Clears what the app keeps in statics, which outlive one test's application. */
    public static void reset() throws ReflectiveOperationException {
        WeipeiCache.setsLoginUser(null);
        WeipeiCache.setAccessToken(null);
        WeipeiCache.setRefreshToken(null);
        WeipeiCache.setIsSigned(false);
        WeipeiCache.setNewMessageCount(0);
        ChatManager.getInstance().setupManagerWithUserId(null);
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public static IRepairShopClientServiceAdapter api() {
        return WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
    }

    /** Gets a client token as the splash screen does and keeps it in WeipeiCache. */
    public static void clientToken() {
        GetTokenResponse token = StandInServerRule.<GetTokenResponse>await(l -> api().getToken(null, l));
        WeipeiCache.setAccessToken(token.getAccessToken());
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view of the given type under root, depth first. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
