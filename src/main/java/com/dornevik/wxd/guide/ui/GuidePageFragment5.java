/*
 * Guide page with three number views and a button. After the root fades in over 500 ms, each
 * number view is asked to animate from "0" to a fixed target, and the button fades in over 800 ms.
 * reset() puts the numbers back to "0", hides the button and restarts the fade, so the count
 * replays when the page is selected.
 */
package com.dornevik.wxd.guide.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dornevik.wxd.common.widget.AutoNumberTextView;
import com.dornevik.wxd.guide.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuidePageFragment5 extends AbsGuideFragment {
    private AutoNumberTextView number1;
    private AutoNumberTextView number2;
    private AutoNumberTextView number3;

    private View button;
    private Animation fadeAnimation;

    public GuidePageFragment5() {
        // Required empty public constructor
    }

    public static GuidePageFragment5 newInstance() {
        GuidePageFragment5 fragment = new GuidePageFragment5();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page_5, parent, false);

        number1 = (AutoNumberTextView) view.findViewById(R.id.auto_number_1);
        number2 = (AutoNumberTextView) view.findViewById(R.id.auto_number_2);
        number3 = (AutoNumberTextView) view.findViewById(R.id.auto_number_3);

        // Created on the thread running onCreateView, so it posts to that thread's looper; it is
        // passed to every animateTo call.
        final Handler handler = new Handler();
        // These start values match the ones reset() writes, so the first showing and later ones
        // begin from the same text.
        number1.setText("0");
        number2.setText("0");
        number3.setText("0");

        final Animation buttonAnimation = new AlphaAnimation(0.0f, 1.0f);
        buttonAnimation.setDuration(800);

        button = view.findViewById(R.id.img_guide_page_5_btn);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number1.animateTo("3725", handler);
                number2.animateTo("485", handler);
                number3.animateTo("3240", handler);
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
        // INVISIBLE rather than GONE keeps the button's space in the layout while it waits for its
        // fade.
        button.setVisibility(View.INVISIBLE);
        number1.setText("0");
        number2.setText("0");
        number3.setText("0");
        getView().startAnimation(fadeAnimation);
    }
}
