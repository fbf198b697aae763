/*
 * Image view whose setImageResource loads through Glide, tied to the view's context lifecycle,
 * instead of setting the drawable directly.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        Glide.with(getContext()).load(resId).into(this);
    }
}
