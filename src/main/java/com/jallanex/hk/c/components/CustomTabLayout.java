/*
 * Material tab layout that applies a Poppins font from assets to tab labels: loaded once in the
 * constructor, it is set on the direct TextView children of the tab view touched when a tab is
 * added or a selection listener is registered.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
      private Typeface typeface;

  public CustomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Must run in the constructor before any tab is added, because addTab reads the typeface
    // field.
    loadTypeface();
    initTabs();
  }

  private void loadTypeface() {
    typeface = Typeface.createFromAsset(getContext().getAssets(),
      "fonts/Poppins-Regular.otf"); // Font path

  }

  @Override
  public void addOnTabSelectedListener(TabLayout.BaseOnTabSelectedListener tab) {
    super.addOnTabSelectedListener(tab);
    // Child 0 is taken as the strip of tab views, indexed by tab position.
    ViewGroup vg = (ViewGroup) getChildAt(0);
    // With no tab selected the position is -1, getChildAt returns null, and the method returns
    // early.
    ViewGroup vgTab = (ViewGroup) vg.getChildAt(getSelectedTabPosition());
    if (vgTab == null) {
      return;
    }
    int tabChildCount = vgTab.getChildCount();
    for (int i = 0; i < tabChildCount; i++) {
      View tabViewChild = vgTab.getChildAt(i);
      if (tabViewChild instanceof TextView) {
        ((TextView) tabViewChild).setTypeface(typeface);
      }
    }
  }

  /**
   * This works like the override above, but the tab view is picked by tab.getPosition() instead of the
   * selected position.
   */
  @Override
  public void addTab(TabLayout.Tab tab) {
    super.addTab(tab);
    ViewGroup vg = (ViewGroup) getChildAt(0);
    ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
    int tabChildCount = vgTab.getChildCount();
    for (int i = 0; i < tabChildCount; i++) {
      View tabViewChild = vgTab.getChildAt(i);
      if (tabViewChild instanceof TextView) {
        ((TextView) tabViewChild).setTypeface(typeface);
      }
    }
  }


  private void initTabs() {

  }
}
