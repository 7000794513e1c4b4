/*
 * Runs the onboarding screen: six swiped pages of title and subtitle text sit over six fragment
 * containers that cross-fade as the pager scrolls. It also has login and register buttons and a
 * start-side drawer holding a web view. The pager's scroll callbacks set the alpha of the current
 * and next containers and slide the shop panel. onPageSelected shows only the chosen container and
 * notifies its fragment. The drawer opens from the shop panel or its toggle and closes from the
 * back image or the back key. The activity listens on EventBus from onCreate to onDestroy and
 * finishes when told the guide is done.
 */
package com.dornevik.wxd.business.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.login.JoinInActivity;
import com.dornevik.wxd.business.login.NewLoginActivity;
import com.dornevik.wxd.business.main.event.MainEvent;
import com.dornevik.wxd.business.web.Browser;
import com.dornevik.wxd.medium.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Button loginButton;
    private Button registerButton;
    /**
     * The loops below use the literal 6, not this field. The title and subtitle arrays, the
     * fragment list and the container ids must each keep at least six entries.
     */
    private final int pageCount = 6;
    private CirclePageIndicator pageIndicator;
    private DrawerLayout drawerLayout;
    private com.tencent.smtt.sdk.p allShopWebView;
    private ImageView allShopWebBack;
    private FrameLayout[] pageContainers;
    private ShopPanelSlider shopPanelSlider;
    private GuidePageFragment[] pageFragments;
    private Resources resources;
    private ViewPager viewPager;

    // Slides the shop panel so only its toggle stays visible after the first page
    private class ShopPanelSlider {
        private int animationDuration = 200;
        private boolean isPanelClosed = true;
        /**
         * Widths are read on the first slide, after layout, because a view reports 0 before it is
         * measured. A 0 here means not yet read, so a width measured as 0 is read again next time.
         */
        private int panelWidth;
        private View panelView;
        private int toggleWidth;
        private View toggleView;

        public ShopPanelSlider(View view, View view1) {
            this.panelView = view;
            this.toggleView = view1;
        }

        /**
         * Returns the panel to its laid-out place. The flag keeps repeated scroll callbacks from
         * starting a new animation once it is there.
         */
        public void a() {
            if (!this.isPanelClosed) {
                this.isPanelClosed = true;
                this.panelView.animate().translationX(0.0F).setDuration(this.animationDuration);
            }
        }

        /**
         * Shifts the panel left by its width minus the toggle width. For a 300 px panel and a 60
         * px toggle, translationX becomes -240, leaving 60 px of it on screen.
         */
        public void b() {
            if (this.isPanelClosed) {
                if (this.panelWidth == 0) {
                    this.panelWidth = this.panelView.getWidth();
                }
                if (this.toggleWidth == 0) {
                    this.toggleWidth = this.toggleView.getWidth();
                }
                this.isPanelClosed = false;
                this.panelView.animate().translationX(-(this.panelWidth - this.toggleWidth)).setDuration(this.animationDuration);
            }
        }
    }

    /**
     * Serves the prebuilt page views by position. Each view is its own key, so isViewFromObject is
     * an identity check and destroyItem removes the same view that instantiateItem added.
     */
    private final class GuidePagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public GuidePagerAdapter(List<View> list) {
            this.pageViews = list;
        }

        @Override
        public int getCount() {
            return this.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.pageViews.get(position));
            return this.pageViews.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.loginButton = (Button) findViewById(R.id.guide_btn_login);
        this.registerButton = (Button) findViewById(R.id.guide_btn_register);
        this.loginButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> listViews = new ArrayList();
        this.resources = getResources();
        String[] pageTitles = this.resources.getStringArray(R.array.guide_page_titles);
        String[] pageSubTitles = this.resources.getStringArray(R.array.guide_page_subtitles);
        // Title or subtitle arrays shorter than six entries throw here.
        for (int i = 0; i < 6; i++) {
            // Inflated with a null root, so the page root's layout attributes are not turned into
            // layout params.
            View view = inflater.inflate(R.layout.guide_page_title, null);
            ((TextView) view.findViewById(R.id.guide_pager_title)).setText(pageTitles[i]);
            ((TextView) view.findViewById(R.id.guide_pager_subtitle)).setText(pageSubTitles[i]);
            listViews.add(view);
        }
        ((TextView) ((View) listViews.get(0)).findViewById(R.id.guide_pager_title)).setTextColor(this.resources.getColor(R.color.theme_primary_color));
        this.viewPager.setAdapter(new GuidePagerAdapter(listViews));
        this.pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        this.pageIndicator.setViewPager(this.viewPager);
        // Page callbacks are registered on the indicator, which is bound to the pager, rather than
        // on the pager itself.
        this.pageIndicator.setOnPageChangeListener(this);
        initDrawer();
        initPageFragments();
        // ViewPager does not call onPageSelected for the first page, so its container is shown
        // here, after initPageFragments has filled pageContainers.
        this.pageContainers[0].setVisibility(View.VISIBLE);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initDrawer() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.allShopWebView = (Browser) findViewById(R.id.all_shop_web);
        this.allShopWebBack = (ImageView) findViewById(R.id.all_shop_web_back);
        this.allShopWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // 8388611 is Gravity.START, the drawer side used throughout this class.
                GuideActivity.this.drawerLayout.closeDrawer(8388611);
            }
        });
        this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                // The back image slides into place when the drawer opens and slides out by its own
                // width when it closes.
                GuideActivity.this.allShopWebBack.animate().translationX(0.0f).setDuration(200);
            }

            @Override
            public void onDrawerClosed(View view) {
                GuideActivity.this.allShopWebBack.animate().translationX(GuideActivity.this.allShopWebBack.getWidth()).setDuration(200);
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
        View shopPanel = findViewById(R.id.all_shop_container);
        View shopToggle = findViewById(R.id.all_shop_toggle);
        this.shopPanelSlider = new ShopPanelSlider(shopPanel, shopToggle);
        shopPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GuideActivity.this.drawerLayout.openDrawer(8388611);
            }
        });
        shopToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GuideActivity.this.drawerLayout.openDrawer(8388611);
            }
        });
        this.allShopWebView.a(getResources().getString(R.string.all_open_shop_url));
        this.allShopWebView.setWebViewClient(new com.tencent.smtt.sdk.r());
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
        // One listener serves both buttons, told apart by identity; any other view is ignored.
        if (v == this.loginButton) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else if (v == this.registerButton) {
            startActivity(new Intent(this, JoinInActivity.class));
        }
    }

    private void initPageFragments() {
        this.pageContainers = new FrameLayout[6];
        // Fragments and container ids are matched by index: fragment i goes into container i under
        // the tag GuidePageFragment plus i.
        this.pageFragments = new GuidePageFragment[]{GuidePage1Fragment.newInstance(), GuidePage2Fragment.newInstance(), GuidePage3Fragment.newInstance(), GuidePage4Fragment.newInstance(), GuidePage5Fragment.newInstance(), GuidePage6Fragment.newInstance()};
        int[] pageIds = new int[]{R.id.pager_content_1, R.id.pager_content_2, R.id.pager_content_3, R.id.pager_content_4, R.id.pager_content_5, R.id.pager_content_6};
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 6; i++) {
            this.pageContainers[i] = (FrameLayout) findViewById(pageIds[i]);
            fragmentTransaction.replace(pageIds[i], this.pageFragments[i], "GuidePageFragment" + i);
        }
        fragmentTransaction.commit();
    }

    /**
     * position is the page on the left of the scroll and v is the offset from 0 to 1, so the left
     * container fades out as the right one fades in. Example: position 2 with v 0.3 gives alpha
     * 0.7 on container 2 and 0.3 on container 3. On page 0 the shop panel slides back, and on any
     * later page it slides aside.
     */
    @Override
    public void onPageScrolled(int position, float v, int i1) {
        switch (position) {
            case 0:
                this.shopPanelSlider.a();
                this.pageContainers[position].setAlpha(1.0f - v);
                this.pageContainers[position + 1].setAlpha(v);
                return;
            // The last page has no container at position + 1, so only its own alpha changes.
            case 5:
                this.shopPanelSlider.b();
                this.pageContainers[position].setAlpha(1.0f - v);
                return;
            default:
                this.shopPanelSlider.b();
                this.pageContainers[position].setAlpha(1.0f - v);
                this.pageContainers[position + 1].setAlpha(v);
                return;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // All containers are hidden first so that only the selected one stays visible, whatever
        // pages a fast swipe skipped.
        for (View v : this.pageContainers) {
            v.setVisibility(View.GONE);
        }
        this.pageContainers[position].setVisibility(View.VISIBLE);
        // Called on each selection, so the fragment is notified on repeat visits too.
        this.pageFragments[position].onPageShown();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it leaves the screen.
        if (this.drawerLayout.isDrawerOpen(8388611)) {
            this.drawerLayout.closeDrawer(8388611);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Finishes only on the finish_guide message, which SplashActivity.onShopLoaded posts after
     * storing a shop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MainEvent mainEvent) {
        if (mainEvent.message == "finish_guide") {
            finish();
        }
    }
}
