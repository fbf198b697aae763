/*
 * Map fragment that reports touches on the map to a registered listener. onCreateView lays a
 * transparent, full-size TouchInterceptLayout over the view the superclass creates. That layer
 * calls the fragment's TouchCallback on each press and release that reaches it, then passes every
 * event on unchanged, so the map still handles the gesture.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkAroundMapFragment extends SupportMapFragment{
    /**
     * Null until setTouchCallback is called; the intercept layer checks for null before each call.
     */
    private TouchCallback touchCallback;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        // The layout is cast to ViewGroup, and the overlay is added as its last child, so it sits
        // on top and is offered touches first.
        TouchInterceptLayout frame = new TouchInterceptLayout(getActivity());
        frame.setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frame,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;

    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public interface TouchCallback {
        public void onTouch();
    }


    public class TouchInterceptLayout extends FrameLayout {

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only ACTION_DOWN and ACTION_UP notify the callback; moves and every other action
            // pass through without a call.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchCallback != null) {
                        touchCallback.onTouch();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (touchCallback != null) {
                        touchCallback.onTouch();
                    }
                    break;

                default:
                    break;
            }
            // This layer has no children and is not clickable, so the superclass reports the event
            // as unhandled and the map beneath receives it.
            return super.dispatchTouchEvent(ev);
        }

    }

}
