/*
 * Nested scroll view that reports each scroll change to one optional listener after the base class
 * handles it.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {

    /**
     * Holds at most one listener; each set call replaces the previous one, and null stops
     * notifications.
     */
    private OnScrollChangedListener scrollListener;


    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }


    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        scrollListener = onScrollChangedListener;

    }


    /**
     * Receives the view with its new and previous horizontal and vertical scroll offsets.
     */
    public interface OnScrollChangedListener{
        void onScrolled(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }

}
