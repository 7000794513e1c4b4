/*
 * Draws a ring whose arc and percent label follow currentProgress, a drawn value that a background
 * ProgressThread steps toward the target given by setProgress. The worker moves through phases: 4
 * spins a short arc, 1 follows the target, 2 runs on alone toward 92% of max, and 3, set by
 * complete(), races to max, after which the complete listener runs and the worker ends. After each
 * sleep the worker sends message 1 to ProgressHandler, which posts an invalidate so onDraw reads
 * the shared fields. Detaching stops a running worker, and attaching again restarts it.
 */
package com.youzan.mobile.zui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.zui.R;

public class RoundProgressBar extends View {
    private Paint paint;
    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;

    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    private OnProgressCompleteListener completeListener;

    /**
     * Raised by setMax, complete and advanceTo90Percent; until then phase 1 never advances and the
     * ring shows only the arcAngle sweep.
     */
    private boolean maxSet;
    private int currentProgress;
    private volatile boolean running;
    private volatile ProgressThread progressThread;
    /**
     * Holds 4, 1, 2 or 3. Callers and the worker both write it, and the worker copies it into a
     * local once per pass.
     */
    private volatile int phase;
    /**
     * Sweep in degrees, drawn while spinning and while currentProgress is still within the first
     * tenth of max.
     */
    private int arcAngle;
    private boolean pausedOnDetach;

