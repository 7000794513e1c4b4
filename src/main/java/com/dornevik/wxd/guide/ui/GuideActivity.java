/*
 * Runs the six-page intro screen. A ViewPager swipes pre-inflated title and subtitle views, while
 * six separate FrameLayouts hold the animated page fragments. Page callbacks from the indicator
 * cross-fade those layouts, slide the all-shops tab in or out, and replay the selected fragment's
 * intro through reset(). A left drawer hosts a web fragment listing shops, and back closes it
 * first. The login and register buttons route to account screens, and a "finish_guide" EventBus
 * event closes the activity. onCreate must set up the panel and the pages before it shows the
 * page-0 layout, because both fill fields that the callbacks use.
 */
package com.dornevik.wxd.guide.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.CirclePageIndicator;
import com.dornevik.wxd.guide.R;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.CoreNoToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends CoreNoToolbarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Must stay a compile-time constant, because onPageScrolled uses pageCount - 1 as a switch
     * case label. It also sizes the loops, so the string arrays, the content ids and the fragments
     * must all match it.
     */
    private final int pageCount = 6;

    private Resources resources;
    private Button loginButton;
    private Button registerButton;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private DrawerLayout drawerLayout;
    protected WebFragmentHost allShopFragment;
    private ImageView allShopBackButton;
    private AllShopSlider allShopSlider;

    /**
     * Indexed by page position and filled in setupPages; index i holds the container that shows
     * pageFragments[i].
     */
    private FrameLayout[] pageLayouts;
    private AbsGuideFragment[] pageFragments;

    /**
     * Slides the all-shops container left so only its toggle strip stays on screen, or slides it
     * back to rest. visible starts true, so a show() before any hide() does nothing.
     */
    private class AllShopSlider {
        private View container;
        private View toggleView;
        private int containerWidth;
        private int toggleWidth;
        private int animDuration = 200;

        public AllShopSlider(View container, View toggleView) {
            this.container = container;
            this.toggleView = toggleView;
        }

        private boolean visible = true;

        public void show() {
            if (!visible) {
                visible = true;
                container.animate().translationX(0).setDuration(animDuration);
            }
        }

        public void hide() {
            if (visible) {
                // Widths are read lazily on the first hide, after layout, and a zero reading is
                // retried on the next hide. Example: a 300px container with a 40px toggle gives
                // translationX -260, which leaves the 40px toggle showing.
                if (containerWidth == 0) {
                    containerWidth = container.getWidth();
                }
                if (toggleWidth == 0) {
                    toggleWidth = toggleView.getWidth();
                }
                visible = false;
                // slide the container out, leaving only the toggle visible
                container.animate().translationX(-(containerWidth - toggleWidth)).setDuration(animDuration);
            }
        }
    }

    /**
     * Serves the same pre-inflated views for the adapter's whole life. Each view is its own page
     * key, which is why isViewFromObject compares by identity.
     */
    private final class GuidePagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public GuidePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in pageViews, and instantiateItem adds it back when
            // the page returns.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loginButton = (Button) findViewById(R.id.guide_btn_login);
        registerButton = (Button) findViewById(R.id.guide_btn_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> pageViews = new ArrayList<>();
        resources = getResources();
        String[] titles = resources.getStringArray(R.array.guide_page_titles);
        String[] subtitles = resources.getStringArray(R.array.guide_page_subtitles);

        // Reads titles[i] and subtitles[i], so both string arrays need at least pageCount entries
        // or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.guide_page_title, null);
            TextView titleTv = (TextView) view.findViewById(R.id.guide_pager_title);
            TextView subtitleTv = (TextView) view.findViewById(R.id.guide_pager_subtitle);
            titleTv.setText(titles[i]);
            subtitleTv.setText(subtitles[i]);
            pageViews.add(view);
        }
        // Only the first page's title gets the theme color.
        TextView textView = (TextView) pageViews.get(0).findViewById(R.id.guide_pager_title);
        textView.setTextColor(resources.getColor(R.color.theme_primary_color));

        viewPager.setAdapter(new GuidePagerAdapter(pageViews));

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        // Page callbacks reach this activity through the indicator, not through a listener on the
        // pager itself.
        pageIndicator.setOnPageChangeListener(this);

        // Must run before any scroll callback, because onPageScrolled uses the allShopSlider
        // created there.
        setupAllShopPanel();

        setupPages();

        // pageLayouts exists only after setupPages. Only the first content layout is visible at
        // start; onPageSelected switches it later.
        pageLayouts[0].setVisibility(View.VISIBLE);

        // Paired with unregister in onDestroy; while registered, onFinishEvent can close the
        // screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Wires the left drawer. The back arrow closes it, and both the collapsed container and its
     * toggle open it. The arrow slides in when the drawer opens and slides out by its own width
     * when it closes. The drawer body is a web fragment loaded from the all_open_shop_url string.
     */
    private void setupAllShopPanel() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        allShopBackButton = (ImageView) findViewById(R.id.all_shop_web_back);
        allShopBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                allShopBackButton.animate().translationX(0).setDuration(200);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                allShopBackButton.animate().translationX(allShopBackButton.getWidth()).setDuration(200);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        View container = findViewById(R.id.all_shop_container);
        View toggle = findViewById(R.id.all_shop_toggle);
        allShopSlider = new AllShopSlider(container, toggle);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // The provider's fragment is first created for the URL, then attached to the drawer's web
        // container.
        allShopFragment = WebRouter.getWebFragmentProvider();
        allShopFragment.createFragment(
                WebConfig.forUrl(
                        getResources().getString(R.string.all_open_shop_url)));
        allShopFragment.showFragment(getSupportFragmentManager(), R.id.all_shop_web_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Compares the view by identity against the two buttons; any other view passed in is
        // ignored.
        if (v == loginButton) {
            ARouter.getInstance()
                    .build("/account/login")
                    .navigation(this);
        } else if (v == registerButton) {
            ARouter.getInstance()
                    .build("/account/signup")
                    .navigation(this);
        }
    }

    /**
     * Puts fragment i into pageContentIds[i] in one transaction, tagged by slot index. Slot 1
     * holds GuidePageFragment3 and slot 2 holds GuidePageFragment2, so class numbers differ from
     * page positions. The commit is asynchronous, so the fragment views do not exist yet when this
     * returns.
     */
    private void setupPages() {
        pageLayouts = new FrameLayout[pageCount];
        int[] pageContentIds = {
                R.id.pager_content_1,
                R.id.pager_content_2,
                R.id.pager_content_3,
                R.id.pager_content_4,
                R.id.pager_content_5,
                R.id.pager_content_6,
        };

        pageFragments = new AbsGuideFragment[]{
                GuidePageFragment1.newInstance(),
                GuidePageFragment3.newInstance(),
                GuidePageFragment2.newInstance(),
                GuidePageFragment4.newInstance(),
                GuidePageFragment5.newInstance(),
                GuidePageFragment6.newInstance(),
        };

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pageCount; i++) {
            pageLayouts[i] = (FrameLayout) findViewById(pageContentIds[i]);
            transaction.replace(pageContentIds[i], pageFragments[i], "GuidePageFragment" + i);
        }
        transaction.commit();
    }

    /**
     * position is the left page of the swipe and positionOffset is its fraction toward the next
     * page, so the current layout fades out as the next fades in. Example: position 2 with offset
     * 0.25 sets layout 2 to alpha 0.75 and layout 3 to 0.25. The all-shops tab is expanded only
     * while position is 0.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (position) {
            case 0:
                allShopSlider.show();
                pageLayouts[position].setAlpha(1 - positionOffset);
                pageLayouts[position + 1].setAlpha(positionOffset);
                break;
            // The last page has no next layout, so only its own alpha is set; position + 1 would
            // index past the array.
            case pageCount - 1:
                allShopSlider.hide();
                pageLayouts[position].setAlpha(1 - positionOffset);
                break;
            default:
                allShopSlider.hide();
                pageLayouts[position].setAlpha(1 - positionOffset);
                pageLayouts[position + 1].setAlpha(positionOffset);
                break;
        }
    }

    /**
     * Shows only the selected content layout, then calls reset() so that page replays its intro
     * animation from the start.
     */
    @Override
    public void onPageSelected(int position) {
        for (FrameLayout layout : pageLayouts) {
            layout.setVisibility(View.GONE);
        }
        pageLayouts[position].setVisibility(View.VISIBLE);
        pageFragments[position].reset();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * An open drawer is closed first; normal back handling runs only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the main thread. Any other event text is ignored, and the constant-first equals
     * tolerates a null text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        if ("finish_guide".equals(event.text)) {
            this.finish();
        }
    }
}
