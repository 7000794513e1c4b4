/*
 * Guide page that fades its root in over 500 ms. When the fade ends, it reveals a selector
 * container whose children animate in one after another, and at the same moment fades in a button
 * over 1000 ms. reset() hides both and restarts the root fade, so the whole sequence replays
 * whenever the page is selected.
 */
package com.dornevik.wxd.guide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.dornevik.wxd.guide.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuidePageFragment2 extends AbsGuideFragment {

    View button;
    private Animation fadeAnimation;
    private ViewGroup container;

    public GuidePageFragment2() {
        // Required empty public constructor
    }

    public static GuidePageFragment2 newInstance() {
        GuidePageFragment2 fragment = new GuidePageFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guide_page_2, parent, false);

        container = (ViewGroup) view.findViewById(R.id.selector_container);
        // Uses the same item animation resource as the first page, but with an accelerating
        // interpolator. Delay 1 means each child waits one full item duration after the previous
        // one.
        Animation itemsAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_page1_grid_layout);
        final LayoutAnimationController controller = new LayoutAnimationController(itemsAnimation);
        controller.setInterpolator(new AccelerateInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(1);

        final Animation buttonAnimation = new AlphaAnimation(0.0f, 1.0f);
        buttonAnimation.setDuration(1000);

        button = view.findViewById(R.id.img_guide_page_2_btn);

        // The button's fade is attached here, before the root fade ends. The end listener later
        // makes the button visible and starts the same animation again.
        button.setAnimation(buttonAnimation);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.VISIBLE);
                container.setLayoutAnimation(controller);
                container.startLayoutAnimation();
                button.setVisibility(View.VISIBLE);
                button.startAnimation(buttonAnimation);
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
        // Also hidden here, so the button reappears only through its own fade once the root fade
        // ends.
        button.setVisibility(View.GONE);
        getView().startAnimation(fadeAnimation);
    }
}
