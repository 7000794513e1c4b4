/*
 * Shows a bottom-anchored popup of product-adding options and, when the shake panel is set up, a
 * shake-to-discover panel of recommended goods. onCreate builds the option grid from ShopSession
 * flags, slides the content in and routes item clicks to returnResult, which stores an
 * "action_type" extra with RESULT_OK. Background touches, cancel, back, onClick and returnResult
 * all call dismiss, which hides an open shake panel first and otherwise plays the slide-out once;
 * its end callback finishes the activity. A detected shake calls startSearchProduct, which shows
 * progress and requests items. The request then ends in showProducts or stopSearchProduct, which
 * restarts the detector and shows either the result pager or the error view.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.widget.CirclePageIndicator;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.SearchResultPagerAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.helper.ShakeDetector;
import com.youzan.mobile.analytics.AnalyticsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductManagePopupActivity extends FragmentActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_SHOW_ITEMS = 16;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private FrameLayout popupBackground;
    private View popupContent;

    private View shakeSearchView;
    private View searchProgressView;
    private View shakeResultErrorView;
    private CirclePageIndicator pageIndicator;
    private ViewPager searchResultPager;

    private ShakeDetector shakeSensor;

    private List<FenXiaoGoodsItem> products;

    private void initAnimations() {
        // Moves the view from one full height of its own below its place (Y delta 1.0) up to its
        // place over 200 ms, so the content rises from the bottom edge.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(200);

        // The reverse move, from its place down by its own height, so it leaves through the bottom
        // edge before onAnimationEnd finishes the activity.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideOutAnimation.setDuration(200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_product_manage_more_option);

        // Full-width, content-height window pinned to the bottom, so the popup sits as a sheet at
        // the bottom of the screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        initAnimations();

        popupBackground = (FrameLayout) findViewById(R.id.popup_bg);
        // Any touch on the background closes the popup, and returning true consumes the event.
        popupBackground.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        popupContent = findViewById(R.id.popup_content);

        HunterView hunterView = (HunterView) findViewById(R.id.hunter_view);
        List<HunterItem> listItems = new ArrayList<HunterItem>();

        // 如果企业身份，检测权限，添加相应功能
        if (ShopSession.getInstance().isEnterpriseShop()) {
            // Starts at the three possible items and drops by one for each disabled optional item,
            // so it matches the item count. For example, choose-sale off and self-support on gives
            // two items in two columns.
            int columnNum = 3;
            if (ShopSession.getInstance().isChooseSaleEnabled()) {
                // 面市分销款
                listItems.add(
                        new HunterItem(R.string.add_goods_choose_product, R.drawable.img_choose_sale));
                // The shake panel is only set up when the choose-sale item is offered. Otherwise
                // shakeSensor and shakeSearchView stay null, which onStart, onPause and dismiss
                // check for.
                initShakeView();
            } else {
                columnNum--;
            }

            // 发布精选
            listItems.add(new HunterItem(R.string.add_goods_enterprise_product, R.drawable.img_enterprise_product));
            if (ShopSession.getInstance().isSelfSupportEnabled()) {
                listItems.add(
                        new HunterItem(R.string.add_goods_self_support_product,
                                R.drawable.release_product));
            } else {
                columnNum--;
            }

            hunterView.setHunterItemList(listItems);
            hunterView.setColumnNum(columnNum);
        } else {
            listItems.add(new HunterItem(R.string.add_goods_choose_product, R.drawable.img_choose_sale));
            listItems.add(
                    new HunterItem(R.string.add_goods_self_support_product, R.drawable.release_product));
            hunterView.setHunterItemList(listItems);
            hunterView.setColumnNum(2);

            initShakeView();
        }

        // Compares the clicked item's id with the drawable resource ids used to build the items
        // and maps each to an action string. Any other id does nothing.
        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem item) {
                int itemId = item.getId();
                if (itemId == R.drawable.img_choose_sale) {
                    returnResult("ACTION_MARKET_FX");
                } else if (itemId == R.drawable.release_product) {
                    returnResult("ACTION_RELEASE_PRODUCT");
                } else if (itemId == R.drawable.img_enterprise_product) {
                    returnResult("ACTION_ENTERPRISE");
                }
            }
        });
        hunterView.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });

        popupContent.setAnimation(slideInAnimation);
        popupContent.startAnimation(slideInAnimation);

        // Finishing waits for the slide-out to end, so the activity closes only after the 200 ms
        // animation. The content is hidden first so it does not flash back into place.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupContent.setVisibility(View.GONE);
                finish();
            }
        });
    }

    /**
     * Set once by dismiss so repeated taps or back presses do not restart the slide-out. It is
     * never reset because the activity finishes at the end of that animation.
     */
    private boolean isClosing = false;

    // Closes the shake search view first if it is showing, otherwise slides the popup out once.
    private void dismiss() {
        if (shakeSearchView != null && shakeSearchView.getVisibility() == View.VISIBLE) {
            hideSearchView();
        } else if (!isClosing) {
            isClosing = true;
            popupContent.setAnimation(slideOutAnimation);
            popupContent.startAnimation(slideOutAnimation);
        }
    }

    /**
     * The result is set before dismiss so it is already in place when finish runs at the end of
     * the slide-out.
     */
    private void returnResult(String action) {
        Intent intent = new Intent();
        intent.putExtra("action_type", action);

        setResult(Activity.RESULT_OK, intent);
        dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent, then closes like the other dismiss paths.
        VdsAgent.onClick(this, v);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null only when initShakeView never ran for this shop. The detector is stopped here and
        // started again in onStart.
        if (shakeSensor != null) {
            shakeSensor.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs before onStart, so when initShakeView was called the detector already
        // exists and starts listening here.
        if (shakeSensor != null) {
            shakeSensor.start();
        }
    }

    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    private void loadSounds() {
        // At most two streams at once on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

        // Loading runs on a background thread. Key 0 holds the shake sound played by
        // startSearchProduct, and key 1 holds the match sound played by stopSearchProduct on
        // success. On IOException only the stack trace is printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    soundIds.put(0,
                            soundPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
                    soundIds.put(1,
                            soundPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Finds the shake panel's views, hides the progress view and registers the shake listener. It
     * does not start the detector itself; onStart and hideSearchView do that.
     */
    private void initShakeView() {
        loadSounds();
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        searchProgressView = findViewById(R.id.search_progress_view);
        searchProgressView.setVisibility(View.GONE);
        shakeResultErrorView = findViewById(R.id.shake_result_error);
        searchResultPager = (ViewPager) findViewById(R.id.search_result_view);
        shakeSearchView = findViewById(R.id.shake_search_view);
        // Swallow touches so they do not reach the popup background.
        shakeSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The close button hides only the panel and keeps the popup open.
        findViewById(R.id.shake_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideSearchView();
            }
        });

        shakeSensor = new ShakeDetector(this);
        shakeSensor.setListener(new ShakeDetector.ShakeListener() {

            @Override
            public void onShake() {
                startSearchProduct();
            }
        });
    }

    /**
     * Restarts the detector that startSearchProduct stopped, so another shake can start a new
     * search once the panel is closed.
     */
    private void hideSearchView() {
        shakeSensor.start();
        shakeSearchView.setVisibility(View.GONE);
    }

    /**
     * Stops the detector first so further shakes cannot start overlapping requests while one is
     * running. It then plays the shake sound at 1.2x rate and shows the panel with only the
     * progress view visible.
     */
    public void startSearchProduct() {
        shakeSensor.stop();
        soundPool.play(soundIds.get(0), 1, 1, 0, 0, 1.2f);
        shakeSearchView.setVisibility(View.VISIBLE);
        searchProgressView.setVisibility(View.VISIBLE);
        shakeResultErrorView.setVisibility(View.GONE);
        searchResultPager.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);

        requestProducts();
    }

    /**
     * Re-arms the detector for the next shake. error true shows the error view; false plays the
     * match sound and reveals the pager with its indicator. Progress is hidden in both cases.
     */
    public void stopSearchProduct(boolean error) {
        shakeSensor.start();

        if (error) {
            shakeResultErrorView.setVisibility(View.VISIBLE);
        } else {
            soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1f);
            searchResultPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }

        searchProgressView.setVisibility(View.GONE);
    }

    /**
     * Logs an analytics event with the account and "choose_product" type, then asks GoodsApi for
     * recommended items. The query sets item_num to 6, subject_id to 95 and a fields list.
     */
    private void requestProducts() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", UserInfoStore.getInstance().getAccount());
        params.put("type", "choose_product");
        AnalyticsManager.getInstance()
                .trackEvent(this, "add_fx_goods_success", "", params);

        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("item_num", "6");
        queryParams.put("subject_id", "95");
        queryParams.put("fields",
                "kdt_id,kdt_goods_id,name,alias,fx_price,average_fx_price,price,average_profit,image");

        GoodsApi.getInstance().fetchRecommendItems(this, queryParams, new ApiCallback<List<FenXiaoGoodsItem>>() {
            @Override
            public boolean handleResponse(ResultStatus data) {
                stopSearchProduct(true);
                return true;
            }

            @Override
            public void onData(List<FenXiaoGoodsItem> dataList, int resultNum) {
                showProducts(dataList);
            }
        });
    }

    /**
     * Keeps the list in the field, then treats null or empty as an error. Otherwise it builds the
     * pager adapter, binds the indicator to the pager and takes the success path.
     */
    private void showProducts(List<FenXiaoGoodsItem> products) {
        this.products = products;

        if (this.products == null || this.products.isEmpty()) {
            stopSearchProduct(true);
        } else {
            SearchResultPagerAdapter resultAdapter = new SearchResultPagerAdapter(this,
                    this.products);
            searchResultPager.setAdapter(resultAdapter);
            pageIndicator.setViewPager(searchResultPager);
            stopSearchProduct(false);
        }

    }
}
