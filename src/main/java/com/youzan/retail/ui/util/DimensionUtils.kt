package com.youzan.retail.ui.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * 常用尺寸换算
 */
object DimensionUtils {
    /**
     * 将 dp 转换为 px
     *
     * @param context 上下文
     * @param dpValue dp 值
     * @return 其对应的 px 值
     */
    fun dpToPx(context: Context, dpValue: Double): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds non-negative results to the nearest pixel, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 将 sp 转换为 px
     *
     * @param context 上下文
     * @param spValue sp 值
     * @return 其对应的 px 值
     */
    fun spToPx(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        // scaledDensity follows the user's font size setting, so the result changes with it.
        return (spValue * fontScale + 0.5f).toInt()
    }


    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return 屏幕高度（包含底部导航栏)
     */
    fun getScreenHeight(context: Context):Int{
        var screenHeight = 0

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()

        // getRealMetrics is called through reflection. Any exception is printed and the result
        // stays 0.
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, dm)
            screenHeight = dm.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return screenHeight
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val outMetrics = DisplayMetrics()

        // getMetrics gives the app's usable area, so system bars may not be counted, unlike
        // getScreenHeight.
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

}
