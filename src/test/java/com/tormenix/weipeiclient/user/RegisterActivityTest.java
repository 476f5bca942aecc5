package com.tormenix.weipeiclient.user;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.Screens;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.splash.SplashActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.weipei.library.utils.Preference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void registerWithAnSmsCodeLandsOnMainAndSoDoesTheNextStart() throws Exception {
        Screens.clientToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, and the same intent builds the
        // register screen so it gets the same extras.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String mobile = "13900000009";
        ((EditText) register.findViewById(R.id.mobile_edit)).setText(mobile);
        Button send = (Button) register.findViewById(R.id.send_verifycode_button);
        send.performClick();
        shadowOf(getMainLooper()).idle();
        // Waiting for the disabled button marks the countdown's start, and one more second of
        // looper time must turn the label to 倒数59.
        idleUntil(() -> !send.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("倒数59", send.getText().toString());

        ((EditText) register.findViewById(R.id.verifycode_edit)).setText(rule.server().smsCode(mobile));
        ((EditText) register.findViewById(R.id.et_real_name)).setText("赵立新");
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        register.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        // peek leaves the intent queued so the get on the next line can still read it.
        idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mobile, WeipeiCache.getsLoginUser().getUser().getMobile());
        assertEquals("赵立新", WeipeiCache.getsLoginUser().getUser().getRealName());
        // The register screen finishes itself once MainActivity is started, so Back does not lead
        // to it.
        assertTrue(register.isFinishing());

        // the next start, in a new process that keeps only the preferences
        String refreshToken = WeipeiCache.getRefreshToken();
        assertNotNull(refreshToken);
        // The second start can know the user only from state that outlives this reset, and the
        // last two assertions check that the user and token come back from it.
        Screens.reset();
        // The splash screen is built only after these values are written, so it starts with them
        // in place.
        Preference.putInt("key_guide_line_version", 1);
        Preference.putBoolean("is_agree", true);
        Preference.put(SplashActivity.ATTRIBUTES, "{}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("赵立新", WeipeiCache.getsLoginUser().getUser().getRealName());
        assertEquals(refreshToken, WeipeiCache.getRefreshToken());
    }
}
