/*
 * Fades the whole page in over 500 ms and, once that finishes, shows an inner container whose
 * children then fade in one after another. onCreateView builds both animations and keeps the outer
 * fade in a field. reset() hides the container and replays that fade, so the staggered reveal runs
 * again, which needs the view to have been created first.
 */
package com.dornevik.wxd.guide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;

import com.dornevik.wxd.guide.R;

public class GuidePageFragment6 extends AbsGuideFragment {

    private ViewGroup container;

    private Animation fadeAnimation;

    public static GuidePageFragment6 newInstance() {
        return new GuidePageFragment6();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_guide_page_6, container, false);
        // The field holds the inner group, not the parent that arrives as the same-named
        // parameter.
        this.container = (ViewGroup) v.findViewById(R.id.guide_page6_container);

        AlphaAnimation itemAnimation = new AlphaAnimation(0.0f, 1.0f);
        itemAnimation.setDuration(300);
        final LayoutAnimationController lac = new LayoutAnimationController(itemAnimation);
        lac.setInterpolator(new LinearInterpolator());
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts 0.5 × 300 = 150 ms after the previous one, so neighbouring children
        // overlap while they fade.
        lac.setDelay(0.5f);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Qualified with the class name so that the field, not the shadowing parameter, is
                // made visible.
                GuidePageFragment6.this.container.setVisibility(View.VISIBLE);
                GuidePageFragment6.this.container.setLayoutAnimation(lac);
                GuidePageFragment6.this.container.startLayoutAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        v.setAnimation(fadeAnimation);

        return v;
    }

    @Override
    public void reset() {
        container.setVisibility(View.GONE);
        getView().startAnimation(fadeAnimation);
    }
}
