/*
 * Maps animation progress to an eased value with a cubic Bezier curve running from (0,0) to (1,1)
 * and shaped by two control points, after an optional leading hold at zero. getInterpolation scans
 * 4096 samples of the curve's x to find the parameter t where x reaches the input, then returns
 * the curve's y at that t. mLastI carries the scan position from one call to the next.
 */
package com.vivo.wallet.bookkeep.chart.github.charting.animation;

import android.graphics.PointF;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.utils.WalletLogUtils;

/**
 * 用户可以自己画一个Easing函数，这个函数可以产生一段时间的加速度变化
 *
 * Easing类提供了一个EasingFunction接口，实现这个接口的 getInterpolation(float value)方法即可
 * 输入是一个float返回也是一个float，可以根据输入值计算对应的插值
 *
 */
public class CustomEasingFunctionDelay implements Easing.EasingFunction {
    private static final int ACCURACY = 4096; // accuracy of estimation
    public static ChangeQuickRedirect changeQuickRedirect;
    private final PointF mControlPoint1 = new PointF(); // 自己根据参数设置A和B的坐标
    private final PointF mControlPoint2 = new PointF();
    private final float mDelay;  //表示动画开始之前有个真正的延时时间，别miss 0：表示没有延时
    /**
     * Sample index where the last search stopped. The next search starts here, or from 0 when input
     * lies before this sample; value passing 0.999 also resets it to 0.
     */
    private int mLastI = 0;

    public CustomEasingFunctionDelay(float x1, float y1, float x2, float y2, float delay) {
        mControlPoint1.x = x1;
        mControlPoint1.y = y1;
        mControlPoint2.x = x2;
        mControlPoint2.y = y2;
        mDelay = delay;
    }

    @Override
    public float getInterpolation(float input) {
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{new Float(input)}, this, changeQuickRedirect, false, 7962, new Class[]{Float.TYPE},
                Float.TYPE);
        if (ret.isSupported) {
            return (Float) ret.result;
        }
        double value;
        if (mDelay > 0.0f) {
            // Inputs before the delay hold at 0, and later ones are stretched onto 0..1; for
            // example, delay 0.2 and input 0.6 give (0.6-0.2)/(1-0.2) = 0.5.
            if (input < mDelay) {
                value = 0.0;
                return (float) value;
            } else {
                input = (input - mDelay) / (1.0f - mDelay);
            }
        }
        double t = input; // initial estimate
        int i;
        // The scan resumes from the last hit only if that sample's x does not already exceed the
        // input, which holds while inputs rise; otherwise it restarts at 0.
        if (cubicCurves(mLastI * 1.0f / ACCURACY, 0, mControlPoint1.x, mControlPoint2.x, 1) > input) {
            mLastI = 0;
        }
        // If no sample reaches the input, t is left at 4095/4096.
        for (i = mLastI; i < ACCURACY; i++) {
            t = i * 1.0f / ACCURACY; // better estimate
            value = cubicCurves(t, 0, mControlPoint1.x, mControlPoint2.x, 1);
            if (value >= input) {
                mLastI = i;
                break;
            }
        }
        value = cubicCurves(t, 0, mControlPoint1.y, mControlPoint2.y, 1);
        if (value > 0.999) {
            value = 1.0;
            mLastI = 0;
        }
        WalletLogUtils.log("CustomEasingFunction","input "+input + " value "+value + " mDelay "+mDelay);
        return (float) value;
    }


    /**
     * Evaluates one coordinate of a cubic Bezier in its Bernstein form; for example, t 0.5 with 0,
     * 0, 1, 1 gives 0.375 + 0.125 = 0.5.
     */
    public static double cubicCurves(double t, double y0, double y1, double y2, double y3) {
        double ret;
        ret = (1 - t) * (1 - t) * (1 - t) * y0 + 3 * (1 - t) * (1 - t) * t * y1
                + 3 * (1 - t) * t * t * y2 + t * t * t * y3;
        return ret;
    }
}
