package com.tormenix.weipeiclient.inquiry.createInquiryList;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.param.UploadImageParam;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.UploadImageResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.inquiry.AccessoryMenuActivity;
import com.tormenix.weipeiclient.inquiry.ChoseAccessoryActivity;
import com.tormenix.weipeiclient.inquiry.carInfo.CarBrandListActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.inquiryDetail.ImageBrowserActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewInquiryActivityTest {
    /**
     * Base64 text that is decoded into the bytes of every temp photo file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Kept so helpers can pause, resume and send newIntent to the form. It is reassigned when the
     * form is recreated.
     */
    private ActivityController<NewInquiryActivity> controller;
    private NewInquiryActivity form;

    @Before
    public void grantCameraAndGallery() {
        // Both permissions are granted up front so that the photo flow reaches the gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "gallery";
        info.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, info);
    }

    private void openForm(Intent intent) {
        // setup runs create, start and resume. The idle then flushes work the form posted while
        // starting.
        controller = Robolectric.buildActivity(NewInquiryActivity.class, intent).setup();
        form = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits until the list has rows, then clicks the first row whose item's String.valueOf equals
     * the title, passing the index as both position and id. A title that is not found fails the
     * test with its name.
     */
    private static void clickRow(final ListView list, String title) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void chooseCar() {
        click(form.findViewById(R.id.re_chose_car_info));
        CarBrandListActivity picker = Robolectric.buildActivity(CarBrandListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_car_info);
        clickRow(list, "大众");
        // The brand click refills the same list with the manufacturer step. The helper waits for
        // the title to change before clicking the next row, so it does not click a stale brand
        // row.
        idleUntil(() -> "选择厂商".equals(((TextView) picker.findViewById(R.id.tv_title)).getText().toString()));
        clickRow(list, "上汽大众");
        clickRow(list, "帕萨特 2016款");
        // The picker ends by starting the form again with set_car_model true. controller.newIntent
        // hands that intent to the existing form instance, whose car label the tests then read.
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("set_car_model", false));
        controller.newIntent(back);
        shadowOf(getMainLooper()).idle();
    }

    private void choosePhoto(int viewId) throws IOException {
        // Each call writes a new temp file from the decoded constant, so every photo is its own
        // file.
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        click(form.findViewById(viewId));
        // Item 0 of the photo dialog is the choice that starts the gallery pick, as the next
        // assertion checks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result carries a file Uri for the temp file. The form then shows its loading view
        // while it handles the photo, and the helper waits for that view to hide.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleUntil(() -> form.findViewById(R.id.li_loading_view).getVisibility() == View.GONE);
    }

    /** Ticks the titled rows of one category, adds a custom accessory if one is named, and brings the choice back to the form. */
    private void chooseAccessories(String custom, String category, String... titles) {
        click(form.findViewById(R.id.li_add_accessary));
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        // 100 is the request code the form uses for the accessory chooser. The chooser's result is
        // later delivered under this same intent.
        assertEquals(100, choose.requestCode);
        // The form is paused while the chooser is in front and resumed only after the chooser's
        // result is delivered, in the order a real activity stack would follow.
        controller.pause();
        ChoseAccessoryActivity chooser = Robolectric.buildActivity(ChoseAccessoryActivity.class, choose.intent).setup().get();
        clickRow((ListView) chooser.findViewById(R.id.lv_accessory_classify), category);
        ShadowActivity.IntentForResult open = shadowOf(chooser).getNextStartedActivityForResult();
        AccessoryMenuActivity menu = Robolectric.buildActivity(AccessoryMenuActivity.class, open.intent).setup().get();
        final ListView rows = (ListView) menu.findViewById(R.id.lv_accessory_detail);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // ListView builds child rows only during layout, so a 1080 by 1920 measure and layout is
        // forced before its children can be searched and clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (String title : titles) {
            // Every visible child whose name matches is clicked, so a title shown twice would be
            // ticked twice.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_accessory_name)).getText().toString())) {
                    click(rows.getChildAt(i));
                }
            }
        }
        click(menu.findViewById(R.id.iv_select));
        // The menu's result code and intent are passed to the chooser by hand; the chooser's own
        // result is passed to the form after its submit.
        shadowOf(chooser).receiveResult(open.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // A custom accessory is typed and added only when custom is non-null.
        if (custom != null) {
            ((EditText) chooser.findViewById(R.id.et_custom_accessory)).setText(custom);
            click(chooser.findViewById(R.id.btn_add_custom));
        }
        click(chooser.findViewById(R.id.btn_submit));
        shadowOf(form).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        controller.resume();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Asks for the inquiry list with arguments 0 and 20 in DESC order and null filters, and
     * returns the number of rows in the answer.
     */
    private int inquiryCount() {
        IRepairShopClientServiceAdapter api = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
        InquiryListResponse answer = StandInServerRule.<InquiryListResponse>await(
                l -> api.inquiryList(WeipeiCache.getsLoginUser().getToken(), null, null, 0, 20, "DESC", l));
        return answer.getReceipts().getData().size();
    }

    @Test
    public void certifiedShopCreatesAnInquiryAndLandsOnItsDetail() throws IOException {
        rule.login("13800000001");
        openForm(new Intent(RuntimeEnvironment.getApplication(), NewInquiryActivity.class));
        assertEquals("发起询价", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        chooseCar();
        assertEquals("大众 上汽大众 帕萨特 2016款", ((TextView) form.findViewById(R.id.tv_chose_car_type)).getText().toString());
        choosePhoto(R.id.iv_external_photo);
        choosePhoto(R.id.iv_vin);
        chooseAccessories("左前门饰板", "制动系统", "前刹车片");
        // Two rows are expected: the ticked brake part and the custom accessory.
        assertEquals(2, ((ListView) form.findViewById(R.id.lv_accessory_list)).getAdapter().getCount());
        ((EditText) form.findViewById(R.id.et_car_remarks)).setText(" 左前门凹陷 ");

        // The notes were typed with a leading and trailing space, and the detail later shows them
        // without the spaces.
        click(form.findViewById(R.id.btn_submit));
        // Submit works asynchronously, and the form finishing marks its end.
        idleUntil(() -> form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(InquiryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_new_inquiry", false));
        // 2 means the one inquiry already there plus the one just submitted.
        assertEquals(2, inquiryCount());

        final InquiryDetailActivity detail = Robolectric.buildActivity(InquiryDetailActivity.class, next).setup().get();
        idleUntil(() -> detail.findViewById(R.id.li_loading_view).getVisibility() == View.GONE);
        assertEquals("大众-上汽大众", ((TextView) detail.findViewById(R.id.tv_car_name)).getText().toString());
        String accessories = ((TextView) detail.findViewById(R.id.tv_car_accessory)).getText().toString();
        // Each accessory name is followed by a newline, with the ticked part before the custom
        // one.
        assertEquals("前刹车片\n左前门饰板\n", accessories);
        assertEquals("询价备注:左前门凹陷", ((TextView) detail.findViewById(R.id.tv_remarks)).getText().toString());
        assertEquals("共询 2 件配件", ((TextView) detail.findViewById(R.id.tv_accessory_count)).getText().toString());

        // a new inquiry takes part in the inquiry activity: the red packet leads to its page
        PopupWindow redPacket = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is read from the application shadow because the detail screen shows it after
        // loading. Its button must start WebInfoActivity and dismiss the popup.
        assertTrue(redPacket.isShowing());
        redPacket.getContentView().findViewById(R.id.iv_goto_lottery).performClick();
        assertEquals(WebInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(redPacket.isShowing());

        click(detail.findViewById(R.id.iv_car_vin));
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        // The browser receives both photos, and the VIN image is at index 1, after the exterior
        // photo.
        assertEquals(2, browse.getStringArrayListExtra("image_list").size());
        assertEquals(1, browse.getIntExtra("image_index", -1));

        // back from a new inquiry goes home, to the inquiry tab
        detail.onBackPressed();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // is_new_inquiry is carried on to MainActivity, unlike in the edit flow, where the form
        // returns without it.
        assertTrue(home.getBooleanExtra("is_new_inquiry", false));
    }

    @Test
    public void incompleteInquiryIsRefusedWithTheScreensMessages() throws IOException {
        rule.login("13800000001");
        openForm(new Intent(RuntimeEnvironment.getApplication(), NewInquiryActivity.class));
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        chooseCar();
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请上传外观图片", ShadowToast.getTextOfLatestToast());
        choosePhoto(R.id.iv_external_photo);
        choosePhoto(R.id.iv_vin);
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请选择配件", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(1, inquiryCount());
    }

    /** An inquiry with both photos and one accessory, made through the SDK as the form makes it. */
    private int createInquiry(String notes) throws IOException {
        // A single upload is made, and its attachment id is used for both the exterior and the VIN
        // photo.
        IRepairShopClientServiceAdapter api = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
        String token = WeipeiCache.getsLoginUser().getToken();
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        UploadImageParam upload = new UploadImageParam();
        upload.setImageFile(png);
        upload.setType(1);
        UploadImageResponse image = StandInServerRule.<UploadImageResponse>await(l -> api.uploadPic(upload, token, l));
        CreateInquiryParam param = new CreateInquiryParam();
        param.setAutomobile_brand(5);
        param.setAutomobile_series(501);
        param.setAutomobile_model(5001);
        param.setAppearance_image_id(image.getAttachmentId());
        param.setVin_image_id(image.getAttachmentId());
        param.setNotes(notes);
        CreateInquiryParam.Accessories accessory = new CreateInquiryParam.Accessories();
        accessory.setAccessories_id("57");
        param.setAccessories(Collections.singletonList(accessory));
        return StandInServerRule.<CreateInquiryResponse>await(l -> api.createInquiry(param, token, l)).getInquiry_sheet_id();
    }

    @Test
    public void editingFromTheDetailChangesTheNotes() throws IOException {
        rule.login("13800000001");
        // The inquiry is seeded through the SDK rather than the form, so this test covers only
        // editing.
        int id = createInquiry("原备注");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InquiryDetailActivity.class);
        open.putExtra("inquiry_sheet_id", id);
        ActivityController<InquiryDetailActivity> detailController = Robolectric.buildActivity(InquiryDetailActivity.class, open).setup();
        final InquiryDetailActivity detail = detailController.get();
        idleUntil(() -> detail.findViewById(R.id.li_loading_view).getVisibility() == View.GONE);
        click(detail.findViewById(R.id.tv_update_enquiry));
        // The edit button starts the form with the sheet's data. The detail is paused while the
        // form is in front.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        detailController.pause();

        openForm(edit);
        // The edit title and the prefilled notes and single accessory row show that the form
        // opened in edit mode for this sheet.
        assertEquals("修改询价", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        EditText notes = (EditText) form.findViewById(R.id.et_car_remarks);
        assertEquals("原备注", notes.getText().toString());
        assertEquals(1, ((ListView) form.findViewById(R.id.lv_accessory_list)).getAdapter().getCount());
        notes.setText("车主要求原厂件");
        click(form.findViewById(R.id.btn_submit));
        idleUntil(() -> form.isFinishing());
        Intent back = shadowOf(form).getNextStartedActivity();
        // The form returns to the detail with the same sheet id and without is_new_inquiry.
        assertEquals(id, back.getIntExtra("inquiry_sheet_id", 0));
        assertFalse(back.getBooleanExtra("is_new_inquiry", false));

        // newIntent followed by resume makes the detail show the sheet again. The wait ends when
        // the new notes appear in tv_remarks.
        detailController.newIntent(back).resume();
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_remarks)).getText().toString().equals("询价备注:车主要求原厂件"));
        // The count stays at 2, so the edit changed the existing sheet instead of adding one.
        assertEquals(2, inquiryCount());
    }

    @Test
    public void aPhotoPickedWhileTheFormIsRecreatedIsKeptWithTheAccessories() throws IOException {
        rule.login("13800000001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewInquiryActivity.class);
        openForm(start);
        chooseAccessories(null, "制动系统", "前刹车片");
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        click(form.findViewById(R.id.iv_external_photo));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();

        // the system destroys the form while the gallery is open and recreates it for the result
        Bundle state = new Bundle();
        // saveInstanceState runs before destroy and fills the bundle. The new instance is then
        // built from the same start intent and that state.
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(NewInquiryActivity.class, start).create(state).start().restoreInstanceState(state).postCreate(state);
        form = controller.get();
        // The photo result goes to the new instance before resume, as a result reaches a recreated
        // activity. The form must take the photo and still hold the accessory chosen before
        // recreation.
        shadowOf(form).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        controller.resume().visible();
        idleUntil(() -> form.findViewById(R.id.li_loading_view).getVisibility() == View.GONE);
        assertEquals(1, ((ListView) form.findViewById(R.id.lv_accessory_list)).getAdapter().getCount());

        chooseCar();
        choosePhoto(R.id.iv_vin);
        click(form.findViewById(R.id.btn_submit));
        idleUntil(() -> form.isFinishing());
        // The full flow still submits after recreation, adding one inquiry to the one already
        // there.
        assertEquals(2, inquiryCount());
    }
}
