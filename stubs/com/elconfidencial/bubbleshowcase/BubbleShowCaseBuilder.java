// Stand-in for BubbleShowCase-Android (com.elconfidencial.bubbleshowcase), which no registry here serves:
// collects a bubble's title, colour, close icon, target view and listener, and shows it over the activity.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Each setter stores its value in a package-visible field and returns the builder; show() builds a
 * BubbleShowCase from these fields, shows it at once and returns it.
 */
public class BubbleShowCaseBuilder {
    final Activity activity;
    String title;
    int backgroundColor = Color.DKGRAY;
    int closeActionImageResId;
    View targetView;
    BubbleShowCaseListener listener;
    Runnable onDismissed;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BubbleShowCaseBuilder closeActionImageResourceId(int resId) {
        this.closeActionImageResId = resId;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener listener) {
        this.listener = listener;
        return this;
    }

    public BubbleShowCase show() {
        BubbleShowCase showCase = new BubbleShowCase(this);
        showCase.show();
        return showCase;
    }
}
