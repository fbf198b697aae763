/*
 * Sets up one shared toolbar layout to suit each screen. configure takes an activity and a screen
 * key. It first finds eight toolbar views in that activity and stores them in static fields. A
 * single string switch then applies that key's visibility, drawables, title text, title colour,
 * background and icon tints. setTitle writes to the titleView field that configure last filled, so
 * configure has to run before setTitle can be called. Because the fields are static, they point at
 * the views of whichever activity was configured most recently. The three public icon fields let
 * other code reach those icons after configuring.
 */
package com.jallanex.hk.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;

public class ToolbarHelper {
    /**
     * These three are public, so code outside this class can reach the icons after configure, for
     * example to change them. Each field holds the view found in the last activity passed to
     * configure, and a later configure call replaces it.
     */
    public static ImageView leftIcon,rightIcon,middleIcon;
    /**
     * Every case of the switch sets toggleButton to GONE, so no screen key shows it. toolbarLayout
     * is the container whose background and visibility each case sets.
     */
    private static RelativeLayout toggleButton,toolbarLayout;
    /**
     * Both configure and setTitle write this field. configure picks a text colour that goes with
     * the background of each case.
     */
    private static TextView titleView;
    /**
     * addButton is made VISIBLE only for keys Scr8, Scr9, scr51 and scr70. The other listed keys
     * set it to GONE.
     */
    private static CardView addButton;
    /**
     * tabLayout follows the same rule as addButton: only Scr8, Scr9, scr51 and scr70 make it
     * VISIBLE, and the other listed keys hide it.
     */
    private static TabLayout tabLayout;
    /**
     * Changes only the text of the title, not its colour or visibility, so the look set by
     * configure stays. This suits keys such as scr27 and scr56, which leave the title empty. Until
     * configure has run, titleView is null and this call throws a NullPointerException.
     */
    public static void setTitle(String title){
        titleView.setText(title);
    }

    // Looks up the shared toolbar views and sets icons, title and colours for the given screen key.
    public static void configure(Activity activity,String screen){
        // The lookups run on every call, before the switch. So calling configure again with
        // another activity points all static fields at the new views before any of them is
        // changed.
        leftIcon = (ImageView) activity.findViewById(R.id.icon_left);
        rightIcon = (ImageView) activity.findViewById(R.id.icon_right);
        middleIcon = (ImageView) activity.findViewById(R.id.icon_middle);
        toggleButton = (RelativeLayout) activity.findViewById(R.id.toggle_button);
        titleView = (TextView) activity.findViewById(R.id.toolbar_title);
        toolbarLayout = (RelativeLayout) activity.findViewById(R.id.toolbar);
        addButton = (CardView) activity.findViewById(R.id.btn_add);
        tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);

