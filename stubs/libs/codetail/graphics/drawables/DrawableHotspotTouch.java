// Stand-in for the ripple-drawable backport: passes the touch point to the drawable.
package codetail.graphics.drawables;

import android.view.MotionEvent;
import android.view.View;

public class DrawableHotspotTouch implements View.OnTouchListener {
    private final LollipopDrawable mDrawable;

    public DrawableHotspotTouch(LollipopDrawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mDrawable.setHotspot(event.getX(), event.getY());
        return false;
    }
}
