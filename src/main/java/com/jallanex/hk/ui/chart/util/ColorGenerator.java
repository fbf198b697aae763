/*
 * Builds HSV colors for chart slices from one base color: the base hue chooses a red-side band
 * (below 90 or above 270 degrees) or a green-side band, hues are stepped 60 degrees apart within
 * it and restart 20 degrees past the base hue on reaching 360, then the last hue is swapped if it
 * sits within 60 of the first.
 */
package com.jallanex.hk.ui.chart.util;

import android.graphics.Color;
import android.util.Log;

import com.jallanex.hk.chart.HsvColor;

import java.util.ArrayList;

public class ColorGenerator {
    private static ArrayList<Float> generateHues(float hue, int size) {
        ArrayList<Float> list;

        if (hue < 90 || hue > 270) {
            list = collectRedHues(hue, size);
        } else {
            list = collectGreenHues(hue, size);
        }
        fixHueWrap(list);
        return list;
    }

    public static ArrayList<HsvColor> generateColors(int size, int color) {
        return buildColors(size, color);
    }

    // Replaces the last hue when it is too close to the first one
    private static void fixHueWrap(ArrayList<Float> hues) {
        // An empty or single-hue list has nothing to fix, and get(0) below would throw on an empty one.
        if (hues.size() <= 1) {
            return;
        }
        float hue = hues.get(0);
        float endHue = hues.get(hues.size() - 1);
        if (hue == endHue || Math.abs(endHue - hue) < 60) {
            hues.set(hues.size() - 1, hues.get(1));
        }
    }

    /**
     * Starts from the base hue; e.g. base 120, size 4 adds 120, 180, 240, skips 300, restarts at
     * 140, and the wrap fix turns [120,180,240,140] into [120,180,240,180].
     */
    private static ArrayList<Float> collectGreenHues(float hue, int size) {
        ArrayList<Float> list = new ArrayList<>();
        float temp = hue;
        while (list.size() < size) {
            if (temp < 90 || temp > 270) {
                while (temp < 90 || temp > 270) {
                    temp += 60;
                    if (temp >= 360) {
                        temp = hue + 20;
                        // A restart above 270 is shifted down by 360 so stepping can climb back
                        // into the band.
                        if (temp > 270) {
                            temp -= 360;
                        }
                    }
                }
            } else {
                list.add(temp);
                temp += 60;
                if (temp >= 360) {
                    temp = hue + 20;
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            // Every hue is logged at error level.
            Log.e("ColorUtils", "list result green color i: " + i + " " + list.get(i));
        }
        return list;
    }

    private static ArrayList<HsvColor> buildColors(int size, int color) {
        ArrayList<HsvColor> list = new ArrayList<>();
        float[] array = new float[3];
        Color.colorToHSV(color, array);

        float hue = array[0];
        ArrayList<Float> hues = generateHues(hue, size);
        float saturation = array[1];
        float value = array[2];
        // Red-side bases get value 0.85 and full saturation; green-side bases keep the input's
        // saturation and value.
        if (hue < 90 || hue > 270) {
            value = .85f;
            saturation = 1f;
        }
        
        for (int i = 0; i < size; i++) {
            list.add(new HsvColor(hues.get(i), saturation, value));
        }
        return list;
    }

    /**
     * Starts at 0, so the base hue only sets restarts; e.g. base 10, size 4 adds 0, 60, skips to
     * 300, restarts at 30, and the wrap fix turns [0,60,300,30] into [0,60,300,60].
     */
    private static ArrayList<Float> collectRedHues(float hue, int size) {
        ArrayList<Float> list = new ArrayList<>();
        float temp = 0;
        while (list.size() < size) {
            if (temp <= 90 || temp >= 270) {
                list.add(temp);
                temp += 60;
                if (temp >= 360) {
                    temp = hue + 20;
                }
            } else {
                while (temp > 90 && temp < 270) {
                    temp += 60;
                    if (temp >= 360) {
                        temp = hue + 20;
                    }
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Log.e("ColorUtils", "list result red color i: " + i + " " + list.get(i));
        }
        return list;
    }
}
