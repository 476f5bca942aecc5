/*
 * Runs one shared check against three image-loading listeners: the loader reached through
 * SimpleWebInfoActivity, the one reached through WebInfoActivity, and ImageListAdapter's row
 * loader. Each listener is built for one view and one address. The check then drives their
 * callbacks by hand in a fixed order instead of doing any real download.
 */
package com.tormenix.weipeiclient.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormenix.weipeiclient.SimpleWebInfoActivity;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.basicInfo.adapter.ImageListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;

/** A view that was given a new address keeps that image when the request for its old address ends late. */
@RunWith(RobolectricTestRunner.class)
public class StaleImageLoadTest {

    private static final String OLD = "http://127.0.0.1/old.jpg";

    private static final String NEW = "http://127.0.0.1/new.jpg";

    /**
     * Both web screens are set up with this intent, which carries an advertisement_url pointing at
     * a local page.
     */
    private static Intent page(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("advertisement_url", "http://127.0.0.1/page.html");
    }

    /**
     * The order matters. The tag is set to NEW first, marking the view's current address. The
     * current listener then delivers its bitmap. Only after that do the stale listener's late
     * success and its failure (with a null reason) arrive, so the final check proves neither of
     * them replaced the drawable. assertSame compares identity, so a look-alike 4×4 bitmap from
     * the stale call would still fail it.
     */
    private static void assertKeepsNewImage(ImageView view, ImageLoadingListener stale, ImageLoadingListener current) {
        Bitmap newImage = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.setTag(NEW);
        current.onLoadingComplete(NEW, view, newImage);
        stale.onLoadingComplete(OLD, view, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        stale.onLoadingFailed(OLD, view, null);
        assertSame(newImage, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void aBaseActivityScreen() {
        SimpleWebInfoActivity activity = Robolectric.buildActivity(SimpleWebInfoActivity.class, page(SimpleWebInfoActivity.class)).setup().get();
        ImageView view = new ImageView(activity);
        assertKeepsNewImage(view, activity.new BaseActivityImageLoader(view, OLD), activity.new BaseActivityImageLoader(view, NEW));
    }

    @Test
    public void anOlderBaseActivityScreen() {
        ActivityController<WebInfoActivity> controller = Robolectric.buildActivity(WebInfoActivity.class, page(WebInfoActivity.class)).setup();
        WebInfoActivity activity = controller.get();
        ImageView view = new ImageView(activity);
        assertKeepsNewImage(view, activity.new BaseActivityImageLoader(view, OLD), activity.new BaseActivityImageLoader(view, NEW));
        controller.destroy();
    }

    @Test
    public void aRecycledListRow() {
        // The adapter is created with no rows; only its inner loader class is used.
        ImageListAdapter adapter = new ImageListAdapter(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        assertKeepsNewImage(view, adapter.new BaseAdapterImageLoader(view, OLD), adapter.new BaseAdapterImageLoader(view, NEW));
    }
}
