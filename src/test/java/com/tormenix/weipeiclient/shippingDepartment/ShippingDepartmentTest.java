/*
 * Robolectric tests cover the shipping department screens: the ShippingActivity list,
 * AddShippingActivity and ShippingManagerActivity, all talking to the server held by
 * StandInServerRule. The tests take the intents the list starts, build the child screens from
 * them, fill in fields and wait for each child to finish after the server replies. They then cycle
 * the list controller, because the list fetches again on resume. Results are read from the default
 * entry and from rows built by the list's adapter. departments() asks the server directly, using
 * the app's own tokens, to check what the server actually holds after refused or retried requests.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShippingDepartmentTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Test
    public void addTwoEditSetDefaultAndDelete() {
        // Account 13800000002 starts with no departments, so the default section is hidden at
        // first.
        rule.login("13800000002");
        ActivityController<ShippingActivity> controller = Robolectric.buildActivity(ShippingActivity.class).setup();
        ShippingActivity list = controller.get();
        // The list hides li_loading only once its fetch has answered, so every check after this
        // waits for that.
        idleUntil(() -> list.findViewById(R.id.li_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.findViewById(R.id.li_default).getVisibility());

        // With no departments yet, the add intent asks for the new entry to become the default.
        Intent first = click(list, R.id.btn_submit);
        assertTrue(first.getBooleanExtra("need_set_default", false));
        add(first, "顺达货运部", "010-67001111");
        reload(controller);
        assertEquals("顺达货运部(010-67001111)", text(list, R.id.tv_default_shipping));
        // A lone default entry leaves the list of other departments hidden.
        assertEquals(View.GONE, list.findViewById(R.id.li_shipping).getVisibility());

        // Once a default exists, the add intent carries no default flag, and the new entry goes
        // into row 0 of the other list.
        Intent second = click(list, R.id.btn_submit);
        assertFalse(second.hasExtra("need_set_default"));
        add(second, "安达物流", "13911112222");
        reload(controller);
        assertEquals("顺达货运部(010-67001111)", text(list, R.id.tv_default_shipping));
        assertEquals("安达物流(13911112222)", row(list, 0));

        ShippingManagerActivity edit = manage(list, 0);
        ((EditText) edit.findViewById(R.id.et_shipping_name)).setText("安达物流二部");
        clickAndFinish(edit, R.id.btn_submit);
        reload(controller);
        assertEquals("安达物流二部(13911112222)", row(list, 0));

        // Making the row-0 entry the default swaps the two: the renamed entry becomes the default
        // and the old default moves into row 0.
        ShippingManagerActivity setDefault = manage(list, 0);
        clickAndFinish(setDefault, R.id.btn_default);
        reload(controller);
        assertEquals("安达物流二部(13911112222)", text(list, R.id.tv_default_shipping));
        assertEquals("顺达货运部(010-67001111)", row(list, 0));

        // Tapping the default entry opens the manager with the set-default and delete buttons
        // hidden, so the default cannot be deleted or set again from there.
        Intent manageDefault = click(list, R.id.li_chose_default);
        ShippingManagerActivity defaultOne = Robolectric.buildActivity(ShippingManagerActivity.class, manageDefault).setup().get();
        assertEquals(View.GONE, defaultOne.findViewById(R.id.btn_default).getVisibility());
        assertEquals(View.GONE, defaultOne.findViewById(R.id.btn_delete).getVisibility());

        // Deleting the only other entry hides the other list again and leaves the default
        // unchanged.
        ShippingManagerActivity delete = manage(list, 0);
        clickAndFinish(delete, R.id.btn_delete);
        reload(controller);
        assertEquals(View.GONE, list.findViewById(R.id.li_shipping).getVisibility());
        assertEquals("安达物流二部(13911112222)", text(list, R.id.tv_default_shipping));
    }

    @Test
    public void deleteAfterAnExpiredClientTokenStillDeletes() throws IOException {
        rule.login("13800000002");
        ActivityController<ShippingActivity> controller = Robolectric.buildActivity(ShippingActivity.class).setup();
        ShippingActivity list = controller.get();
        idleUntil(() -> list.findViewById(R.id.li_loading).getVisibility() == View.GONE);
        add(click(list, R.id.btn_submit), "顺达货运部", "010-67001111");
        reload(controller);
        add(click(list, R.id.btn_submit), "安达物流", "13911112222");
        reload(controller);

        ShippingManagerActivity delete = manage(list, 0);
        // The server expires the client token between opening the manager and deleting. The check
        // then confirms the deletion still reached the server, going from two departments to one.
        rule.server().expireClientTokens();
        clickAndFinish(delete, R.id.btn_delete);
        assertEquals(1, departments().getAsJsonArray("departments").size());
    }

    @Test
    public void emptyNameOrPhoneIsRefusedAndNothingSent() throws IOException {
        rule.login("13800000001");
        AddShippingActivity add = Robolectric.buildActivity(AddShippingActivity.class).setup().get();
        // With every field empty, the name is checked before the phone, so the name toast comes
        // first.
        click(add, R.id.btn_submit);
        assertEquals("请填写货运部名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_shipping_name)).setText("安达物流");
        click(add, R.id.btn_submit);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Department 1 with this title and phone matches what account 13800000001 already holds on
        // the server, so the manager edits an existing entry.
        Department seed = new Department();
        seed.setDeliveryId(1);
        seed.setTitle("顺达货运部");
        seed.setTelephone("010-67001111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingManagerActivity.class)
                .putExtra(ShippingActivity.SHIPPING_MANAGER, seed);
        ShippingManagerActivity manager = Robolectric.buildActivity(ShippingManagerActivity.class, intent).setup().get();
        ((EditText) manager.findViewById(R.id.et_phone)).setText("");
        click(manager, R.id.btn_submit);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) manager.findViewById(R.id.et_shipping_name)).setText("");
        click(manager, R.id.btn_default);
        assertEquals("请填写货运部名称", ShadowToast.getTextOfLatestToast());
        // Letting the looper run gives any request that had been queued a chance to finish before
        // the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(manager.isFinishing());

        // The server still holds exactly one department with its original phone, so neither
        // refused action sent anything.
        JsonObject held = departments();
        assertEquals(1, held.getAsJsonArray("departments").size());
        assertEquals("010-67001111", held.getAsJsonArray("departments").get(0).getAsJsonObject().get("telephone").getAsString());
    }

    @Test
    public void waybillPhotoFromGalleryIsSentWithTheDepartment() throws IOException {
        rule.login("13800000002");
        // The permissions are granted and a gallery activity is registered for image GET_CONTENT
        // intents, so the picker intent can resolve under Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        AddShippingActivity add = Robolectric.buildActivity(AddShippingActivity.class).setup().get();
        click(add, R.id.iv_shipping);
        // Item 0 of the photo dialog is the gallery choice, which the check on the started action
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The picked photo comes back as a bitmap in the result's "data" extra.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The activity saves the bitmap to a file while loading; the file is looked up only once
        // loading has ended.
        idleUntil(() -> !add.isLoading());
        File saved = newestPic(add);

        ((EditText) add.findViewById(R.id.et_shipping_name)).setText("顺达货运部");
        ((EditText) add.findViewById(R.id.et_phone)).setText("010-67001111");
        clickAndFinish(add, R.id.btn_submit);

        String waybill = departments().getAsJsonArray("departments").get(0).getAsJsonObject().get("waybill").getAsString();
        // The server returns a waybill URL, and the bytes downloaded from it must equal the saved
        // photo file, byte for byte.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), read(new URL(waybill).openStream()));
    }

    @Test
    public void chooserReturnsThePickWithResultCode2() {
        rule.login("13800000001");
        Department current = new Department();
        current.setDeliveryId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingActivity.class)
                .putExtra(ShippingActivity.IS_CHOSE, true).putExtra("get_department", current);
        ShippingActivity chooser = Robolectric.buildActivity(ShippingActivity.class, intent).setup().get();
        idleUntil(() -> chooser.findViewById(R.id.li_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.li_other).getVisibility());
        assertTrue(((CheckBox) chooser.findViewById(R.id.cb_chose)).isChecked());

        click(chooser, R.id.li_chose_default);
        // Picking the default entry returns result code 2 with that department, filled in with the
        // server's title, and finishes the chooser.
        assertEquals(2, shadowOf(chooser).getResultCode());
        Department picked = (Department) shadowOf(chooser).getResultIntent().getSerializableExtra("get_department");
        assertEquals(1, picked.getDeliveryId());
        assertEquals("顺达货运部", picked.getTitle());
        assertTrue(chooser.isFinishing());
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

    private static void clickAndFinish(Activity activity, int id) {
        click(activity, id);
        // Child screens finish only after the server answers, so the looper is driven until
        // finishing is true.
        idleUntil(activity::isFinishing);
    }

    private static void add(Intent intent, String name, String phone) {
        AddShippingActivity add = Robolectric.buildActivity(AddShippingActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_shipping_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        clickAndFinish(add, R.id.btn_submit);
    }

    private static ShippingManagerActivity manage(ShippingActivity list, int position) {
        ListView lv = list.findViewById(R.id.lv_shipping);
        // The row view is built fresh by the adapter and the item id is set to the position. This
        // avoids relying on laid-out children, and the click then starts the manager intent.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ShippingManagerActivity.class, intent).setup().get();
    }

    /** Back from a child screen: the list reloads from the server on resume. */
    private static void reload(ActivityController<ShippingActivity> controller) {
        // The full cycle runs onRestart and onResume as if returning from a child screen, then
        // waits for the new fetch to hide li_loading.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> controller.get().findViewById(R.id.li_loading).getVisibility() == View.GONE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(ShippingActivity list, int position) {
        ListView lv = list.findViewById(R.id.lv_shipping);
        ListAdapter adapter = lv.getAdapter();
        // Reads the row through adapter.getView, not the ListView's children, so no layout pass is
        // needed before reading it.
        return ((TextView) adapter.getView(position, null, lv).findViewById(R.id.tv_shipping)).getText().toString();
    }

    private JsonObject departments() throws IOException {
        // The query sends the logged-in user's bearer token and the app's current client token,
        // the same credentials the app uses.
        HttpURLConnection c = (HttpURLConnection) new URL(rule.server().baseUrl() + "departments?accessory_shop_id=0").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + WeipeiCache.getsLoginUser().getToken());
        c.setRequestProperty("X-Client-Token", WeipeiCache.getAccessToken());
        JsonObject body = JsonParser.parseString(new String(read(c.getInputStream()), "UTF-8")).getAsJsonObject();
        // Some answers wrap the payload in "result". That wrapper is removed when present, so
        // callers always get the object that holds "departments".
        return body.has("result") ? body.getAsJsonObject("result") : body;
    }

    private static File newestPic(AddShippingActivity add) {
        // Follows the activity's own choice: the app directory on external storage when it is
        // mounted, otherwise the internal files directory, with the weipei subfolder under either.
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "Android/data/" + add.getPackageName()) : add.getFilesDir();
        File[] pics = new File(base, "weipei").listFiles();
        // Exactly one file must be present, so the saved photo can be picked out without comparing
        // names or times.
        assertEquals(1, pics.length);
        return pics[0];
    }

    private static byte[] read(InputStream in) throws IOException {
        // The try block closes the stream, and the loop copies 4096-byte chunks until read returns
        // -1.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
