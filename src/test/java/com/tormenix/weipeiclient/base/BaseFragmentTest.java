/*
 * Checks that a list inside a fragment of MyVoucherActivity still fills after the server has been
 * told to refuse the current client token. The rule logs in and expires client tokens. The
 * activity is then set up and the UsedFragment's list is found among its fragments. The test
 * passes only once that list shows exactly one data row.
 */
package com.tormenix.weipeiclient.base;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.voucher.MyVoucherActivity;
import com.tormenix.weipeiclient.voucher.fragment.UsedFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Counts data rows only. The adapter is read through HeaderViewListAdapter's wrapped adapter,
     * so headers and footers are left out. A list with no adapter yet counts as 0, so the wait
     * keeps polling instead of throwing.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aFragmentListRefusedForAnExpiredClientTokenShowsAfterRefreshToken() {
        rule.login("13800000001");
        rule.server().expireClientTokens();

        MyVoucherActivity activity = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        // Stays null if no UsedFragment is among the attached fragments.
        ListView used = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UsedFragment) {
                used = fragment.getView().findViewById(R.id.lv_used);
            }
        }
        // Copied into a variable that is never reassigned, because the lambda below cannot capture
        // used, which the loop may reassign.
        ListView list = used;
        idleUntil(() -> rows(list) == 1);
    }
}
