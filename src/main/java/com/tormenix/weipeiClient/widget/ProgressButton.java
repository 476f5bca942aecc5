/*
 * A Button that, while in progress, refuses clicks and draws a spinning Circle at the left of its
 * text, optionally showing a loading text instead. startProgress saves the current text before
 * changing it. stopProgress restores it only if the loading text is still shown, so a result text
 * set by callers during progress is kept.
 */
package com.tormenix.weipeiclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.github.ybq.android.spinkit.style.Circle;

/**
 * 带进度圈的Button，进度中不可点击
 */
public class ProgressButton extends Button {

    /**
     * 进度圈的位置
     */
    public enum Flag {
        NULL(0), LEFT(1);

        public int flag;

        Flag(int flag) {
            this.flag = flag;
        }
    }

    private String loadingText;
    private CharSequence normalText;
    private Circle circle;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进度中显示的文字
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void startProgress() {
        normalText = getText();
        if (loadingText != null) {
            setText(loadingText);
        }
        // inProgress is true here, so clicks are blocked while the spinner runs.
        clickable(true, Flag.LEFT.flag);
    }

    /**
     * 进度中没有另外设置文字时，恢复进度前的文字
     */
    public void stopProgress() {
        if (normalText != null && loadingText != null && loadingText.contentEquals(getText())) {
            setText(normalText);
        }
        normalText = null;
        clickable(false, Flag.NULL.flag);
    }

    /**
     * inProgress为true时不可点击，flag为进度圈的位置
     */
    public void clickable(boolean inProgress, int flag) {
        setClickable(!inProgress);
        if (circle != null) {
            circle.stop();
        }
        if (flag == Flag.LEFT.flag) {
            if (circle == null) {
                // The circle takes its size and color from the text on first use only; later
                // changes to the text size or color do not affect it.
                int size = (int) getTextSize();
                circle = new Circle();
                circle.setColor(getCurrentTextColor());
                circle.setBounds(0, 0, size, size);
            }
            setCompoundDrawables(circle, null, null, null);
            circle.start();
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }
}
