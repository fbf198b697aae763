/*
 * Holds four Poppins typefaces loaded from the app's assets and returns them through getters:
 * regular, medium, black and semi-bold. All four files are read in the constructor, so each new
 * instance loads them again.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.graphics.Typeface;

public class PoppinsFonts {
    Typeface regular, medium, black, semiBold;

    public PoppinsFonts(Context context){
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.otf");
        medium = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Medium.otf");
        black = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Black.otf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.otf");
    }

    public Typeface getMedium() {
        return medium;
    }

    public Typeface getBlack() {
        return black;
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getSemiBold() {
        return semiBold;
    }
}
