/*
 * Scrolls a ListView on its own while a touch lingers near or past its top or bottom edge. onTouch
 * turns each down or move position into signed target speeds in pixels per millisecond. When the
 * list can move that way, it starts a runnable, after an optional delay. The runnable reruns every
 * animation frame, scaling speed by a ramp-up curve and, after up or cancel, a ramp-down curve
 * kept in the shared ScrollAnimation.
 */
package app.scroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;

public abstract class EdgeAutoScroller implements View.OnTouchListener {

    /** 列表自动滚动辅助类 */

    public final View target;

    public static final int TAP_TIMEOUT;

    /**
     * Cleared on each down event and set after the first activation, so the start delay applies
     * only once per gesture.
     */
    public boolean hasPostedRunnable;

    /**
     * Set on each down event; the runnable's first scrolling step clears it and sends the target a
     * single cancel event.
     */
    public boolean needsCancelEvent;

    /**
     * Starts false, and nothing here sets it, so onTouch ignores every event until a caller sets
     * it to true.
     */
    public boolean enabled;
    /**
     * True from activation until the runnable's first run resets the timing; a stop request while
     * it is set only clears isActive.
     */
    public boolean startPending;
    public boolean isActive;

    /** 交互方式
     * 0、1：坐标位于视图内侧的边缘区域时触发；为 1 时坐标超出视图且正在滚动则保持满速
     * 2：坐标位于视图外侧时触发
     */
    public int edgeType;

    /** 边缘区域的最大尺寸 */
    public float maxEdges[] = { Float.MAX_VALUE, Float.MAX_VALUE };

    /** 边缘区域占视图尺寸的比例 */
    public float relativeEdges[] = {0, 0};

    /**
     * Speed at full edge depth, as a fraction of the target's size per millisecond.
     */
    public float relativeVelocity[] = { 0, 0 };
    /** 把边缘区域内的位置映射为加速变化的速度比例，结果限定在[-1,1] */
    public final Interpolator edgeInterpolator;

    public final ScrollAnimation animation;
    public Runnable runnable;

    public float maxVelocity[] = { Float.MAX_VALUE, Float.MAX_VALUE };
    public float minVelocity[] = { 0.0F, 0.0F };

    static {
        TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    }

    public EdgeAutoScroller(View view) {
        animation = new ScrollAnimation();
        edgeInterpolator = new AccelerateInterpolator();
        target = view;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts 1575 and 315 dp per second into pixels per millisecond: at density 2, max is
        // 3150 / 1000 = 3.15 and min is (int) 630.5 / 1000 = 0.63.
        int maxV = (int) ((1575F * density) + 0.5F);
        this.maxVelocity[0] = maxV / 1000F;
        this.maxVelocity[1] = maxV / 1000F;
        float minV = (density * 315F) + 0.5F;
        minVelocity[0] = (int) minV / 1000F;
        minVelocity[1] = (int) minV / 1000F;
        edgeType = 1;
        this.maxEdges[0] = Float.MAX_VALUE;
        this.maxEdges[1] = Float.MAX_VALUE;
        this.relativeEdges[0] = 0.2F;
        this.relativeEdges[1] = 0.2F;
        this.relativeVelocity[0] = 0.001F;
        this.relativeVelocity[1] = 0.001F;
        // Defaults to the system tap timeout, so a tap near an edge that lifts sooner never
        // scrolls.
        activationDelay = TAP_TIMEOUT;
        animation.rampUpDuration = 500;
        animation.rampDownDuration = 500;
    }


    /** 开始滚动前的延迟 */
    public int activationDelay;

    /**
     * Returns a signed speed for one axis: negative near the leading edge, positive near the
     * trailing one. For example, with height 1000 and y 50, the edge size is 200, the leading
     * offset is 1 - 50/200 = 0.75 and the trailing offset is 0. The accelerate curve squares 0.75
     * to 0.5625, giving a magnitude of 0.5625 × 0.001 × 1000, which is raised to the minimum, so
     * the result is -0.63 at density 2.
     */
    public final float clampVelocity(int direction, float coordinate, float srcSize, float dstSize) {
        float edgeSize = clamp(this.relativeEdges[direction] * srcSize, 0.0F, this.maxEdges[direction]);
        float leadingEdge = computeEdgeOffset(coordinate, edgeSize);
        float edgeValue = computeEdgeOffset(srcSize - coordinate, edgeSize) - leadingEdge;
        float currentVelocity;
        if (edgeValue < 0.0F) {
            currentVelocity = -this.edgeInterpolator.getInterpolation(-edgeValue);
            currentVelocity = clamp(currentVelocity, -1.0F, 1.0F);
        } else if (edgeValue > 0.0F) {
            currentVelocity = this.edgeInterpolator.getInterpolation(edgeValue);
            currentVelocity = clamp(currentVelocity, -1.0F, 1.0F);
        } else {
            currentVelocity = 0.0F;
        }
        if (currentVelocity == 0.0F)
            return 0.0F;
        float relVelocity = this.relativeVelocity[direction];
        float minV = this.minVelocity[direction];
        float maxV = this.maxVelocity[direction];
        float targetVelocity = relVelocity * dstSize;
        if (currentVelocity > 0.0F)
            return clamp(currentVelocity * targetVelocity, minV, maxV);
        return -clamp(-currentVelocity * targetVelocity, minV, maxV);
    }


