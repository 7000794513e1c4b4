/*
 * Guide page with a chained reveal. The root fades in over 500 ms, then the item container is
 * shown and its children fade in one by one. When that layout animation ends, three arrows appear
 * in turn, each sliding into place over 300 ms and starting the next from its end listener.
 * reset() hides the arrows and the container and restarts the root fade, so the whole chain
 * replays when the page is selected.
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
import android.view.animation.TranslateAnimation;

import com.dornevik.wxd.guide.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuidePageFragment4 extends AbsGuideFragment {

    private View arrow1;
    private View arrow2;
    private View arrow3;
    private ViewGroup itemContainer;
    private Animation fadeAnimation;

    public GuidePageFragment4() {
        // Required empty public constructor
    }

    public static GuidePageFragment4 newInstance() {
        GuidePageFragment4 fragment = new GuidePageFragment4();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page_4, parent, false);

        itemContainer = (ViewGroup) view.findViewById(R.id.item_container);
        // Each child fades in over 500 ms. With delay 1, the next child starts only once the
        // previous one has finished.
        Animation itemsAnimation = new AlphaAnimation(0.0f, 1.0f);
        itemsAnimation.setDuration(500);
        final LayoutAnimationController controller = new LayoutAnimationController(itemsAnimation);
        controller.setInterpolator(new LinearInterpolator());
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(1);

        arrow1 = view.findViewById(R.id.img_guide_page_4_arrow_1);
        arrow2 = view.findViewById(R.id.img_guide_page_4_arrow_2);
        arrow3 = view.findViewById(R.id.img_guide_page_4_arrow_3);

        // Offsets are fractions of the arrow's own size: this arrow starts 30% of its width to the
        // left and 30% of its height above, and ends at its laid-out spot.
        final Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0);
        animation1.setDuration(300);

        // Starts 30% of its width to the right, with no vertical movement.
        final Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.3f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        animation2.setDuration(300);

        // Starts 30% of its width to the left and 30% of its height below.
        final Animation animation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.3f,
                Animation.RELATIVE_TO_SELF, 0);
        animation3.setDuration(300);

        // Arrow 2 waits for arrow 1 to end and arrow 3 waits for arrow 2, so the arrows appear in
        // the order 1, 2, 3, about 300 ms apart.
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow2.setVisibility(View.VISIBLE);
                arrow2.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow3.setVisibility(View.VISIBLE);
                arrow3.startAnimation(animation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Unlike the other pages, the controller is set once here; the startLayoutAnimation call
        // in the fade listener reuses it on every run.
        itemContainer.setLayoutAnimation(controller);
        itemContainer.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears arrows left over from a previous run, so no arrow shows before the items
                // have finished.
                arrow1.setVisibility(View.GONE);
                arrow2.setVisibility(View.GONE);
                arrow3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow1.setVisibility(View.VISIBLE);
                arrow1.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the layout animation ends, its listener carries the chain on to arrow 1.
                itemContainer.setVisibility(View.VISIBLE);
                itemContainer.startLayoutAnimation();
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
        // Arrows and items are hidden so that nothing shows until the fade, then the stagger, then
        // the arrow chain reaches it again.
        arrow1.setVisibility(View.GONE);
        arrow2.setVisibility(View.GONE);
        arrow3.setVisibility(View.GONE);
        itemContainer.setVisibility(View.GONE);
        getView().startAnimation(fadeAnimation);
    }
}
