/*
 * Progress bar that animates toward a target value instead of jumping, driving a linear Scroller
 * from computeScroll on each redraw. smoothScrollTo records the target in mTargetProgress and
 * starts a scroll only when the scroller is idle and the target is higher; otherwise computeScroll
 * picks up the new target once the running scroll ends. Reaching the maximum hides the bar and
 * resets the target to zero, and a lower target replays from zero.
 */
package net.valmetec.alibcplugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.Scroller;

import java.util.concurrent.atomic.AtomicInteger;

public class SmoothProgressBar extends ProgressBar {

    final String TAG = SmoothProgressBar.class.getSimpleName();

    /**
     * Latest requested target, capped at getMax, and set back to 0 after the bar finishes.
     */
    AtomicInteger mTargetProgress = new AtomicInteger();

    Scroller mScroller;

    public SmoothProgressBar(Context context) {
        super(context);
        init(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    public void smoothScrollTo(int value) {
        int originValue = mTargetProgress.get();
        // Example: max 100 and value 120 give 100; a value equal to the current target changes
        // nothing.
        int finalTo = Math.min(getMax(), value);
        if (finalTo == originValue)
            return;
        mTargetProgress.set(finalTo);
        // During a running scroll, or for a lower target, only the target is stored and
        // computeScroll handles it later.
        if (mScroller.isFinished() && finalTo > originValue) {
            setVisibility(View.VISIBLE);
            int xOffset = finalTo - originValue;
            int animationDuration = dynamicGetAnimationDuration(xOffset);
            mScroller.startScroll(originValue, 0, xOffset, 0, animationDuration);
            invalidate();
        }
    }

    /***
     * 计算滚动时间
     *
     * @param diff 移动差值
     * @return 滚动时间
     */
    private int dynamicGetAnimationDuration(int diff) {
        // A move of 5 or less takes 80 ms, up to 20 takes 150 ms, and more takes 200 ms, e.g. 10
        // to 40 is 30 steps, so 200 ms.
        int duration = 200;
        /**
         * 动态计算滚动时间
         */
        if (diff <= 5)
            duration = 80;
        else if (diff <= 20)
            duration = 150;
        return duration;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            int finalX = mScroller.getFinalX();
            int to = Math.min(currX, finalX);
            setProgress(to);
            // Aborting at the end lets the next computeScroll reach the idle branch and check for
            // a newer target.
            if (to == finalX) {
                mScroller.abortAnimation();
            }
            postInvalidate();
        } else {
            int originX = getProgress();
            int finalX = mTargetProgress.get();
            if (finalX > originX) {//连续滚动
                int xOffset = finalX - originX;
                int animationDuration = dynamicGetAnimationDuration(xOffset);
                mScroller.startScroll(originX, 0, xOffset, 0, animationDuration);
                postInvalidate();
            } else if (finalX >= getMax()) {//滚到终点，归0
                mScroller = new Scroller(getContext(), new LinearInterpolator());
                mTargetProgress.set(0);
                setVisibility(View.GONE);
            } else if (finalX < originX) {//回滚
                setVisibility(View.VISIBLE);
                mScroller = new Scroller(getContext(), new LinearInterpolator());//重置Scroller起点
                int animationDuration = dynamicGetAnimationDuration(finalX);
                mScroller.startScroll(0, 0, finalX, 0, animationDuration);
            }
        }
    }

}
