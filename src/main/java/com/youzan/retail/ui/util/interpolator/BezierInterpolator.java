/*
 * Maps animation time to progress along a cubic Bézier curve from (0,0) to (1,1) with two control
 * points. getInterpolation steps t in 1/4096 increments until the curve's x reaches the input,
 * then returns the curve's y at that t. The search starts at cachedIndex, the step found on the
 * previous call, so rising inputs cost few steps. The cache resets once the output passes 0.999.
 */
package com.youzan.retail.ui.util.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;


/**
 * 外部实现Bezier插值器
 * 曲线
 */
public final class BezierInterpolator implements Interpolator{
    public static final Companion Companion = new Companion(null);
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();
    /**
     * If an input is smaller than the one before, the search still resumes from the old step.
     */
    private int cachedIndex = 0;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {

        //基于三次方贝塞尔的插值曲线
        controlPoint1.x = x1;
        controlPoint1.y = y1;
        controlPoint2.x = x2;
        controlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float input) {
        double value = 1.0;

        int index = this.cachedIndex;
        //对于曲线方程 X=f(t) ,给定一个点 x，确定对应的 t 参数不能理解式逆运算，只能求数值解
        //Math.pow（二,幂）

        //从上次找到的位置开始，按 1/4096 的步长查找第一个 x 不小于输入值的 t
        float value1 = input;
        // If no step reaches the input, t stays at the last value tried, 4095/4096, and the cache
        // is unchanged.
        for (;index<Math.pow(2.0, 12.0);++index) {
            int minOne = 1;
            // For example, index 2048 gives t = 0.5.
            value1 = (float)minOne * (float)index / (float)Math.pow((double)2, (double)12);
             if (this.bezier(
                     (double)value1,
                     0.0,
                     (double)this.controlPoint1.x,
                     (double)this.controlPoint2.x,
                     1.0) >= (double)input) {
                this.cachedIndex = index;
                break;
            }
        }

        value = this.bezier((double)value1, 0.0, (double)this.controlPoint1.y, (double)this.controlPoint2.y, 1.0);
        // Near the end, the output snaps to exactly 1 and the next animation searches again from t
        // = 0.
        if (value > 0.999) {
            this.cachedIndex = 0;
            value = 1.0;
        }

        //返回对应的 y 坐标
        return (float)value;
    }

    //计算贝塞尔曲线的
    //p0、p1、p2和p3代表四个控制点的坐标
    public final double bezier(double t, double p0, double p1, double p2, double p3) {

        // Cubic Bernstein form. With p0 = 0 and p3 = 1 as passed above, t = 0.5 gives 0.375 × (p1
        // + p2) + 0.125.
        double t_ = 1 - t;
        double power2 = t * t;
        double square = t_ * t_;
        return t_ * 3.0 * power2 * p2 + (square * 3.0 * t * p1 + square * t_ * p0) + power2 * t * p3;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(Object marker) {
            this();
        }
    }
}