        // Keys must match exactly, including case, and the keys mix casing ("scr2", "SCR4",
        // "Scr6"). So "scr4" or "Scr2" falls through to the default branch. Each case sets image
        // resources even on icons it hides, so if a caller later makes an icon VISIBLE it shows
        // the drawable chosen here. INVISIBLE keeps the icon's space in the layout; GONE removes
        // it from layout.
        switch (screen){
            // Close-icon style on the gradient background: only the right icon is visible, and it
            // is tinted white. This case never sets a colour filter on the left icon, so that icon
            // keeps whatever filter it already had. This matters only if the hidden left icon is
            // later shown.
            case "scr2":
                leftIcon.setVisibility(View.INVISIBLE);
                // The menu drawable is loaded even though the left icon is invisible, so showing
                // the icon later shows this image and not one left from an earlier configure call.
                leftIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Transaction");
                toolbarLayout.setVisibility(View.VISIBLE);
                // setBackground with the gradient drawable replaces any solid colour that an
                // earlier configure call on the same toolbarLayout set through setBackgroundColor.
                // Solid-colour cases replace the gradient in the same way.
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.WHITE);
                // SRC_IN keeps the shape and alpha of the icon but replaces its colour with the
                // tint, so whatever colour the drawable has, it draws in the white tint.
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                break;
            // Uses the same icons as scr2, but on a solid colorPrimaryDark background instead of
            // the gradient. Unlike scr2, it also tints the hidden left icon white. The second GONE
            // call on addButton repeats the first and changes nothing further.
            case "SCR4":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Create Budget");
                toolbarLayout.setVisibility(View.VISIBLE);
                // setBackgroundColor replaces the whole background with one solid colour,
                // including any gradient drawable set before.
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Differs from SCR4 only in its title text. If the look these two screens share
            // changes, both cases need the same edit.
            case "SCR4_44":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Edit Budget");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back-arrow style on colorPrimaryDark: the left icon is visible and the right
            // overflow icon is hidden. The right icon uses MULTIPLY with white. MULTIPLY scales
            // each colour channel of the drawable by the tint's channel, and a white tint leaves
            // every channel unchanged, so the drawable keeps its own colours. The left icon uses
            // SRC_IN, which does recolour it white.
            case "SCR3":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_more_vert_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Choose Category");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                break;
            // Back arrow on the gradient with a white title and white tints. The notification
            // drawable is loaded into the right icon but stays INVISIBLE, so it keeps its space in
            // the row. Keys Scr15, scr23, scr39, scr49, scr50, scr59, scr91 and scr95 repeat this
            // exact setup and differ only in title text.
            case "scr19":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Settings");
                toolbarLayout.setVisibility(View.VISIBLE);
                // The title colour call sits on the same line as the background call. The two act
                // on different views, so their order does not change the result.
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Like scr19, but the right icon is VISIBLE and shows the edit drawable, tinted white,
            // beside the back arrow.
            case "scr20":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Edit Profile");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "scr23":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("All Accounts");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // The right icon is GONE, not INVISIBLE, so it gives up its space. The title is set to
            // an empty string, which clears any title from an earlier call; setTitle can fill it
            // later because it writes the same titleView.
            case "scr27":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.GONE);
                rightIcon.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // One of four keys, with Scr78, scr79 and scr81, that make the middle icon VISIBLE.
            // Here the middle icon shows search and the right icon shows the export drawable. No
            // case ever gives the middle icon a colour filter, so it keeps whatever filter it
            // already has, and a freshly inflated icon with no filter shows in its drawable's own
            // colours.
            case "Scr6":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.export);
                middleIcon.setVisibility(View.VISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("History");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // One of the four keys that show both the tab strip and the add button. The left icon
            // uses the hamburger drawable instead of the back arrow. A search drawable is loaded
            // into the right icon, but the icon stays INVISIBLE.
            case "Scr8":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.hamburger);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Saving Goals");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                // Showing the tab strip and the add button together is what sets these four keys
                // apart from the other list screens.
                tabLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
            // Shows the same set as Scr8 (hamburger, tabs and add button) with a different title
            // and a different hidden right drawable. Here tabLayout is made visible on the same
            // line as the background call, before the title colour and tints are set; these act on
            // separate views, so their order has no effect.
            case "Scr9":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.hamburger);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Pocket Ledger");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            tabLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                break;
            // Back arrow on the gradient with a fixed title string and a hidden right search icon.
            // Tabs and the add button are hidden. Scr90 and scr80 use the same settings with other
            // titles.
            case "Scr11":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Goal: Honda City");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "Scr15":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Manage Categories");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow plus a visible search icon on the right, both tinted white with SRC_IN,
            // on the gradient background.
            case "SCR32":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("About");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Close-icon style on colorPrimaryDark. The left back-arrow drawable is loaded but
            // hidden. The title colour is set to black and then to white further down this case;
            // the later call wins, so the title shows white. The repeated hide calls for the tabs
            // and the add button change nothing after the first ones.
            case "scr34":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Goal");
                // Overridden by the white setTextColor call later in this case, so black never
                // shows.
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style: a solid background_color background, a black title and hk_black tints,
            // with the close icon on the right and the back arrow hidden. Keys scr47, scr56,
            // scr60, scr64 to scr69, scr71, scr75, scr83, scr86 and scr92 use this same pattern
            // with other titles.
            case "scr35":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Saving Transaction");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                // MULTIPLY scales each colour channel of the close drawable by the matching
                // channel of the tint. SRC_IN on the next line replaces the colour outright inside
                // the icon's shape. So the right and left icons are tinted by different rules even
                // though both use hk_black.
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "scr39":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Budget");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow on the gradient. The export drawable is loaded into the right icon but
            // kept INVISIBLE; Scr6 shows the same drawable.
            case "scr45":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.export);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Breakdown");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // colorPrimaryDark background with tints from hk_white rather than white, and MULTIPLY
            // on the right icon. The title is set to black and then to white, and the white call
            // wins. The right overflow drawable stays hidden.
            case "scr46":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_more_vert_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Notification");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_white), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_white),PorterDuff.Mode.SRC_IN);
                break;
            // Light style as in scr35. Its title matches scr67, and the two cases differ only by
            // the repeated addButton and tabLayout hide calls here, which do not change the
            // result.
            case "scr47":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Account");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "scr49":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Backup");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "scr50":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Travel Mode");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Hamburger style with the tabs and the add button shown, like Scr9, but with a hidden
            // notification drawable on the right and a different title.
            case "scr51":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.hamburger);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Charts & Reports");
                toolbarLayout.setVisibility(View.VISIBLE);
                // The tab strip is made visible on the same line as the background. The add button
                // follows, so this key shows both.
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            tabLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                break;
            // Back arrow on the gradient with the right icon GONE, so its space is freed. In every
            // other respect it matches scr19.
            case "scr53":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.GONE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Reminder");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Close-icon style on colorPrimaryDark like SCR4, but the hidden left icon gets the
            // back-arrow drawable instead of the menu drawable. White is set as the title colour
            // twice, so the result stays white.
            case "scr54":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Reminder");
                titleView.setTextColor(Color.WHITE);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35, with an empty title that clears any earlier text; setTitle
            // can set it after configure returns.
            case "scr56":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "scr59":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Events");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr60":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Event");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35. It uses the same title text as scr59, which instead uses the
            // gradient style with a visible back arrow, so the key rather than the title decides
            // the look.
            case "scr64":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Events");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr65":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Cash Account");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr66":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Person");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style with the same title and settings as scr47.
            case "scr67":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Account");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr68":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Choose Currency");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr69":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Choose Bank");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // The fourth key that shows tabs and the add button. Unlike Scr8, Scr9 and scr51, it
            // also shows the right search icon, tinted white, next to the hamburger.
            case "scr70":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.hamburger);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Money");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
            // Light style like scr35 with its own title text.
            case "scr71":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Savings Goals");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow on the gradient with a hidden right search icon and a fixed title.
            // addButton is hidden twice; the second call changes nothing.
            case "scr72":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Dubai Trip");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow and a visible close icon on the right, both tinted white on the gradient.
            // Its title text is also used by Scr78 and scr94.
            case "scr73":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Detail");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style, except for the right icon. It shows the clear_all drawable, tinted by
            // MULTIPLY with colorPrimaryDark instead of hk_black, so this one icon takes its
            // colour from the primary palette while the title and the left tint stay dark.
            case "scr74":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.clear_all);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Apply Filter");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr75":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Sort by");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Solid background_color background with a black title and a fixed title string. The
            // right close icon is tinted hk_black with MULTIPLY, but the hidden left menu icon
            // gets white with SRC_IN. So if the left icon is shown later, it draws white on this
            // light background.
            case "scr76":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Sam Carter");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow with both extra icons shown: the middle icon holds the edit drawable
            // instead of search, and the right icon holds delete. The right and left icons get
            // white tints, but the middle icon gets no filter here.
            case "Scr78":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_delete_white_24dp);
                middleIcon.setVisibility(View.VISIBLE);
                middleIcon.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Detail");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow with the middle search icon and the right wishlist icon both visible.
            // scr81 matches this apart from the title.
            case "scr79":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.wishlist);
                middleIcon.setVisibility(View.VISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Flyers");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as Scr11 apart from the title text.
            case "scr80":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("My Wishlist");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr79 apart from the title text.
            case "scr81":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.wishlist);
                middleIcon.setVisibility(View.VISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Deals");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // The only key that sets toolbarLayout to GONE, which hides the whole bar even though
            // the title and left menu icon inside it are set VISIBLE. The remaining calls still
            // run, so the icons, title and background are already set if something later makes the
            // toolbar visible.
            case "scr82":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.ic_menu_black_24dp);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Overview");
                toolbarLayout.setVisibility(View.GONE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr83":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Choose Brand");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow and a visible white search icon on the gradient. scr85 and scr88 match
            // this and differ only in title text; those two are identical to each other.
            case "scr84":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("All Deals");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr84 except the title, which matches scr88.
            case "scr85":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("All Flyer");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Light style like scr35 with its own title text.
            case "scr86":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Choose Retailer");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Back arrow with the wishlist drawable on the right, while the middle search icon
            // stays hidden; scr79 and scr81 show it. scr89 is identical to this case.
            case "scr87":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.wishlist);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("All Deals");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Identical to scr85.
            case "scr88":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("All Flyer");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Identical to scr87.
            case "scr89":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.wishlist);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("All Deals");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as Scr11 apart from the title text.
            case "Scr90":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_search_white_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Buy Now");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same settings as scr19 apart from the title text.
            case "scr91":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Add Category");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                // The scr91 branch ends with break, and the scr92 label follows on the same line.
                // scr92 is the light style of scr35, with repeated hide calls that change nothing
                // after the first ones.
                break;    case "scr92":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("MUTUal Funds");
                titleView.setTextColor(Color.BLACK);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_color));
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                titleView.setTextColor(Color.BLACK);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black), PorterDuff.Mode.MULTIPLY);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.hk_black),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;


            // Back arrow and a visible right close icon, both white on the gradient, like scr73
            // but with a different title.
            case "scr93":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Places");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;

            // Like scr73, but the right close icon is INVISIBLE, so only the back arrow and the
            // title show.
            case "scr94":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_clear_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Detail");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));            titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;



            // Same settings as scr19 apart from the title text.
            case "scr95":
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Nit");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Same title as scr95, but the left back arrow is also INVISIBLE. No icon shows, only
            // the white title on the gradient.
            case "scr96":
                leftIcon.setVisibility(View.INVISIBLE);
                leftIcon.setImageResource(R.drawable.md_nav_back);
                rightIcon.setVisibility(View.INVISIBLE);
                rightIcon.setImageResource(R.drawable.ic_notifications_none_black_24dp);
                middleIcon.setVisibility(View.INVISIBLE);
                middleIcon.setImageResource(R.drawable.ic_search_black_24dp);
                toggleButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("Nit");
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setBackground(ContextCompat.getDrawable(activity,R.drawable.toolbar_gradient));
                titleView.setTextColor(Color.WHITE);
                rightIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white), PorterDuff.Mode.SRC_IN);
                leftIcon.setColorFilter(ContextCompat.getColor(activity,R.color.white),PorterDuff.Mode.SRC_IN);
                tabLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
            // Any key not listed, including a listed key with different letter case, changes
            // nothing after the lookups. The views keep their current visibility, drawables, tints
            // and text, and no error is raised.
            default:
                break;
        }
    }
}
