/*
 * Radio button styled at construction with a font loaded from the app's assets and black text;
 * setChecked defers to the standard behaviour and then calls a checked-state helper.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton {
  private Typeface typeface;

  public CustomRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if(typeface==null){
      // Loaded from assets once per instance, as the field is not static.
      typeface = Typeface.createFromAsset(context.getAssets(),
          "fonts/Poppins-Regular.otf"); // Font path
    }
    setTypeface(typeface);
    // Fixed color overrides any textColor given in the layout attributes.
    setTextColor(Color.BLACK);
  }

  private void updateCheckedColors(boolean checked) {
    // Android 4.1 or newer; the colors are computed but not applied
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !checked) {
      Color.argb(255, 236, 236, 236);
      Color.argb(255, 0, 0, 0);
    }
  }

  @Override
  public void setChecked(boolean checked) {
    super.setChecked(checked);
    updateCheckedColors(checked);
  }




}
