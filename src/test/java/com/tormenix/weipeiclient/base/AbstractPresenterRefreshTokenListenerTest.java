package com.tormenix.weipeiclient.base;

import android.content.Intent;

import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.weipei.library.utils.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbstractPresenterRefreshTokenListenerTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void aRefusedLoginRefreshClearsTheSavedLoginAndOpensTheLoginScreen() {
        rule.login("13800000001");
        ActivityController<WebInfoActivity> controller = Robolectric.buildActivity(WebInfoActivity.class,
                new Intent().putExtra("advertisement_url", "http://127.0.0.1/")).setup();
        WebInfoActivity screen = controller.get();

        WeipeiClientServiceFactory.getInstance().getRepairShopClientService().requestLoginByRefreshToken("unknown-token",
                new AbstractPresenterRefreshTokenListener(screen) {
                    @Override
                    public void refreshTokenSucceed(LoginResponse loginUser) {
                        throw new AssertionError("the server refuses this token");
                    }
                });
        idleUntil(() -> WeipeiCache.getsLoginUser() == null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Preference.get("token"));
        assertNull(Preference.get("refresh_token"));
        assertNull(Preference.get("login_response"));
        controller.destroy();
    }
}
