/*
 * Shows an image that spins in 30-degree steps. A self-reposting Runnable advances the angle and
 * invalidates the view. onDraw rotates the canvas by that angle around the centre. The loop starts
 * on attach and stops once the attached flag is cleared on detach.
 */
package com.youzan.mobile.picker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youzan.mobile.picker.R;

public final class LoadingView extends ImageView {

  private Runnable animationRunnable;
  private boolean attached;
  private int frameDelay;
  private float rotationAngle;

  private final void initAnimation() {
    this.setImageResource(R.drawable.phoenix_loading);
    // At 83 ms per 30-degree step, a full turn takes 12 frames, about one second.
    this.frameDelay = 83;
    // Turns the image by 30 degrees per frame for as long as the view is attached.
    this.animationRunnable = (Runnable) (new Runnable() {
      public void run() {
        LoadingView view = LoadingView.this;
        view.rotationAngle += 30.0F;
        // Wraps the angle back into 0 to 360, so 330 + 30 becomes 0.
        view.rotationAngle = (view.rotationAngle < (float) 360?view.rotationAngle:view.rotationAngle - (float) 360);
        view.invalidate();
        if(LoadingView.this.attached) {
          // The flag is checked only when the Runnable runs, so after detach one queued step may
          // still run before the loop ends.
          LoadingView.this.postDelayed((Runnable) this, (long) LoadingView.this.frameDelay);
        }

      }
    });
  }

  public void setAnimationSpeed(float angle) {
    // Divides the default frame delay by the given factor, so 2 gives a 41 ms delay and a
    // double-speed spin.
    this.frameDelay = (int) (83.333336F / angle);
  }

  protected void onDraw(Canvas canvas) {
    // Rotation must be applied before super.onDraw so the drawn image is turned; the centre uses
    // integer halves of the size.
    canvas.rotate(this.rotationAngle, (float) (this.getWidth() / 2), (float) (this.getHeight() / 2));
    super.onDraw(canvas);
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.attached = true;
    this.post(this.animationRunnable);
  }

  protected void onDetachedFromWindow() {
    this.attached = false;
    super.onDetachedFromWindow();
  }

  public LoadingView(Context context) {
    super(context);
    this.initAnimation();
  }

  public LoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initAnimation();
  }
}
