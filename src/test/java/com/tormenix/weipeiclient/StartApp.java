/*
 * Runs the app in Robolectric against a local server and prints the screen it ends on. The main
 * test starts from the launcher intent and builds each activity from the intent it receives, then
 * gives it up to 10 s of app time. It takes the next started intent until none is pending. For the
 * last activity it prints the visible texts, plus any dialog or popup still showing and the latest
 * toast. The weipei.api.url property is set before the first activity starts and is cleared, with
 * the server stopped, in finally even when a launch throws.
 */
package com.tormenix.weipeiclient;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the stand-in server, then the app in Robolectric from the
 * manifest's launcher activity through the Application class, follows every activity the app starts, and
 * prints the screen it reaches. Not named *Test, so the suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        System.setProperty("weipei.api.url", server.baseUrl());
        try {
            Application application = RuntimeEnvironment.getApplication();
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            System.out.println("Stand-in server: " + server.baseUrl());
            System.out.println("Application: " + application.getClass().getName());
            Activity activity = null;
            ShadowApplication shadowApplication = shadowOf(application);
            // activity ends as the last screen launched, the first one that starts no further
            // activity within its time window.
            while (intent != null) {
                System.out.println("Starts " + intent.getComponent().getClassName());
                activity = launch(intent);
                // runFor returns as soon as a start is pending, so the call below picks up that
                // intent straight away.
                runFor(Duration.ofSeconds(10), shadowApplication);
                intent = shadowApplication.getNextStartedActivity();
            }
            print(activity);
        } finally {
            System.clearProperty("weipei.api.url");
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by the name in the intent's component, which is why the
        // cast is unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper and its timers for the given app time, or until the app starts another activity. */
    private static void runFor(Duration time, ShadowApplication shadowApplication) throws InterruptedException {
        // Each 50 ms step first runs posted messages, then sleeps 10 ms of real time so background
        // requests can answer, then advances the paused looper clock 50 ms to fire timers; 10 s of
        // app time is 200 steps.
        for (long ms = 0; ms < time.toMillis() && shadowApplication.peekNextStartedActivity() == null; ms += 50) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog and popup are checked, and each is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("Popup:");
            printTexts(popup.getContentView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /**
     * A view and its whole subtree are skipped unless the view is VISIBLE and has an on-screen
     * rectangle. Empty EditTexts add their hint in brackets, and non-text views add their content
     * description in parentheses.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        } else if (view.getContentDescription() != null) {
            texts.add("(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
