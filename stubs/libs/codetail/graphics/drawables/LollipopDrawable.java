// Stand-in for the ripple-drawable backport: a drawable that follows the touch point.
package codetail.graphics.drawables;

import android.graphics.drawable.Drawable;

public abstract class LollipopDrawable extends Drawable {
    protected float mHotspotX;
    protected float mHotspotY;

    @Override
    public void setHotspot(float x, float y) {
        mHotspotX = x;
        mHotspotY = y;
        invalidateSelf();
    }
}
