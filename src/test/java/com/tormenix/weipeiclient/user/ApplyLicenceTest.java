/*
 * Robolectric tests cover ApplyLicenceActivity against the server held by StandInServerRule. One
 * test sends a full application with a store photo, a licence photo, a district picked through
 * three levels of ProvinceListActivity, and text fields. It then logs in again to read what the
 * server stored. The other test checks the order in which missing fields are refused, and that the
 * server's application state stays at 0. Photos come from a gallery that allowGallery registers,
 * and pickPhoto returns a real PNG file to the screen.
 */
package com.tormenix.weipeiclient.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.basicInfo.ProvinceListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyLicenceTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Test
    public void applicationWithPhotosAndDistrictIsHeldAndTheScreenCloses() throws IOException {
        rule.login("13800000002");
        ActivityController<ApplyLicenceActivity> controller = Robolectric.buildActivity(ApplyLicenceActivity.class).setup();
        ApplyLicenceActivity screen = controller.get();
        // Runs the work queued during setup before the test touches the screen.
        shadowOf(getMainLooper()).idle();
        // The gallery must be registered before the first photo tap, or the picker intent has
        // nothing to resolve to.
        allowGallery();

        pickPhoto(screen, R.id.iv_avatar);
        pickPhoto(screen, R.id.iv_licence);

        Intent picker = click(screen, R.id.li_district_layout);
        assertEquals(ProvinceListActivity.class.getName(), picker.getComponent().getClassName());
        // A single ProvinceListActivity instance moves through province, city and district, and
        // its title names the current level.
        ProvinceListActivity provinces = Robolectric.buildActivity(ProvinceListActivity.class, picker).setup().get();
        choose(provinces, "选择省份", "河北省");
        choose(provinces, "选择城市", "保定市");
        choose(provinces, "选择区县", "莲池区");
        // Picking the district finishes the picker.
        assertTrue(provinces.isFinishing());
        // No result is handed back from the picker, yet the district text appears after the screen
        // goes through restart and resume.
        controller.pause().stop().restart().start().resume();
        // The three names are joined with single spaces.
        assertEquals("河北省 保定市 莲池区", text(screen, R.id.et_district));

        type(screen, R.id.et_shop_name, "明辉汽修");
        type(screen, R.id.tv_contact, "李明");
        type(screen, R.id.tv_contact_number, "13800000002");
        type(screen, R.id.tv_address, "南四环西路12号");
        click(screen, R.id.btn_submit);
        // The screen closes only after the server accepts the application.
        idleUntil(screen::isFinishing);

        // Logging in again returns the server's current view of the user: an application state of
        // 1 and a merchant with the submitted name.
        UserInfo user = rule.login("13800000002").getUser();
        assertEquals(1, user.getApplication());
        assertEquals("明辉汽修", user.getMerchant().getName());
        assertEquals(3, user.getMerchant().getProvince());
    }

    @Test
    public void missingFieldIsRefusedAndNothingSent() {
        rule.login("13800000002");
        ApplyLicenceActivity screen = Robolectric.buildActivity(ApplyLicenceActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        type(screen, R.id.tv_contact, "李明");
        type(screen, R.id.tv_contact_number, "13800000002");
        type(screen, R.id.tv_address, "南四环西路12号");

        click(screen, R.id.btn_submit);
        // The shop name is checked first, then the store photo, so each toast shows only the first
        // missing field.
        assertEquals("请填入商户名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_shop_name, "明辉汽修");
        click(screen, R.id.btn_submit);
        assertEquals("请上传门店照片", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The application state is still 0, so none of the refused submits reached the server.
        assertEquals(0, rule.login("13800000002").getUser().getApplication());
    }

    private static void allowGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Permissions are granted and a gallery activity is registered for openable image
        // GET_CONTENT intents, so the screen's picker intent resolves under Robolectric's package
        // manager.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
    }

    private static void pickPhoto(Activity screen, int id) throws IOException {
        click(screen, id);
        // Item 0 of the photo dialog is the gallery choice, which the check on the started action
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        // Writes a real 16x16 PNG so the screen can decode the file behind the returned file URI.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The screen shows li_loading while it handles the photo, so the next step waits until it
        // hides.
        idleUntil(() -> screen.findViewById(R.id.li_loading).getVisibility() == View.GONE);
    }

    /**
     * Checks the title to be sure the picker is at the expected level, then clicks the adapter row
     * whose text matches. It fails if no row matches.
     */
    private static void choose(ProvinceListActivity provinces, String title, String name) {
        assertEquals(title, text(provinces, R.id.tv_title));
        ListView lv = provinces.findViewById(R.id.lv_province);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each row view from this adapter is itself a TextView.
            if (name.equals(((TextView) row).getText().toString())) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Clicks, runs every queued main-looper task, then removes and returns the next started
     * intent, or null if nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
