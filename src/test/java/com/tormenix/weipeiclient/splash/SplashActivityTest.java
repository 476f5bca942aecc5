/*
 * Robolectric tests walk SplashActivity through its start-up paths: a first start with guide,
 * agreement and timed login, a return start that skips to MainActivity, replacing a client token
 * the server refuses, an upgrade offer, no network, and an empty init answer. The stored guide
 * version, agreement flag and attributes decide which steps the splash skips. Robolectric does not
 * pass results between activities, so each child screen is built from the started intent and its
 * result is handed back to the splash by hand. Virtual time is advanced with the looper to reach
 * the splash timer.
 */
package com.tormenix.weipeiclient.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.GuideLineActivity;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.Screens;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.weipei.library.utils.Preference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void firstStartShowsTheGuideThenTheAgreementThenLogin() {
        // With nothing stored, the guide is started for result before anything else.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IntentForResult guide = nextForResult(splash);
        assertEquals(GuideLineActivity.class.getName(), guide.intent.getComponent().getClassName());

        GuideLineActivity guideLine = Robolectric.buildActivity(GuideLineActivity.class, guide.intent).setup().get();
        ViewPager pages = (ViewPager) guideLine.findViewById(R.id.vp_count);
        // Jumps straight to page index 3 without animation, then lets the pager lay out its pages.
        pages.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        View confirm = null;
        // The pager keeps several pages as children, and the loop keeps the one whose confirm
        // button is visible.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.ib_confirm);
            if (button.getVisibility() == View.VISIBLE) {
                confirm = button;
            }
        }
        confirm.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(guideLine.isFinishing());
        // The guide's own result code is handed to the splash, because Robolectric will not
        // deliver it between activities.
        shadowOf(splash).receiveResult(guide.intent, shadowOf(guideLine).getResultCode(), null);

        // The agreement is started only after the server answers init, so the test waits for it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        IntentForResult agreement = nextForResult(splash);
        assertEquals(WebInfoActivity.class.getName(), agreement.intent.getComponent().getClassName());
        assertEquals(rule.server().baseUrl() + "pages/agreement", agreement.intent.getStringExtra("advertisement_url"));
        WebInfoActivity web = Robolectric.buildActivity(WebInfoActivity.class, agreement.intent).setup().get();
        web.findViewById(R.id.btn_agree).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(splash).receiveResult(agreement.intent, RESULT_OK, null);

        // login follows the 6 s splash timer
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At 5 s of virtual time nothing has started yet, which shows the login waits for the full
        // timer.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondStartGoesStraightToMainFromTheSavedLogin() {
        LoginResponse login = rule.login("13800000001");
        // what a first start left behind; a new process keeps only the preferences
        Preference.putInt("key_guide_line_version", 1);
        Preference.putBoolean("is_agree", true);
        Preference.put(SplashActivity.ATTRIBUTES, "{}");
        // Clearing the in-memory user means the splash must rebuild the login from what was saved,
        // which the token check confirms.
        WeipeiCache.setsLoginUser(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The restored token must equal the one the server issued at login.
        assertEquals(login.getToken(), WeipeiCache.getsLoginUser().getToken());
        assertEquals("王建国", WeipeiCache.getsLoginUser().getUser().getRealName());
        // the splash timer no longer opens login
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void aStaleClientTokenIsReplacedBeforeInit() {
        // The stored guide version skips the guide, and the saved client token is one the server
        // refuses.
        Preference.putInt("key_guide_line_version", 1);
        Preference.put("client_token", "stale");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // init refuses the token; 800 ms later a new one is fetched and init runs again
        idleUntil(() -> {
            // idleUntil alone does not move the clock, so each check advances virtual time by 100
            // ms until the delayed retry runs.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivityForResult() != null;
        });
        // The agreement screen shows that init went through with the new token, since the
        // agreement flag was never stored.
        assertEquals(WebInfoActivity.class.getName(), nextForResult(splash).intent.getComponent().getClassName());
        assertNotEquals("stale", Preference.get("client_token"));
    }

    @Test
    public void theUpgradeOfferDownloadsTheNewVersionFromTheServer() throws Exception {
        // The server is told to offer an upgrade before the splash starts.
        rule.server().offerUpgrade(45);
        Preference.putInt("key_guide_line_version", 1);
        // Storage permissions are granted first, so accepting the offer queues a download straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现版本更新", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals(rule.server().baseUrl() + "app/update.apk", url);
        // The server really serves the download URL: reading the first byte gives something other
        // than end of stream.
        assertNotEquals(-1, new URL(url).openStream().read());
    }

    @Test
    public void withoutNetworkADialogOffersSettingsOrExit() {
        Preference.putInt("key_guide_line_version", 1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog is already shown by the end of setup, so the test
        // does not wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前网络不可用，请检查网络设置", shadowOf(dialog).getMessage().toString());
        // The positive button opens the system settings, and the negative button finishes the
        // splash.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInitAnswerWithoutUpgradeOrAgreementGoesOnToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the guide is open, so no init is sent; the answer comes with no upgrade info and no agreement
        nextForResult(splash);
        // Calls the success handler directly with an empty response, so neither the upgrade step
        // nor the agreement step applies.
        splash.initSucceed(new InitResponse());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Robolectric records a start for result in both of its lists. */
    private static IntentForResult nextForResult(SplashActivity splash) {
        // Removes the plain start record too, so a later peekNextStartedActivity, such as the one
        // at the 5 s check, does not see the same start again.
        shadowOf(splash).getNextStartedActivity();
        return shadowOf(splash).getNextStartedActivityForResult();
    }
}
