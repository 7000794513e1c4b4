/*
 * Guide page that fades its root in over 500 ms and then shows a container whose children run a
 * staggered item animation. reset() hides the container and restarts the fade, so the sequence
 * replays when the page is selected.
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
public class GuidePageFragment3 extends AbsGuideFragment{

    private Animation fadeAnimation;
    private ViewGroup container;

    public GuidePageFragment3() {
        // Required empty public constructor
    }

    public static GuidePageFragment3 newInstance() {
        GuidePageFragment3 fragment = new GuidePageFragment3();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page_3, parent, false);

        container = (ViewGroup) view.findViewById(R.id.page_container);
        // No duration is set here, so it comes from the animation resource. A delay of 0.5 starts
        // each child half that duration after the previous one, so neighbouring children overlap.
        Animation itemsAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_page1_grid_layout);
        final LayoutAnimationController controller = new LayoutAnimationController(itemsAnimation);
        controller.setInterpolator(new LinearInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.5f);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The controller is set again on each run before starting, so every fade end
                // replays the stagger.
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
        // Hiding the container first means its children are seen again only through the layout
        // animation that starts when the fade ends.
        container.setVisibility(View.GONE);
        getView().startAnimation(fadeAnimation);
    }
}
