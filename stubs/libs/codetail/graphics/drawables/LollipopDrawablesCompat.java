// Stand-in for the ripple-drawable backport: wraps a resource drawable and shades a circle at the touch point while pressed.
package codetail.graphics.drawables;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LollipopDrawablesCompat {

    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        // The real backport inflates the resource's XML itself, ripple tags included. This stub
        // asks Resources for the drawable and only shades a plain circle while pressed, with no
        // ripple animation.
        return new Ripple(resources.getDrawable(id, theme));
    }

    private static class Ripple extends LollipopDrawable {
        private final Drawable mContent;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mPressed;

        Ripple(Drawable content) {
            mContent = content;
            mPaint.setColor(0x33000000);
        }

        @Override
        public void draw(Canvas canvas) {
            mContent.draw(canvas);
            if (mPressed) {
                Rect bounds = getBounds();
                canvas.save();
                canvas.clipRect(bounds);
                canvas.drawCircle(mHotspotX, mHotspotY, Math.max(bounds.width(), bounds.height()) / 2f, mPaint);
                canvas.restore();
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            mContent.setBounds(bounds);
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean pressed = false;
            for (int s : state) {
                if (s == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
            mContent.setState(state);
            if (pressed != mPressed) {
                mPressed = pressed;
                invalidateSelf();
                return true;
            }
            return false;
        }

        @Override
        public void setAlpha(int alpha) {
            mContent.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mContent.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
