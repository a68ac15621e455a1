/*
 * Converts between px, dp and sp using the density and scaledDensity cached in ConstantsSys,
 * rounding half up by adding 0.5 before the int cast; results are only right after
 * ConstantsSys.initScreenSize has run.
 */
package com.pelvavex.android.wangxiao.utils;

import android.content.Context;

public class DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像 素)
     */
    public static int dip2px(Context context, float dpValue) {
        int pxValue = (int) dpValue;
        try {
        	// With density 2.0, 10 dp gives 10 * 2.0 + 0.5 = 20.5, cast to 20; while density is
        	// still 0 the result is 0.
        	pxValue = (int) (dpValue * ConstantsSys.density + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return pxValue;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        int dipValue = (int) pxValue;
        try {
        	// With density 2.0, 25 px gives 25 / 2.0 + 0.5 = 13.0, cast to 13.
        	dipValue = (int) (pxValue / ConstantsSys.density + 0.5f);
		} catch (Exception e) {
			 e.printStackTrace();
		}
        return dipValue;
    }

    /**
     * dip转换成px
     * @param dipValue
     * @return
     */
    public static int dip2px(float dipValue) {
    	int pxValue = (int)dipValue;
    	 try {
    		 pxValue = (int) (dipValue * ConstantsSys.density + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return pxValue;
    }

    /**
     * px转换成dip
     * @param pxValue
     * @return
     */
    public static int px2dip(float pxValue) {
    	int dipValue = (int)pxValue;
    	try {
    		dipValue = (int) (pxValue / ConstantsSys.density + 0.5f);
		} catch (Exception e) {
			 e.printStackTrace();
		}
        return dipValue;
    }

    /**
     * px转换成sp
     * @param pxValue
     * @return
     */
    public static int px2sp(float pxValue) {
        // Divides by ConstantsSys.fontScale, which holds scaledDensity, so sp values follow the
        // user's font size setting.
        return (int) (pxValue / ConstantsSys.fontScale + 0.5f);
    }

    /**
     * sp转换成px
     * @param spValue
     * @return
     */
    public static int sp2px(float spValue) {
        return (int) (spValue * ConstantsSys.fontScale + 0.5f);
    }
}
