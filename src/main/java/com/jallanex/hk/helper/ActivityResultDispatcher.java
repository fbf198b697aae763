package com.jallanex.hk.helper;

import android.content.Intent;

/**
 * Hands results that arrive at MainActivity on to whoever waits for one (a screen that started an
 * activity through MainActivity registers itself with setListener).
 */
public class ActivityResultDispatcher {

    public interface ResultListener {
        void onResult(int requestCode, Intent data);
    }

    public static final ActivityResultDispatcher instance = new ActivityResultDispatcher();

    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void dispatch(int requestCode, Intent data) {
        if (listener != null) {
            listener.onResult(requestCode, data);
        }
    }
}
