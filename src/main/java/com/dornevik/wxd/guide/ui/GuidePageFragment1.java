/*
 * Guide page whose root fades in over 500 ms; when the fade ends, the grid container is shown and
 * its children run a staggered item animation. reset() hides the container and restarts the fade,
 * so every selection replays the sequence. reset() needs onCreateView to have run first, because
 * it uses the fields and getView() set there.
 */
package com.dornevik.wxd.guide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;

import com.dornevik.wxd.guide.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuidePageFragment1 extends AbsGuideFragment {

    private Animation fadeAnimation;
    private ViewGroup container;

    public GuidePageFragment1() {
        // Required empty public constructor
    }


    public static GuidePageFragment1 newInstance() {
        GuidePageFragment1 fragment = new GuidePageFragment1();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page_1, parent, false);

        container = (ViewGroup) view.findViewById(R.id.guide_page_1_container);

        Animation itemsAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_page1_grid_layout);
        // Overrides the resource's duration. With the delay of 1 below, each child starts a full
        // 300 ms after the previous one, in layout order.
        itemsAnimation.setDuration(300);
        final LayoutAnimationController controller = new LayoutAnimationController(itemsAnimation);
        controller.setInterpolator(new LinearInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(1);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The controller is set again before each start, so the staggered children replay
                // after every fade.
                container.setVisibility(View.VISIBLE);
                container.setLayoutAnimation(controller);
                container.startLayoutAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.setAnimation(fadeAnimation);
        return view;
    }

    @Override
    public void reset() {
        container.setVisibility(View.GONE);
        getView().startAnimation(fadeAnimation);
    }
}
