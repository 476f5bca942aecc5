/*
 * Checks that a screen on the older base class recovers from a refused client token. The test logs
 * in, saves the stored client_token, expires tokens on the server and opens ShippingActivity. It
 * then waits for the default shipping department text and checks that text and that a different
 * token is now stored.
 */
package com.tormenix.weipeiclient.baseOld;

import android.widget.TextView;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.shippingDepartment.ShippingActivity;
import com.weipei.library.utils.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void aListRefusedForAnExpiredClientTokenShowsAfterRefreshToken() {
        rule.login("13800000001");
        // Read before expiring, so that the last assertion can show that a new token replaced it
        // in Preference.
        String expired = Preference.get("client_token");
        rule.server().expireClientTokens();

        ShippingActivity activity = Robolectric.buildActivity(ShippingActivity.class).setup().get();
        TextView defaultShipping = activity.findViewById(R.id.tv_default_shipping);
        // The text view starts empty, so any text at all marks that the refused call was retried
        // and answered.
        idleUntil(() -> defaultShipping.getText().length() > 0);

        assertEquals("顺达货运部(010-67001111)", defaultShipping.getText().toString());
        assertNotEquals(expired, Preference.get("client_token"));
    }
}