    private Handler handler = new ProgressHandler(this);

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ZuiRoundProgressBar);

        circleColor = typedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbRoundColor, 0xFFFF0000);
        circleProgressColor = typedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbRoundProgressColor, 0xFF00FF00);
        textColor = typedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbTextColor, 0xFF00FF00);
        textSize = typedArray.getDimension(R.styleable.ZuiRoundProgressBar_zrpbTextSize, 15);
        roundWidth = typedArray.getDimension(R.styleable.ZuiRoundProgressBar_zrpbRoundWidth, 5);
        max = typedArray.getInteger(R.styleable.ZuiRoundProgressBar_zrpbMax, 100);
        textIsDisplayable = typedArray.getBoolean(
                R.styleable.ZuiRoundProgressBar_zrpbTextIsDisplayable, true);
        style = typedArray.getInt(R.styleable.ZuiRoundProgressBar_zrpbStyle, 0);

        // The worker starts at once in the spin phase, before the view is attached; max is not
        // counted as set even though the attribute default is 100.
        currentProgress = 0;
        running = true;
        maxSet = false;
        phase = 4;
        arcAngle = 0;

        progressThread = new ProgressThread();
        progressThread.start();

        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (this) {
            if (pausedOnDetach) {
                pausedOnDetach = false;
                ensureRunning();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (this) {
            Thread worker = progressThread;
            if (running && worker != null && worker.isAlive()) {
                pausedOnDetach = true;
                stop();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // Half the stroke comes off the radius so the ring stays inside the view; both axes use
        // the width.
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int percent = (int) (((float) currentProgress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        // The label appears only in style 0 and is hidden at 0%; adding half the text size to the
        // baseline roughly centers it vertically.
        if (textIsDisplayable && percent != 0 && style == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Outside the spin phase with a known max, the sweep becomes proportional once
                // currentProgress passes a tenth of max, so 50 of 100 gives 180 degrees; otherwise
                // the arcAngle sweep is drawn.
                if (phase != 4 && maxSet) {

                    if (currentProgress > max / 10) {
                        canvas.drawArc(oval, 0, (360 * currentProgress) / max, false, paint);
                    } else {
                        canvas.drawArc(oval, 0, arcAngle, false, paint);
                    }
                } else {
                    canvas.drawArc(oval, 0, arcAngle, false, paint);
                }
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (currentProgress != 0) {
                    if (phase != 4 && maxSet) {
                        if (currentProgress > max / 10) {
                            canvas.drawArc(oval, 0, (360 * currentProgress) / max, false, paint);
                        } else {
                            canvas.drawArc(oval, 0, arcAngle, false, paint);
                        }
                    } else {
                        canvas.drawArc(oval, 0, arcAngle, false, paint);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the animation over from 0: the arc spins first, then follows setProgress.
     */
    public synchronized void start() {
        // Resets the target as well as the drawn value, but keeps max and maxSet.
        currentProgress = 0;
        progress = 0;
        arcAngle = 0;
        phase = 4;
        running = true;
        progressThread = new ProgressThread();
        progressThread.start();
    }

    /**
     * Stops the worker; the bar keeps what it shows until started or completed again.
     */
    public synchronized void stop() {
        // The worker checks this only at the top of its loop, so one already sleeping still
        // finishes that pass, including a step and a redraw message.
        running = false;
        progressThread = null;
    }

    /**
     * Runs the bar quickly up to max; the complete listener is called once it gets there.
     */
    public synchronized void complete() {
        if (!maxSet) {
            maxSet = true;
        }
        // With progress equal to max, the loop's wait-for-target skip never applies, so phase 3
        // steps every millisecond; calling this again after completion starts a worker that fires
        // the listener at once.
        progress = max;
        phase = 3;
        ensureRunning();
    }

    public void completeProgress() {
        complete();
    }

    /**
     * Lets the bar creep up on its own to about 90% of max (phase 2 stops at 92%) and wait there
     * for completeProgress.
     */
    public synchronized void advanceTo90Percent() {
        if (!maxSet) {
            maxSet = true;
        }
        phase = 2;
        ensureRunning();
    }

    private void ensureRunning() {
        // All callers hold the view's lock. currentProgress is not reset, so a restarted worker
        // resumes from the drawn value; after completion running stays true, but the dead thread
        // still triggers a restart.
        if (!running || progressThread == null || !progressThread.isAlive()) {
            running = true;
            progressThread = new ProgressThread();
            progressThread.start();
        }
    }

    public void setOnProgressCompleteListener(OnProgressCompleteListener listener) {
        completeListener = listener;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int pMax) {
        if (pMax < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = pMax;
        maxSet = true;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int pProgress) {
        if (pProgress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        // Values above max are clamped, so 150 with max 100 stores 100.
        if (pProgress > max) {
            pProgress = max;
        }

        if (pProgress <= max) {
            this.progress = pProgress;
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Keeps a strong reference to the bar; messages with any other what value are ignored.
     */
    static class ProgressHandler extends Handler {
        private RoundProgressBar progressBar;

        ProgressHandler(RoundProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressBar != null) {
                switch (msg.what) {
                    case 1:
                        progressBar.postInvalidate();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class ProgressThread extends Thread {
        @Override
        public void run() {
            int factor;
            long snooze = 0L;
            int mPhase;

            // A thread replaced by start() or a restart ends here.
            while (running && progressThread == this) {
                mPhase = phase;

                // The listener runs on the worker thread, not the UI thread.
                if (maxSet && max > 0 && currentProgress >= max) {
                    completeListener.onProgressComplete();
                    break;
                }

                // With max 800 the step is 1, and with max 5000 it is 10.
                if (max < 500) {
                    factor = 2;
                } else {
                    factor = max / 500;
                }

                // Outside phase 2, once caught up with a partial target, loops without sleeping
                // until the target moves or equals max.
                if (mPhase != 2 && progress > 0 && currentProgress == progress && progress != max) {
                    continue;
                }

                // Phase 4 spins the arc, phase 1 follows the progress, phase 2 creeps up to 92%.
                if (4 == mPhase) {
                    snooze = 200;

                    // The arc grows one degree per 200 ms pass, and the pass that finds 36
                    // switches to phase 1, so the spin lasts about 7.4 s; because the local phase
                    // has changed, that same pass also takes a first step.
                    if (arcAngle >= 36) {
                        mPhase = 1;
                        phase = mPhase;
                    }

                    arcAngle += 1;
                } else if (1 == mPhase) {
                    snooze = 10;
                    if (!maxSet) {
                        continue;
                    }

                    // Up to a tenth of max, steps come with no sleep and no redraw message, and
                    // only once the target has reached that tenth; with max 100 and a step of 2,
                    // the value goes from 0 to 12 in one burst.
                    if (maxSet && currentProgress <= max * 10 / 100) {
                        if (progress >= max * 10 / 100 && currentProgress <= progress) {
                            currentProgress += factor;
                        }
                        continue;
                    }

                    if (currentProgress >= progress) {
                        continue;
                    }

                    // From 60% of max the worker stops waiting for setProgress.
                    if (currentProgress >= max * 60 / 100) {
                        mPhase = 2;
                        phase = mPhase;
                    }
                } else if (2 == mPhase) {
                    snooze = 16;
                    // At 92% of max the pass repeats with no sleep or redraw until complete()
                    // switches to phase 3.
                    if (currentProgress >= max * 92 / 100) {
                        continue;
                    }
                } else if (3 == mPhase) {
                    snooze = 1;
                }

                try {
                    Thread.sleep(snooze);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Steps after each sleep outside the spin phase, then asks the handler to redraw.
                if (4 != mPhase) {
                    currentProgress += factor;
                }
                handler.sendEmptyMessage(1);
            }
        }
    }

    public interface OnProgressCompleteListener {
        void onProgressComplete();
    }
}
