// Stand-in for BubbleShowCase-Android (com.elconfidencial.bubbleshowcase), which no registry here serves:
// a dimmed layer over the activity's content with a bubble holding the title (and a close icon when one is
// set); a tap on the dim, the bubble, the close icon or the target's area reports to the listener.
package com.elconfidencial.bubbleshowcase;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BubbleShowCase {
    private final BubbleShowCaseBuilder builder;
    private FrameLayout layer;

    BubbleShowCase(BubbleShowCaseBuilder builder) {
        this.builder = builder;
    }

    void show() {
        ViewGroup root = builder.activity.findViewById(android.R.id.content);
        if (root == null) return;
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(Color.argb(150, 0, 0, 0));
        layer.setOnClickListener(v -> report(0));
        Rect target = new Rect();
        // The target stays under the dim here, with only a transparent click area over its bounds.
        // The library highlights the target and points the bubble's arrow at it.
        if (builder.targetView != null && builder.targetView.getGlobalVisibleRect(target)) {
            int[] origin = new int[2];
            root.getLocationInWindow(origin);
            View targetArea = new View(builder.activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.width(), target.height());
            lp.leftMargin = target.left - origin[0];
            lp.topMargin = target.top - origin[1];
            targetArea.setOnClickListener(v -> report(3));
            layer.addView(targetArea, lp);
        }
        LinearLayout bubble = new LinearLayout(builder.activity);
        bubble.setBackgroundColor(builder.backgroundColor);
        bubble.setPadding(32, 32, 32, 32);
        TextView text = new TextView(builder.activity);
        text.setText(builder.title);
        text.setTextColor(Color.WHITE);
        bubble.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (builder.closeActionImageResId != 0) {
            ImageView close = new ImageView(builder.activity);
            close.setImageResource(builder.closeActionImageResId);
            close.setOnClickListener(v -> report(2));
            bubble.addView(close);
        }
        bubble.setOnClickListener(v -> report(1));
        // The bubble is centred on the screen here, not placed beside the target as the library
        // places it.
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        blp.setMargins(48, 48, 48, 48);
        layer.addView(bubble, blp);
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void report(int what) {
        BubbleShowCaseListener l = builder.listener;
        if (l == null) { dismiss(); return; }
        if (what == 0) l.onBackgroundDimClick(this);
        else if (what == 1) l.onBubbleClick(this);
        else if (what == 2) l.onCloseActionImageClick(this);
        else l.onTargetClick(this);
    }

    public void dismiss() {
        if (layer == null) return;
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) parent.removeView(layer);
        layer = null;
        if (builder.onDismissed != null) builder.onDismissed.run();
    }
}
