/*
 * Shows a bottom-anchored popup of ways to add products. Tapping an option returns its action
 * string as "action_type" with RESULT_OK, then slides the panel away. ShopManager flags decide
 * which options appear and how many columns they use. When the choose-from-market option is
 * offered, shake search is also set up: a detected shake plays a sound, loads a few subject goods
 * and shows them in a pager with an indicator. Background taps, the cancel item, back and option
 * picks all go through dismiss. dismiss closes an open search panel first; otherwise it plays the
 * hide animation once, and finish runs when that animation ends.
 */
package com.dornevik.wxd.business.goods.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.consumer.manager.ConsumerManager;
import com.dornevik.wxd.business.goods.adapter.GoodsPagerAdapter;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.goods.helper.ShakeSearchHelper;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.widget.CirclePageIndicator;
import com.youzan.analytics.Analytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductManagePopupActivity extends FragmentActivity implements View.OnClickListener {

    private Animation showAnimation;
    private Animation hideAnimation;

    private View content;
    private FrameLayout background;


    private SoundPool soundPool;
    /**
     * Maps 0 to the shake sound and 1 to the match sound; filled by the loading thread in
     * loadSounds.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * Created only by initSearchViews, so it stays null when the market option is not offered; the
     * lifecycle methods check for that.
     */
    private ShakeSearchHelper shakeHelper;
    private View searchView;
    private ViewPager resultPager;
    private List<FenXiaoGoodsItem> goodsItems;
    private View progressView;
    private View errorView;
    private CirclePageIndicator indicator;
    /**
     * Keeps the hide animation from starting twice, for example when the background is tapped
     * again during the slide-out.
     */
    private boolean exiting = false;

    private void initAnimations() {

        // Both animations move only vertically, by a fraction of the view's own height. Show
        // slides from one full height below into place, hide slides back down, and each takes 200
        // ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,1,TranslateAnimation.RELATIVE_TO_SELF,0);
        showAnimation.setDuration(200);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,1);
        hideAnimation.setDuration(200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_product_manage_more_option);
        // Full width and content height, pinned to the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        initAnimations();

        //外框，单击屏幕消失
        background = (FrameLayout) findViewById(R.id.popup_bg);
        // Any touch event on the frame, including the first down, dismisses; returning true
        // consumes it.
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        content = findViewById(R.id.popup_content);

        List<HunterItem> items = new ArrayList<HunterItem>();
        HunterView container = (HunterView) findViewById(R.id.hunter_view);
        // Starts at 3 and loses one column for each option withheld. With the market option
        // allowed but release not allowed, two items show in two columns.
        int columnNum=3;
        boolean hasFx = ShopManager.getInstance().isEnterpriseEnabled();
        if (hasFx) {
            if (ShopManager.getInstance().canChooseMarketProducts()) {
                items.add(new HunterItem(R.string.add_goods_choose_product, R.drawable.img_choose_sale));
                initSearchViews();
            }else {
                columnNum--;
            }
            items.add(new HunterItem(R.string.add_goods_enterprise_product, R.drawable.img_enterprise_product));
            if(ShopManager.getInstance().canReleaseProducts()){
                items.add(new HunterItem(R.string.add_goods_self_support_product, R.drawable.release_product));
            }else {
                columnNum--;
            }
            container.setHunterItemList(items);
            container.setColumnNum(columnNum);
        } else {
                items.add(new HunterItem(R.string.add_goods_choose_product, R.drawable.img_choose_sale));
                items.add(new HunterItem(R.string.add_goods_self_support_product, R.drawable.release_product));
                container.setHunterItemList(items);
                container.setColumnNum(2);

            initSearchViews();
        }
        container.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem aveItem) {
                // Clicks are routed by icon resource, so each option's drawable must stay unique.
                switch (aveItem.getIconRes()) {
                    case R.drawable.img_choose_sale:
                        finishWithAction("ACTION_MARKET_FX");
                        break;
                    case R.drawable.img_enterprise_product:
                        finishWithAction("ACTION_ENTERPRISE");
                        break;
                    case R.drawable.release_product:
                        finishWithAction("ACTION_RELEASE_PRODUCT");
                        break;
                    default:
                        break;
                }

            }

        });
        container.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancelClicked() {
                dismiss();
            }
        });

        content.setAnimation(showAnimation);
        content.startAnimation(showAnimation);

        // onAnimationEnd holds this activity's only finish call, so the popup closes only after
        // the slide-out completes.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void dismiss() {
        // An open search panel is closed first; a second dismiss then slides the popup out.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            hideShakeView();
        } else if (!exiting) {
            exiting = true;
            content.setAnimation(hideAnimation);
            content.startAnimation(hideAnimation);
        }
    }

    private void finishWithAction(String action) {
        Intent intent = new Intent();
        // The result is set before the animation starts, so it is already in place when finish
        // runs.
        intent.putExtra("action_type", action);
        setResult(RESULT_OK, intent);
        dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake listening stops whenever the activity pauses.
        if (shakeHelper != null) {
            shakeHelper.stopListening();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (shakeHelper != null) {
            shakeHelper.startListening();
        }
    }

    private void loadSounds() {
        // At most two sounds play at once, on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        //在新线程里载入音效
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    soundIds.put(0, soundPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
                    soundIds.put(1, soundPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    private void initSearchViews() {
        loadSounds();
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        progressView = findViewById(R.id.search_progress_view);
        errorView = findViewById(R.id.shake_result_error);

        resultPager = ((ViewPager) findViewById(R.id.search_result_view));
        searchView = findViewById(R.id.shake_search_view);
        // The search panel consumes every touch, so taps on it never reach the background's
        // dismiss listener.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.shake_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                hideShakeView();
            }
        });

        shakeHelper = new ShakeSearchHelper(this);
        shakeHelper.setShakeListener(new ShakeSearchHelper.ShakeListener() {
            @Override
            public void onShake() {
                onShakeDetected();
            }
        });
    }

    private void hideShakeView() {
        // Detection resumes here because onShakeDetected stopped it.
        shakeHelper.startListening();
        searchView.setVisibility(View.GONE);
    }

    public void onShakeDetected() {
        // Listening stops so more shakes cannot restart a search mid-load. The shake sound plays
        // at rate 1.2, and only the progress view is shown in the panel.
        shakeHelper.stopListening();
        soundPool.play(soundIds.get(0), 1, 1, 0, 0, 1.2f);
        searchView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        resultPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);

        loadGoods();
    }

    public void onSearchFinished(boolean error) {
        // Detection resumes after either outcome. An error shows the error view; success plays the
        // match sound and shows the pager and indicator. Progress is hidden in both cases.
        shakeHelper.startListening();
        if (error) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
            resultPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }
        progressView.setVisibility(View.GONE);
    }

    //摇一摇数据统计
    private void loadGoods() {
        // An analytics event "shake_mobile" carrying the account and type "choose_product" is sent
        // before the goods request.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", ConsumerManager.getInstance().getAccount());
        map.put("type", "choose_product");
        Analytics.getInstance().getTracker().trackEvent("shake_mobile", map);

        HashMap<String, String> data = new HashMap<String, String>();
        // Requests 6 items of subject 95, limited to the listed fields.
        data.put("item_num", "6");
        data.put("subject_id", "95");
        data.put("fields", "kdt_id,kdt_goods_id,name,alias,fx_price,average_fx_price,price,average_profit,image");
        GoodsApi.getInstance().loadSubjectGoods(this, data,
                new ApiCallback<List<FenXiaoGoodsItem>>() {
                    @Override
                    public boolean onError(ApiError error) {
                        // Any request error ends the search in the error state.
                        onSearchFinished(true);
                        return true;
                    }

                    @Override
                    public void onSuccess(List<FenXiaoGoodsItem> list, int page) {
                        showGoods(list);
                    }
                });
    }


    private void showGoods(List<FenXiaoGoodsItem> goodsItems) {
        this.goodsItems = goodsItems;
        // A null or empty list is treated like a request error.
        if (null == this.goodsItems || this.goodsItems.isEmpty()) {
            onSearchFinished(true);
            return;
        }

        GoodsPagerAdapter adapter = new GoodsPagerAdapter(this, this.goodsItems);
        resultPager.setAdapter(adapter);
        // The indicator is bound only after the pager has its adapter.
        indicator.setViewPager(resultPager);
        onSearchFinished(false);
    }

}
