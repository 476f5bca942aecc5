// Stand-in for Android-SpinKit's SpinKitView: an indeterminate ProgressBar that spins a Circle.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Circle;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Circle circle = new Circle();
        circle.setColor(0xFF2D8CF0);
        setIndeterminateDrawable(circle);
    }
}
