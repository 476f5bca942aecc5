/*
 * Robolectric tests for ImageBrowserActivity, opened on three images from the rule's server at a
 * chosen index. open builds the activity from the same extras its callers use, and page finds the
 * ImageView of the fragment shown for an index. The tests check the pager position, the n/3
 * caption, that the images load, and that a long press saves the shown image to a file, to the
 * gallery and through a media-scan broadcast. ShadowGallery replaces the MediaStore insert so the
 * save can be checked.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /** As the shop page and the inquiry's accessory list open the browser on a tapped photo. */
    private ImageBrowserActivity open(int index) {
        String base = rule.server().baseUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class);
        // Positions 0, 1 and 2 map to store1, cert1 and store2.
        intent.putExtra("image_list", new ArrayList<>(Arrays.asList(base + "img/store1.png", base + "img/cert1.png", base + "img/store2.png")));
        intent.putExtra("image_index", index);
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static ImageView page(ImageBrowserActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager creates fragments only for pages near the current one. Matching the index
            // argument and requiring a view skips any fragment whose view is not built yet.
            if (fragment.getArguments().getInt("index") == index && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.iv_browser_image);
            }
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void opensAtTheGivenIndexAndPagesOn() {
        ImageBrowserActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.vp_image_browser);
        TextView pageDesc = activity.findViewById(R.id.tv_page_desc);
        assertEquals(1, pager.getCurrentItem());
        // The caption is position plus one over the count, so index 1 of 3 reads 2/3.
        assertEquals("2/3", pageDesc.getText().toString());
        ImageView shown = page(activity, 1);
        // Images load asynchronously, so the test waits until the view holds a BitmapDrawable.
        idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable);

        // Jumps to position 2 without smooth scrolling, then idles so the caption can change to
        // 3/3.
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        assertEquals("3/3", pageDesc.getText().toString());
        ImageView next = page(activity, 2);
        idleUntil(() -> next.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void longPressSavesTheImageToTheGallery() {
        ImageBrowserActivity activity = open(0);
        ImageView shown = page(activity, 0);
        idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable);

        long now = SystemClock.uptimeMillis();
        // Only a down event is sent. Advancing the main looper by two seconds passes the
        // long-press timeout, so the long click fires and opens the menu.
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存", dialog.getListView().getAdapter().getItem(0).toString());
        // Choosing the first item, 保存, starts the save.
        dialog.getListView().performItemClick(null, 0, 0);

        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new ImageDisplayFragment is used only to compute the save folder. Exactly one
        // non-empty pic_*.png file must be there.
        File[] saved = new File(new ImageDisplayFragment().getResourceDir(activity)).listFiles((dir, name) -> name.startsWith("pic_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(Arrays.asList(saved[0].getAbsolutePath()), ShadowGallery.inserted);
        // The first broadcast sent must be the media scan of that same file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    /** The device's gallery: Robolectric cannot decode images for MediaStore, so the insert is recorded here. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        /**
         * Image paths passed to insertImage, in call order.
         */
        static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            inserted.add(imagePath);
            // Returns a content URI ending in the count after adding, so the first insert gives
            // .../media/1.
            return "content://media/external/images/media/" + inserted.size();
        }
    }
}
