/*
 * Robolectric tests for LoginActivity and for how a lost session returns to it. submit fills the
 * mobile and password fields and taps submit. The tests then wait for the toast or the started
 * screen and check what was kept in Preference. Screens.reset runs before every test, and the
 * success case calls Screens.clientToken before submitting.
 */
package com.tormenix.weipeiclient.login;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.Screens;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.inquiry.UnderwayInquiryActivity;
import com.tormenix.weipeiclient.inquiry.inquiryList.InquiryListFragment;
import com.weipei.library.utils.Preference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * Builds the screen, enters both fields, taps submit and idles once. The server's answer may
     * come later, so callers still wait with idleUntil.
     */
    private static LoginActivity submit(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        return login;
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        // no client token yet: the screen gets one and tries again
        LoginActivity login = submit("13800000001", "654321");
        // A wrong password must show the server's message, start nothing, store no token and leave
        // the submit button clickable for another try.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Preference.get("token"));
        assertTrue(login.findViewById(R.id.btn_submit).isClickable());
    }

    @Test
    public void theSeededUserLandsOnMainWithTheInquiryTab() {
        Screens.clientToken();
        LoginActivity login = submit("13800000001", "123456");
        // peek leaves the intent queued, so the get below still returns it.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After a successful login the screen finishes itself.
        assertTrue(login.isFinishing());
        // kept for the next start
        LoginResponse saved = new Gson().fromJson(Preference.get("login_response"), LoginResponse.class);
        // The saved response holds the seeded user's name, and its token and refresh token match
        // the values stored under their own keys.
        assertEquals("王建国", saved.getUser().getRealName());
        assertEquals(saved.getToken(), Preference.get("token"));
        assertEquals(saved.getRefreshToken(), Preference.get("refresh_token"));

        // Starting MainActivity from the intent that login sent must land on tab 0, with the pager
        // at 0 and the inquiry list as its first fragment.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tb_main)).getSelectedTabPosition());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof InquiryListFragment);
    }

    @Test
    public void aSessionThatCannotBeRefreshedEndsOnTheLoginScreen() {
        rule.login("13800000001");
        // Client tokens expire after login, so the first request of UnderwayInquiryActivity cannot
        // be renewed. The screen must start LoginActivity, and the stored token must be gone.
        rule.server().expireClientTokens();
        UnderwayInquiryActivity running = Robolectric.buildActivity(UnderwayInquiryActivity.class).setup().get();
        idleUntil(() -> shadowOf(running).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(running).getNextStartedActivity().getComponent().getClassName());
        assertNull(Preference.get("token"));
    }
}
