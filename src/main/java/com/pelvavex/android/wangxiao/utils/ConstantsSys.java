/*
 * Caches the display metrics of the given context in static fields so other code, such as
 * DensityUtil, can convert units without a Context; InitValue or initScreenSize must run first,
 * and the values stay as read until it runs again.
 */
package com.pelvavex.android.wangxiao.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConstantsSys {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int densityDpi;
    public static int densityWidth;
    public static int densityHeight;
    public static float fontScale;

    public static void InitValue(Context context) {
        initScreenSize(context);
    }

    private ConstantsSys() {

    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        // Screen size in dp, e.g. 1080 px at density 3.0 gives 360.
        densityWidth = (int) (screenWidth / density);
        densityHeight = (int) (screenHeight / density);
        fontScale = dm.scaledDensity;
    }

}