    /**
     * Measures depth into an edge zone from 0 at its inner side to 1 at the edge, and 0 outside it
     * or when the zone is empty. Type 2 instead grows with distance past the edge and can exceed
     * 1, for example -300 over 200 gives 1.5, which the caller clamps to 1.
     */
    public final float computeEdgeOffset(float coordinate, float edgeSize) {
        if (edgeSize == 0.0F)
            return 0.0F;
        switch (this.edgeType) {
            default:
                return 0.0F;
            case 2:
                // 仅当坐标位于视图外侧时，按超出距离计算
                if (coordinate < 0.0F) {
                    return coordinate / -edgeSize;
                }
                break;
            case 0:
            case 1:
                if (coordinate < edgeSize) {
                    if (coordinate >= 0.0F) {
                        return 1.0F - coordinate / edgeSize;
                    }
                    // 坐标已超出视图：正在滚动且为 1 时保持满速
                    if (this.isActive && this.edgeType == 1) {
                        return 1.0F;
                    }
                }
        }
        return 0.0F;
    }

    public static float clamp(float value, float min, float max) {
        if (value > max)
            return max;
        if (value < min)
            return min;
        return value;
    }

    /**
     * Called on up or cancel. While a start is pending, it only deactivates, so the posted
     * runnable returns at once. Otherwise the ramp-down lasts as long as scrolling has run, capped
     * at rampDownDuration. For example, 200 ms into a 500 ms ramp-up gives a 200 ms ramp-down with
     * weight 0.2. Alpha then resumes at 0.8, which has the same speed factor 0.64, and rises to 1.
     */
    public final void requestStop() {
        if (this.startPending) {
            this.isActive = false;
        } else {
            ScrollAnimation scrollAnimation = this.animation;
            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            int min = (int) (currentAnimationTimeMillis - scrollAnimation.startTime);
            if (min <= scrollAnimation.rampDownDuration) {
                if (min < 0) {
                    min = 0;
                }
            } else {
                min = scrollAnimation.rampDownDuration;
            }
            scrollAnimation.effectiveRampDown = min;
            scrollAnimation.alphaWeight = scrollAnimation.computeAlpha(currentAnimationTimeMillis);
            scrollAnimation.effectiveStartTime = currentAnimationTimeMillis;
        }
    }

    /**
     * Only the vertical target counts; its sign is 0 when the target is 0, since 0/0 is NaN and
     * NaN casts to 0. Downward movement needs items past the last visible one or a last child
     * extending below the list, and upward movement needs a first position above 0 or a first
     * child above the top. An empty list never scrolls.
     */
    public boolean shouldAnimate() {
        ScrollAnimation scrollAnimation = this.animation;
        float targetY = scrollAnimation.targetY;
        int verticalDirection = (int) (targetY / Math.abs(targetY));
        float targetX = scrollAnimation.targetX;
        int horizontalDirection = (int) (targetX / Math.abs(targetX));
        if (verticalDirection != 0) {
            ListView listView = ((ListViewAutoScroller) this).listView;
            boolean canScroll = false;
            int itemCount = listView.getCount();
            if (itemCount != 0) {
                int childCount = listView.getChildCount();
                int firstPosition = listView.getFirstVisiblePosition();
                if (verticalDirection > 0) {
                    canScroll = firstPosition + childCount < itemCount
                            || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
                } else if (verticalDirection < 0) {
                    canScroll = firstPosition > 0 || listView.getChildAt(0).getTop() < 0;
                }
            }
            if (canScroll) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false, so the view still handles each event itself. Down resets the
     * per-gesture flags, down and move recompute the targets, up and cancel request a stop, and
     * other actions are ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!this.enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.needsCancelEvent = true;
                this.hasPostedRunnable = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestStop();
                return false;
            default:
                return false;
        }
        float velocityX = clampVelocity(0, event.getX(), view.getWidth(), this.target.getWidth());
        float velocityY = clampVelocity(1, event.getY(), view.getHeight(), this.target.getHeight());
        ScrollAnimation scrollAnimation = this.animation;
        scrollAnimation.targetX = velocityX;
        scrollAnimation.targetY = velocityY;
        // Starts only when idle and the list can move toward the target; while active, later moves
        // just update the speeds the runnable reads.
        if (!this.isActive && shouldAnimate()) {
            if (this.runnable == null) {
                this.runnable = new ScrollAnimationRunnable();
            }
            this.isActive = true;
            this.startPending = true;
            // The first activation of a gesture waits activationDelay; a restart later in the same
            // gesture steps at once.
            if (!this.hasPostedRunnable && this.activationDelay > 0) {
                ViewCompat.postOnAnimationDelayed(this.target, this.runnable, this.activationDelay);
            } else {
                this.runnable.run();
            }
            this.hasPostedRunnable = true;
        }
        return false;
    }

