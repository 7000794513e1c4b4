/*
 * Shows a six-page introduction with login and register buttons, and stacks six content
 * containers, each holding a guide fragment, under the pager. Scrolling the ViewPager cross-fades
 * the two neighbouring containers. It also slides the all-shop container back in on the first page
 * and out on the later ones. Selecting a page leaves only that page's container visible and
 * replays its fragment's animation. The all-shop container lives in a DrawerLayout whose WebView
 * loads a URL once at creation, and Back closes that drawer before leaving. A broadcast receiver
 * stays registered from onCreate to onDestroy.
 */
package com.dornevik.wxd;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.base.BaseActivity;
import com.dornevik.wxd.login.JoinInActivity;
import com.dornevik.wxd.login.NewLoginActivity;
import com.dornevik.wxd.utils.webutil.WebViewLoader;
import com.dornevik.wxd.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用介绍页面（注册）
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	// 广播-结束应用导航页
	private final BroadcastReceiver finishGuideReceiver = new FinishGuideReceiver(this);
	
	// 1.说明页
	private ViewPager viewPager; // 导航页
	private Button registerButton; // 注册
	private Button loginButton; // 登录
	private CirclePageIndicator pageIndicator;
	
	// 2.所有行业抽屉
	DrawerLayout drawerLayout;

	private WebView shopWebView;
	ImageView shopWebBack;
	/**
	 * Moves the all-shop container from onPageScrolled; it is created in initAllShopView, so it is
	 * null until onCreate reaches that call.
	 */
	private ShopDrawerSlider shopSlider;
	
	/**
	 * Six overlaid containers, one per guide page, whose alpha and visibility follow the page
	 * callbacks; pagerContentN belongs to pager position N-1.
	 */
	private FrameLayout pagerContent1;
	private FrameLayout pagerContent2;
	private FrameLayout pagerContent3;
	private FrameLayout pagerContent4;
	private FrameLayout pagerContent5;
	private FrameLayout pagerContent6;
	
	/**
	 * Fragments placed into the matching pagerContent containers; onPageSelected calls
	 * playAnimation on the one for the selected page.
	 */
	private GuidePageFragment page1Fragment;
	private GuidePageFragment page2Fragment;
	private GuidePageFragment page3Fragment;
	private GuidePageFragment page4Fragment;
	private GuidePageFragment page5Fragment;
	private GuidePageFragment page6Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// Registered on the application's broadcast manager for the ACTION_FINISH_GUIDE action;
		// the matching unregister in onDestroy keeps the receiver from outliving this activity.
		WXDApplication.getInstance().getBroadcastManager()
				.registerReceiver(finishGuideReceiver, new IntentFilter("ACTION_FINISH_GUIDE"));

		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		
		loginButton = (Button) this.findViewById(R.id.guide_btn_login);
		registerButton = (Button) this.findViewById(R.id.guide_btn_register);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// 设置导航页
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> pages = new ArrayList<View>();

		// Each page inflates the same title layout with no parent, so the adapter can add it to
		// the pager itself later; only page 1 has its title recoloured to the theme primary
		// colour.
		View page1 = inflater.inflate(R.layout.guide_page_title, null);
		TextView title1 = (TextView) page1.findViewById(R.id.guide_pager_title);

		int normalColor = getResources().getColor(R.color.theme_primary_color);
		title1.setTextColor(normalColor);
		title1.setText(R.string.guide_page1_title);
		TextView subtitle1 = ((TextView) page1.findViewById(R.id.guide_pager_subtitle));
		subtitle1.setText(R.string.guide_page1_subtitle);
		pages.add(page1);
		
		View page2 = inflater.inflate(R.layout.guide_page_title, null);
		TextView title2 = (TextView) page2.findViewById(R.id.guide_pager_title);
		title2.setText(R.string.guide_page2_title);
		TextView subtitle2 = ((TextView) page2.findViewById(R.id.guide_pager_subtitle));
		subtitle2.setText(R.string.guide_page2_subtitle);
		pages.add(page2);
		
		View page3 = inflater.inflate(R.layout.guide_page_title, null);
		TextView title3 = (TextView) page3.findViewById(R.id.guide_pager_title);
		title3.setText(R.string.guide_page3_title);
		TextView subtitle3 = ((TextView) page3.findViewById(R.id.guide_pager_subtitle));
		subtitle3.setText(R.string.guide_page3_subtitle);
		pages.add(page3);
		
		View page4 = inflater.inflate(R.layout.guide_page_title, null);
		TextView title4 = (TextView) page4.findViewById(R.id.guide_pager_title);
		title4.setText(R.string.guide_page4_title);
		TextView subtitle4 = ((TextView) page4.findViewById(R.id.guide_pager_subtitle));
		subtitle4.setText(R.string.guide_page4_subtitle);
		pages.add(page4);
		
		View page5 = inflater.inflate(R.layout.guide_page_title, null);
		TextView title5 = (TextView) page5.findViewById(R.id.guide_pager_title);
		title5.setText(R.string.guide_page5_title);
		TextView subtitle5 = ((TextView) page5.findViewById(R.id.guide_pager_subtitle));
		subtitle5.setText(R.string.guide_page5_subtitle);
		pages.add(page5);
		
		View page6 = inflater.inflate(R.layout.guide_page_title, null);
		TextView title6 = (TextView) page6.findViewById(R.id.guide_pager_title);
		title6.setText(R.string.guide_page6_title);
		TextView subtitle6 = ((TextView) page6.findViewById(R.id.guide_pager_subtitle));
		subtitle6.setText(R.string.guide_page6_subtitle);
		pages.add(page6);

		// The adapter keeps these six views for the whole activity, so a page scrolled back into
		// range reuses its view instead of inflating a new one.
		viewPager.setAdapter(new GuidePagerAdapter(pages));
		
		// Page 滚动指示器
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		// Page callbacks are listened for on the indicator rather than on viewPager directly, so
		// onPageScrolled and onPageSelected below arrive through it.
		pageIndicator.setOnPageChangeListener(this);
		
		// 初始化所有行业视图：Drawer布局，WebView
		initAllShopView();
		
		// 页面Fragment初始化
		initPagerFragments();
		// ViewPager does not report onPageSelected for its starting page, so container 1 is shown
		// here by hand. This has to follow initPagerFragments, which is what assigns
		// pagerContent1.
		pagerContent1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化所有行业视图
	 */
	private void initAllShopView() {
		// Wires the drawer: the back button, the drawer listener, the slider over the container
		// and its toggle, and click handlers on both. Only then does it start loading the
		// all_open_shop_url string into the WebView.
		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		
		shopWebView = (WebView) findViewById(R.id.all_shop_web);
		shopWebBack = (ImageView) findViewById(R.id.all_shop_web_back);
		shopWebBack.setOnClickListener(new AllShopBackListener(this));
		
		drawerLayout.setDrawerListener(new AllShopDrawerListener(this));
		View shopContainer = findViewById(R.id.all_shop_container);
		View shopToggle = findViewById(R.id.all_shop_toggle);
		shopSlider = new ShopDrawerSlider(shopContainer, shopToggle);
		shopContainer.setOnClickListener(new AllShopContainerClick(this));
		shopToggle.setOnClickListener(new AllShopToggleClick(this));
		
		new WebViewLoader(this, shopWebView, true).loadUrl(getString(R.string.all_open_shop_url));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WXDApplication.getInstance().getBroadcastManager().unregisterReceiver(finishGuideReceiver);
	}

	/**
	 * 按钮点击跳转
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the two stored buttons; a click from any other
		// view does nothing.
		if (v == loginButton) {
			startActivity(new Intent(this, NewLoginActivity.class));
		} else if (v == registerButton) {
			startActivity(new Intent(this, JoinInActivity.class));
		}
	}

	/**
	 * 引导页
	 * 
	 */
	private final class GuidePagerAdapter extends PagerAdapter {

		/**
		 * Prebuilt page views, where the list index is the pager position.
		 */
		private List<View> pages;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view from the pager without discarding it, so instantiateItem can
			// add the same instance again.
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject is a
			// plain identity check.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Tracks whether the all-shop container is at its resting position and animates its horizontal
	 * translation. The expanded flag means the many calls from onPageScrolled start an animation
	 * only on a real change of state.
	 */
	private class ShopDrawerSlider {

		/**
		 * Widths are read on the first slideOut and then cached; a width that is still 0 because
		 * the view is not yet laid out is read again on the next call.
		 */
		private int slideWidth;
		private int contentWidth;

		/**
		 * Animation length in milliseconds, used for both directions.
		 */
		private int animDuration = 200;
		/**
		 * Starts true because the container begins untranslated.
		 */
		private boolean expanded = true;

		private View shopView;
		private View toggleView;

		public ShopDrawerSlider(View view, View toggle) {
			shopView = view;
			toggleView = toggle;
		}

		public void showContent() {
			if (!expanded) {
				expanded = true;
				// Returns the container to translation 0 from wherever slideOut left it.
				shopView.animate().translationX(0).setDuration(animDuration);
			}
		}

		public void slideOut() {
			if (expanded) {
				if (slideWidth == 0) {
					slideWidth = shopView.getWidth();
				}
				if (contentWidth == 0) {
					contentWidth = toggleView.getWidth();
				}
				expanded = false;
				// Moves the container left by its width minus the toggle's width. For a 300 px
				// container and a 40 px toggle, translationX becomes -260, so only 40 px of it
				// stay within its original bounds.
				shopView.animate().translationX(-(slideWidth - contentWidth)).setDuration(animDuration);
			}
		}
	}

	/**
	 * 初始化各个页的内容
	 */
	private void initPagerFragments() {
		// Looks up the six containers and puts a fresh fragment into each with replace, all in one
		// transaction; the tags GuidePageFragment1 to 6 let the fragment manager find them by
		// name.
		pagerContent1 = (FrameLayout) findViewById(R.id.pager_content_1);
		pagerContent2 = (FrameLayout) findViewById(R.id.pager_content_2);
		pagerContent3 = (FrameLayout) findViewById(R.id.pager_content_3);
		pagerContent4 = (FrameLayout) findViewById(R.id.pager_content_4);
		pagerContent5 = (FrameLayout) findViewById(R.id.pager_content_5);
		pagerContent6 = (FrameLayout) findViewById(R.id.pager_content_6);
		
		page1Fragment = GuidePage1Fragment.newInstance();
		page2Fragment = GuidePage2Fragment.newInstance();
		page3Fragment = GuidePage3Fragment.newInstance();
		page4Fragment = GuidePage4Fragment.newInstance();
		page5Fragment = GuidePage5Fragment.newInstance();
		page6Fragment = GuidePage6Fragment.newInstance();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.pager_content_1, page1Fragment, "GuidePageFragment1");
		transaction.replace(R.id.pager_content_2, page2Fragment, "GuidePageFragment2");
		transaction.replace(R.id.pager_content_3, page3Fragment, "GuidePageFragment3");
		transaction.replace(R.id.pager_content_4, page4Fragment, "GuidePageFragment4");
		transaction.replace(R.id.pager_content_5, page5Fragment, "GuidePageFragment5");
		transaction.replace(R.id.pager_content_6, page6Fragment, "GuidePageFragment6");

		// commit() is asynchronous, so the fragments attach on a later main-thread pass, not
		// before this method returns.
		transaction.commit();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// position is the left page of the pair on screen, and positionOffset runs from 0 to 1
		// toward the next page. For example, position 1 with offset 0.25 gives container 2 alpha
		// 0.75 and container 3 alpha 0.25.
		if (position == 0) {
			// The all-shop container is brought back only while the first page is the left one;
			// from position 1 on it is slid out.
			shopSlider.showContent();
			pagerContent1.setAlpha(1 - positionOffset);
			pagerContent2.setAlpha(positionOffset);
		} else if (position == 1) {
			shopSlider.slideOut();
			pagerContent2.setAlpha(1 - positionOffset);
			pagerContent3.setAlpha(positionOffset);
		} else if (position == 2) {
			shopSlider.slideOut();
			pagerContent3.setAlpha(1 - positionOffset);
			pagerContent4.setAlpha(positionOffset);
		} else if (position == 3) {
			shopSlider.slideOut();
			pagerContent4.setAlpha(1 - positionOffset);
			pagerContent5.setAlpha(positionOffset);
		} else if (position == 4) {
			shopSlider.slideOut();
			pagerContent5.setAlpha(1 - positionOffset);
			pagerContent6.setAlpha(positionOffset);
		} else if (position == 5) {
			shopSlider.slideOut();
			// The last page has no right neighbour, so only its own container fades.
			pagerContent6.setAlpha(1 - positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Shows exactly the selected container, replays its fragment's animation and sets the
		// other five to GONE; a position outside 0 to 5 changes nothing.
		switch (position) {
		case 0:
			pagerContent1.setVisibility(View.VISIBLE);
			page1Fragment.playAnimation();
			pagerContent2.setVisibility(View.GONE);
			pagerContent3.setVisibility(View.GONE);
			pagerContent4.setVisibility(View.GONE);
			pagerContent5.setVisibility(View.GONE);
			pagerContent6.setVisibility(View.GONE);
			break;
		case 1:
			pagerContent2.setVisibility(View.VISIBLE);
			page2Fragment.playAnimation();
			pagerContent1.setVisibility(View.GONE);
			pagerContent3.setVisibility(View.GONE);
			pagerContent4.setVisibility(View.GONE);
			pagerContent5.setVisibility(View.GONE);
			pagerContent6.setVisibility(View.GONE);
			break;
		case 2:
			pagerContent3.setVisibility(View.VISIBLE);
			page3Fragment.playAnimation();
			pagerContent1.setVisibility(View.GONE);
			pagerContent2.setVisibility(View.GONE);
			pagerContent4.setVisibility(View.GONE);
			pagerContent5.setVisibility(View.GONE);
			pagerContent6.setVisibility(View.GONE);
			break;
		case 3:
			pagerContent4.setVisibility(View.VISIBLE);
			page4Fragment.playAnimation();
			pagerContent1.setVisibility(View.GONE);
			pagerContent2.setVisibility(View.GONE);
			pagerContent3.setVisibility(View.GONE);
			pagerContent5.setVisibility(View.GONE);
			pagerContent6.setVisibility(View.GONE);
			break;
		case 4:
			pagerContent5.setVisibility(View.VISIBLE);
			page5Fragment.playAnimation();
			pagerContent1.setVisibility(View.GONE);
			pagerContent2.setVisibility(View.GONE);
			pagerContent3.setVisibility(View.GONE);
			pagerContent4.setVisibility(View.GONE);
			pagerContent6.setVisibility(View.GONE);
			break;
		case 5:
			pagerContent6.setVisibility(View.VISIBLE);
			page6Fragment.playAnimation();
			pagerContent1.setVisibility(View.GONE);
			pagerContent2.setVisibility(View.GONE);
			pagerContent3.setVisibility(View.GONE);
			pagerContent4.setVisibility(View.GONE);
			pagerContent5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onBackPressed() {
		// An open start-side drawer is closed first, so Back leaves the activity only when the
		// drawer is already closed.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
		
	}
	
}
