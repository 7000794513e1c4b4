/*
 * Shows a modal dialog with a swipeable five-page beginner guide, each page an image above a
 * title, with a circle indicator bound to the pager. The pager adapter inflates every page up
 * front from two parallel resource arrays. The indicator is registered to report page changes to
 * this dialog, which swaps the indicator for a dismiss button on the last page. The back key is
 * swallowed, so the dialog closes only through the close control or that button.
 */
package com.dornevik.wxd.guide.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.widget.CirclePageIndicator;
import com.dornevik.wxd.guide.R;

import java.util.ArrayList;
import java.util.List;

public class RookieGuide extends AbsFragmentDialog implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private CirclePageIndicator indicator;

    private Button dismissButton;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Parallel to titleResIds: index i gives the image for page i, and this array's length sets
     * the page count, so both arrays must keep the same length.
     */
    private int[] imageResIds = new int[]{
            R.drawable.rookie_guide_1,
            R.drawable.rookie_guide_2,
            R.drawable.rookie_guide_3,
            R.drawable.rookie_guide_4,
            R.drawable.rookie_guide_5
    };

    private int[] titleResIds = new int[]{
            R.string.rookie_guide_title_1,
            R.string.rookie_guide_title_2,
            R.string.rookie_guide_title_3,
            R.string.rookie_guide_title_4,
            R.string.rookie_guide_title_5
    };


    public static RookieGuide newInstance() {
        RookieGuide f = new RookieGuide();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rookie_guide, container, false);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);

        pager.setAdapter(new GuidePagerAdapter(getActivity()));

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);

        dismissButton = (Button) view.findViewById(R.id.dismiss_rookie_button);
        dismissButton.setOnClickListener(this);
        view.findViewById(R.id.rookie_guide_close).setOnClickListener(this);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            // forbid user dismiss when press back
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both its down and up events; any other key returns false and
                // keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        getDialog().setOnDismissListener(dismissListener);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With five images the last index is 4, so page 4 shows the button and hides the
        // indicator, and pages 0 to 3 do the reverse. INVISIBLE keeps the button's layout space.
        if (position == (imageResIds.length - 1)) {
            dismissButton.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        } else {
            dismissButton.setVisibility(View.INVISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the dialog reacts to it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Both the close control and the last-page button lead to the same dismissal.
        if (id == R.id.rookie_guide_close || id == R.id.dismiss_rookie_button) {
            dismiss();
        }
    }

    /**
     * Keeps one prebuilt view per page for the adapter's lifetime, so paging adds and removes the
     * same views instead of inflating new ones.
     */
    private final class GuidePagerAdapter extends PagerAdapter {

        private List<View> pageViews = new ArrayList<>();

        public GuidePagerAdapter(Context context) {
            for (int i = 0; i < imageResIds.length; i++) {
                View pageView = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_rookie_guide_item, null);

                ImageView img = (ImageView) pageView.findViewById(R.id.rookie_guide_img);
                img.setImageResource(imageResIds[i]);

                TextView title = (TextView) pageView.findViewById(R.id.rookie_guide_title);
                title.setText(titleResIds[i]);

                pageViews.add(pageView);
            }
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
