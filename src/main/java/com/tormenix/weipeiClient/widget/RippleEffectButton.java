/*
 * A Button whose background can be set either as a plain resource or as a drawable loaded through
 * LollipopDrawablesCompat with the stored context's theme. In that second case it also sets a
 * DrawableHotspotTouch listener bound to the new background. The constructors only keep the
 * context for that theme lookup.
 */
package com.tormenix.weipeiclient.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import codetail.graphics.drawables.DrawableHotspotTouch;
import codetail.graphics.drawables.LollipopDrawable;
import codetail.graphics.drawables.LollipopDrawablesCompat;

/**
 * 用于创建带有涟漪效果的Button
 */
public class RippleEffectButton extends Button {

    private Context context;

    public RippleEffectButton(Context context) {
        super(context);
        this.context=context;
    }

    public RippleEffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public RippleEffectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    // 设置资源文件，hasRippleEffect为true，会采用带有涟漪的background。
    public void setBackgroundResource(int resid, boolean hasRippleEffect){
        if (hasRippleEffect){
            setBackgroundDrawable(getRippleDrawable(resid));
            // The cast assumes the resource yields a LollipopDrawable; setting this listener
            // replaces any touch listener set on the button earlier.
            setOnTouchListener(new DrawableHotspotTouch((LollipopDrawable)getBackground()));
        }else{
            super.setBackgroundResource(resid);
        }
    }

    public Drawable getRippleDrawable(int id){
        return LollipopDrawablesCompat.getDrawable(getResources(), id, context.getTheme());
    }


    private void initView(){

    }
}