    public static class ScrollAnimation {

        public float targetX;
        public float targetY;
        public long startTime;
        public long effectiveStartTime;
        public long lastUpdate;
        public int distanceX;
        public int distanceY;
        public int rampUpDuration;
        public int rampDownDuration;
        public int effectiveRampDown;
        public float alphaWeight;

        public ScrollAnimation() {
            rampUpDuration = 0;
            rampDownDuration = 0;
            distanceX = 0;
            distanceY = 0;
            startTime = -9223372036854775808L;
            effectiveStartTime = -1L;
            lastUpdate = 0L;
        }

        /**
         * Alpha rises from 0 to 0.5 over rampUpDuration; after a stop, it rises from 1 -
         * alphaWeight to 1 over effectiveRampDown.
         */
        public final float computeAlpha(long time) {
            if (time < this.startTime)
                return 0.0F;
            if (this.effectiveStartTime < 0L || time < this.effectiveStartTime)
                return 0.5F * clamp((float) (time - startTime) / rampUpDuration, 0.0F, 1.0F);
            float f1 = alphaWeight;
            return clamp((float) (time - effectiveStartTime) / effectiveRampDown, 0.0F, 1.0F) * f1 + (1.0F - f1);
        }

    }

    /**
     * Scrolls one step per run and reposts itself on the next frame, until the ramp-down has fully
     * elapsed or the list cannot move further, which clears isActive.
     */
    public class ScrollAnimationRunnable implements Runnable {
        @Override
        public void run() {
            EdgeAutoScroller helper = EdgeAutoScroller.this;
            if (!helper.isActive) {
                return;
            }
            // The first run resets timing and counters, so the ramp-up is measured from the first
            // real step rather than from the touch.
            if (helper.startPending) {
                helper.startPending = false;
                ScrollAnimation scrollAnimation = helper.animation;
                long startTime = scrollAnimation.startTime = AnimationUtils.currentAnimationTimeMillis();
                scrollAnimation.effectiveStartTime = -1L;
                scrollAnimation.lastUpdate = startTime;
                scrollAnimation.alphaWeight = 0.5F;
                scrollAnimation.distanceX = 0;
                scrollAnimation.distanceY = 0;
            }
            ScrollAnimation scrollAnimation = helper.animation;
            boolean finished = scrollAnimation.effectiveStartTime > 0L
                    && AnimationUtils.currentAnimationTimeMillis() > scrollAnimation.effectiveStartTime + scrollAnimation.effectiveRampDown;
            if (!finished && helper.shouldAnimate()) {
                if (helper.needsCancelEvent) {
                    helper.needsCancelEvent = false;
                    // 向目标视图发送取消事件
                    long uptimeMillis = SystemClock.uptimeMillis();
                    MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                    helper.target.onTouchEvent(event);
                    event.recycle();
                }
                if (scrollAnimation.lastUpdate == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                float alpha = scrollAnimation.computeAlpha(currentAnimationTimeMillis);
                long elapsed = currentAnimationTimeMillis - scrollAnimation.lastUpdate;
                scrollAnimation.lastUpdate = currentAnimationTimeMillis;
                // The factor 4α(1 - α) climbs from 0 to 1 as alpha reaches 0.5 and falls back to 0
                // at 1. For example, alpha 0.25 gives 0.75, which over 16 ms becomes 12, so a
                // target of 0.63 px/ms scrolls (int) 7.56 = 7 pixels.
                float scale = elapsed * (alpha * 4.0F + -4.0F * alpha * alpha);
                scrollAnimation.distanceX = (int) (scrollAnimation.targetX * scale);
                int deltaY = scrollAnimation.distanceY = (int) (scale * scrollAnimation.targetY);
                ListViewCompat.scrollListBy(((ListViewAutoScroller) helper).listView, deltaY);
                ViewCompat.postOnAnimation(helper.target, this);
                return;
            }
            helper.isActive = false;
        }
    }

}
