/*
 * Runs the app's main screen, which has a bottom bar of radio-button tabs and a picture-picking
 * flow that feeds the goods editor. Checking a tab ends in switchFragment, which hides the current
 * fragment and shows the one for the new tab, reusing instances by tag. onCreate sends a cold
 * start back through the launch intent and sends a "source" intent to login. Otherwise it builds
 * the tabs and starts the global-info, shop and update requests. onResume turns intent extras or
 * the static pending flags into a tab check and clears each one after use. onActivityResult chains
 * picker, camera and crop results through the shared URI lists and ends in openAddGoods.
 */
package com.dornevik.wxd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornevik.wxd.account.ui.NewLoginActivity;
import com.dornevik.wxd.business.push.ui.SingleLoginTipActivity;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.WxdShopModel;
import com.dornevik.wxd.common.network.api.WxdApi;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ImagePickerHelper;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.dornevik.wxd.goods.GoodsCache;
import com.dornevik.wxd.goods.ui.AddGoodsActivity;
import com.dornevik.wxd.market.ui.TabGoodsCompactFragment;
import com.dornevik.wxd.mine.update.UpdateHelper;
import com.dornevik.wxd.overview.api.OverviewApi;
import com.dornevik.wxd.overview.ui.TabShopFragment;
import com.dornevik.wxd.utils.ActivityManagerHelper;

import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends BaseActivity {
    /**
     * Static so they can be set without a reference to the running activity. onResume reads the
     * supplier, enterprise and customer-service flags, checks the matching tab and resets the
     * flag, so each request switches tabs once.
     */
    public static boolean pendingSupplierTab = false;
    public static boolean pendingEnterpriseTab = false;
    public static boolean pendingShopTab = false;
    public static boolean pendingCustomerServiceTab = false;

    public static GoodsCache cachedGoods = null;

    /** Id of the push notification for enterprise and supplier news, which opens this screen. */
    private static final int NOTIFY_ID_TAB_NEWS = 5;
    /** Id of the push notification that opens a web page. */
    private static final int NOTIFY_ID_WEB_PAGE = 7;
    /**
     * Request code for AddGoodsActivity, which openAddGoods starts.
     */
    private static final int REQUEST_RELEASE_PRODUCT = 20;

    /**
     * Request code for the picture-source dialog. Its result code tells the cases apart:
     * RESULT_CODE_ADD_PUBLIC for a gallery pick, REQUEST_CODE_ADD_MORE (reused as a result code)
     * for extra pictures, and RESULT_OK for the camera.
     */
    private static final int REQUEST_CODE_SHOW_LIST = 162;
    /**
     * A single request code serves every crop, both the camera crop and each step of the gallery
     * crop chain.
     */
    private static final int REQUEST_CODE_CROP_GOOGLE_PHOTO = 178;
    private static final int RESULT_CODE_ADD_PUBLIC = 164;
    private static final int REQUEST_CODE_ADD_MORE = 19;
    /**
     * Results under this code carry an "action_type" extra that picks the market, distribution or
     * enterprise tab, or starts takePhoto.
     */
    private static final int REQUEST_CODE_TABHOST = 0x10;

    /**
     * Put in front of each cropped file path so it has the same URI form as the picked pictures in
     * the lists.
     */
    private static final String SDCARD_IMG_URI = "file://";

    /**
     * Key in marketArgs; onActivityResult sets 0 for ACTION_MARKET_FX and 1 for
     * ACTION_MARKET_SHARE before checking the market tab.
     */
    private static final String MARKET_TYPE = "type_market";

    /** 是否经由 onNewIntent 进入的flag */
    private boolean fromNewIntent = false;

    private RadioButton shopTab;
    RadioButton enterpriseTab;
    RadioButton trendsTab;
    private RadioButton marketTab;
    RadioButton mineTab;
    /**
     * Filled by initMarketArgs with MARKET_TYPE 0; onActivityResult rewrites the type before
     * checking the market tab.
     */
    Bundle marketArgs = null;
    /**
     * The fragment switchFragment showed last; the next switch hides it.
     */
    private Fragment currentFragment = null;

    /**
     * Changed only through markActive and markInactive; none of the lifecycle methods here touch
     * it.
     */
    private boolean active = false;

    public boolean isActive() {
        return active;
    }

    public void markActive() {
        active = true;
    }

    public void markInactive() {
        active = false;
    }

    /**
     * Registered in onCreate for the local action ACTION_FINISH_TAB_MAIN and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver finishReceiver = new FinishReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false flag means the application's start-up has not completed. The package's launch
        // intent is started and this screen finishes, so the normal start-up runs before any tab
        // views are built.
        if (!WXDApplication.isAppInitialized()) {
            // 冷启动情况，重新执行启动流程
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
            this.finish();
        } else {
            setContentView(R.layout.activity_tab_main);
            // Other components close this screen by sending ACTION_FINISH_TAB_MAIN through the
            // application's LocalBroadcastManager.
            WXDApplication.getInstance().getBroadcastManager().registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_TAB_MAIN"));
            LogUtil.log("GeTuiSdk", "WXDApplication onCreate");

            // 带有 source 参数时跳转到登录页
            if (getIntent().hasExtra("source")) {
                NewLoginActivity.actionStart(this);
                finish();
            } else {
                // 加入Activity堆栈
                ActivityManagerHelper.getInstance().addActivity(this);

                // 启动第三方SDK
                WXDApplication.getInstance().initSdks();

                // Runs before initTabs, so marketArgs is not null once tab checks start reaching
                // the tab listener.
                initMarketArgs();
                initTabs();
                loadHomeData();
                loadShopData();
                // Uses the same condition that makes the enterprise tab visible in initTabs.
                if (WxdShopModel.isShowEnterprise()) {
                    loadMineData();
                }
                loadShopInfo();

                // 检查升级
                UpdateHelper.checkUpdate(this, new AppUpdateListener(this));
            }
        }
    }

    /**
     * Only delegates to the superclass; no state of this screen is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initMarketArgs() {
        marketArgs = new Bundle();
        marketArgs.putInt(MARKET_TYPE, 0);
    }

    /**
     * 初始化底部导航栏
     */
    private void initTabs() {
        // The listener is attached before any tab is checked, so the first setChecked below
        // already reaches it.
        RadioGroup tabBottom = (RadioGroup) findViewById(R.id.tab_bottom);
        tabBottom.setOnCheckedChangeListener(new TabCheckedChangeListener(this));

        shopTab = (RadioButton) findViewById(R.id.rb_tab_shop);
        // Because the listener is already set, checking the shop tab shows its fragment when the
        // screen opens.
        shopTab.setChecked(true);

        enterpriseTab = (RadioButton) findViewById(R.id.rb_tab_enterprise);

        marketTab = (RadioButton) findViewById(R.id.rb_tab_market);

        trendsTab = (RadioButton) findViewById(R.id.rb_tab_trends);

        mineTab = (RadioButton) findViewById(R.id.rb_tab_mine);

        // The market and trends tabs are shown or hidden together; onResume hides both again if
        // the market is turned off later.
        if (WxdShopModel.isShowMarket()) {
            marketTab.setVisibility(View.VISIBLE);
            trendsTab.setVisibility(View.VISIBLE);
        } else {
            marketTab.setVisibility(View.GONE);
            trendsTab.setVisibility(View.GONE);
        }

        if (WxdShopModel.isShowEnterprise()) {
            enterpriseTab.setVisibility(View.VISIBLE);
        } else {
            enterpriseTab.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up one fragment instance per class, using the simple class name as its tag. It creates
     * the instance only when none is found and adds it to tab_content once, then hides the
     * previous fragment and shows the new one in a single transaction. For example, going from
     * shop to market finds or creates "TabGoodsCompactFragment", merges the MARKET_TYPE value into
     * it, hides the shop fragment and shows the goods one.
     */
    public void switchFragment(Class<? extends Fragment> clazz, Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        final String fragmentTag = clazz.getSimpleName();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) { // 未找到实例，新建实例
            // newInstance needs a public no-argument constructor; the two reflection exceptions
            // are only printed.
            try {
                fragment = clazz.newInstance();
                fragment.setArguments(args); //能使用Fragment.getArguments方法获取create时使用的参数
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Also runs for a reused instance, so it sees the latest values, such as MARKET_TYPE 1
        // replacing an earlier 0. For a new instance it merges the same keys that setArguments
        // already gave it.
        if (args != null && !args.isEmpty()) {    //若该Fragment有外部参数，传入此Fragment
            fragment.getArguments().putAll(args);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 隐藏当前显示的Fragemnt
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // 该Fragment尚未被加入FragmentManager时添加
        if (!fragment.isAdded()) {
            // 若该Fragment被add时传入tag，之后操作必须提供这个tag，否则重建实例
            transaction.add(R.id.tab_content, fragment, fragmentTag);
        }
        transaction.show(fragment);

        // 保存当前Fragment
        currentFragment = fragment;
        // Keeps typed references to the goods and shop fragments, so onActivityResult and onResume
        // can call them directly.
        if (fragment instanceof TabGoodsCompactFragment) {
            goodsFragment = (TabGoodsCompactFragment) fragment;
        }

        if (fragment instanceof TabShopFragment)
            shopFragment = (TabShopFragment) fragment;

        // Allowing state loss lets a switch happen after onSaveInstanceState without an exception,
        // but that switch may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Lets onResume skip the forced-logout tip. getIntent is not replaced here, so onResume
        // still reads the extras of the intent that created the screen.
        fromNewIntent = true;
        // A CLEAR_TOP intent without "create_tab_main" sends the user to login and closes this
        // screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            if (!intent.hasExtra("create_tab_main")) {
                NewLoginActivity.actionStart(this);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 带有source参数时跳转到登陆页
        if (getIntent().hasExtra("source")) {
            NewLoginActivity.actionStart(this);
            finish();
        } else if (!UserSession.isLoggedIn() && !fromNewIntent) {
            SingleLoginTipActivity.actionStart(this, "帐号强制退出(TabMain OnResume)");
        } else {
            // Each extra is removed after use and its pending flag is cleared, so a later resume
            // does not switch again. The three checks run in turn, so the last one wins. For
            // example, for_supplier true together with pendingEnterpriseTab true first checks
            // trends and then leaves enterprise checked.
            if (getIntent().hasExtra("for_supplier") && getIntent().getBooleanExtra("for_supplier", false)) {
                // 趋势Tab
                trendsTab.setChecked(true);
                pendingSupplierTab = false;
                getIntent().removeExtra("for_supplier");
            } else if (pendingSupplierTab) {
                // 趋势Tab
                pendingSupplierTab = false;
                trendsTab.setChecked(true);
            }
            if (getIntent().hasExtra("for_enterprise") && getIntent().getBooleanExtra("for_enterprise", false)) {
                // 企业Tab
                enterpriseTab.setChecked(true);
                pendingEnterpriseTab = false;
                getIntent().removeExtra("for_enterprise");
            } else if (pendingEnterpriseTab) {
                // 企业Tab
                pendingEnterpriseTab = false;
                enterpriseTab.setChecked(true);
            }
            if (getIntent().hasExtra("for_customer_service") && getIntent().getBooleanExtra("for_customer_service", false)) {
                // 服务Tab
                mineTab.setChecked(true);
                pendingCustomerServiceTab = false;
                getIntent().removeExtra("for_customer_service");
            } else if (pendingCustomerServiceTab) {
                // 服务Tab
                pendingCustomerServiceTab = false;
                mineTab.setChecked(true);
            }

            // The market may have been turned off since onCreate. The selection moves to the shop
            // tab before the market tab is hidden, so a hidden tab does not stay checked.
            if (!WxdShopModel.isShowMarket()) {
                if (marketTab.isChecked()) {
                    shopTab.setChecked(true);
                }
                marketTab.setVisibility(View.GONE);
                trendsTab.setVisibility(View.GONE);
            }

            // Clears the tab-news and web-page notifications, and the one with id 17, every time
            // this screen resumes.
            NotificationHelper.cancelNotification(this, NOTIFY_ID_TAB_NEWS);
            NotificationHelper.cancelNotification(this, NOTIFY_ID_WEB_PAGE);
            NotificationHelper.cancelNotification(this, 17);

            // Refreshes the shop fragment only when it exists and its tab is the one showing.
            if (null != shopFragment && shopTab.isChecked()) {
                shopFragment.refreshShopTitle();
                shopFragment.onRefresh();
            }
            // Asks for the startup ad on each resume as long as initialDataLoaded is false.
            if (!initialDataLoaded) {
                loadStartupAd();
            }
        }
    }

    private void loadStartupAd() {
        WxdApi.getInstance().fetchAlertAd(this, new StartupAdLoadListener(this));
    }

    /**
     * Package-visible holder for the popup that showAdPopup builds; each call replaces it.
     */
    PopupWindow adPopup;

    /**
     * Builds a full-screen popup with the ad image, a shadow and a close button, and gives each a
     * listener. The image is loaded with AdImageLoadListener. This method does not itself call
     * showAtLocation or showAsDropDown on the popup.
     */
    private void showAdPopup(String adLink, String adImage) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View rootView = layoutInflater.inflate(R.layout.main_ad_popup, null);

        rootView.findViewById(R.id.popup_shadow_bg)
                .setOnClickListener(new AdShadowClickListener(this));

        ImageView adClose = (ImageView) rootView.findViewById(R.id.ad_close);
        ImageView adImg = (ImageView) rootView.findViewById(R.id.ad_img);

        adClose.setOnClickListener(new AdCloseClickListener(this));

        adImg.setOnClickListener(new AdImageClickListener(this, adLink));

        // Focusable is true, so key presses such as back go to the popup while it is up;
        // setOutsideTouchable(false) below keeps outside touches from dismissing it.
        adPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        adPopup.setTouchable(true);
        adPopup.setOutsideTouchable(false);
        // Gives the window a background drawable with no bitmap, so it has a background without
        // drawing anything.
        adPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        adPopup.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        ImageLoader.getInstance()
                .createRequest(this)
                .load(adImage)
                .into(adImg, new AdImageLoadListener(this))
                .show();
    }

    /**
     * shopFragment and goodsFragment are set only by switchFragment, so they stay null until their
     * tab has been shown once.
     */
    private TabShopFragment shopFragment;
    private TabGoodsCompactFragment goodsFragment;
    /**
     * Package-visible; while it is false, every onResume calls loadStartupAd.
     */
    boolean initialDataLoaded = false;

    private void loadHomeData() {
        WxdApi.getInstance().fetchGlobalInfo(this, new HomeLoadListener(this));
    }

    private void loadMineData() {
        // The enterprise tab's fragment (mine.ui.TabEnterpriseFragment) loads its own data.
    }

    private void loadShopData() {
        // The push client registers itself with the server once the push SDK hands it a client id
        // (business.push.GeTuiPushReceiver).
    }

    /**
     * cameraImagePath is the temp file takePhoto creates for the camera. croppedImagePath is the
     * target of the latest crop and gets a new temp file for each crop.
     */
    private String cameraImagePath;
    private String croppedImagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("TabMainActivity -- onActivityResult");

        // The outcome is chosen first by request code and then by result code; the crop branch can
        // start another crop, so a gallery selection is cropped one picture per round trip.
        if (REQUEST_CODE_TABHOST == requestCode) {
            if (RESULT_OK == resultCode && data != null) {
                String action = data.getStringExtra("action_type");
                if ("ACTION_MARKET_FX".equals(action)) {
                    // 切换到"我进的货"Tab
                    marketArgs.putInt(MARKET_TYPE, 0);
                    // TODO 加上动画效果
                    marketTab.setChecked(true);
                    // Called after the market tab is checked, so the fragment reloads with the
                    // MARKET_TYPE just set.
                    goodsFragment.refreshGoods();
                } else if ("ACTION_MARKET_SHARE".equals(action)) {
                    // 切换到分销Tab
                    marketArgs.putInt(MARKET_TYPE, 1);
                    // TODO 加上动画效果
                    marketTab.setChecked(true);
                    goodsFragment.refreshGoods();
                } else if ("ACTION_RELEASE_PRODUCT".equals(action)) { // 发布新宝贝
                    takePhoto();
                } else if ("ACTION_ENTERPRISE".equals(action)) { // 切换到企业Tab
                    enterpriseTab.setChecked(true);
                }
            }
        } else if (REQUEST_CODE_SHOW_LIST == requestCode) {
            if (RESULT_CODE_ADD_PUBLIC == resultCode) {
                // The gallery selection is kept in selectedPicUris, and a dialog asks whether to
                // crop or keep the originals; CropChoiceListener handles the answer.
                selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                String[] items = getResources().getStringArray(R.array.crop_or_original_array);
                DialogUtils.createBuilder(this).setItems(items, new CropChoiceListener(this)).show();
            } else if (REQUEST_CODE_ADD_MORE == resultCode) {
                // Extra pictures are appended to pickedUris as they are, without cropping.
                pickedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (Activity.RESULT_OK == resultCode) { //照相返回
                // Marks the crop that follows as a camera crop, so the crop branch opens the
                // editor instead of looking for the next gallery picture.
                takingPhoto = true;

                croppedImagePath = ShopFileUtil.createTempImageFile().getPath();
                ImagePickerHelper.cropImage(this, "file://" + cameraImagePath, croppedImagePath, REQUEST_CODE_CROP_GOOGLE_PHOTO);
            } else if (Activity.RESULT_CANCELED == resultCode && cameraImagePath != null) {
                // On a cancelled camera shot, the MediaStore row whose DATA column equals the temp
                // path is deleted, then the file itself.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[] {cameraImagePath});
                ShopFileUtil.deleteFile(cameraImagePath);
            }
        } else if (REQUEST_CODE_CROP_GOOGLE_PHOTO == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The cropped file's URI goes into both lists: into pickedUris for the editor, and
                // into croppedUris so it counts as done.
                pickedUris.add(SDCARD_IMG_URI + croppedImagePath);
                croppedUris.add(SDCARD_IMG_URI + croppedImagePath);
            } else if (Activity.RESULT_CANCELED == resultCode && croppedImagePath != null) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[] {croppedImagePath});
                ShopFileUtil.deleteFile(croppedImagePath);
            }
            // Only the picture at selectedPicIndex is tested. If it is not cropped, its crop is
            // started and the index moves on; if it is already cropped, nothing is started. Either
            // way the method returns. For example, with [a, b], a is cropped first and the index
            // is 1; the next result crops b and sets 2; the result after that fails 2 < 2 and
            // falls through to openAddGoods.
            if (!takingPhoto && selectedPicIndex < selectedPicUris.size()) {
                boolean cropped = false;
                for (int i = 0; i < croppedUris.size(); i++) {
                    if (selectedPicUris.get(selectedPicIndex).equals(croppedUris.get(i))) {
                        cropped = true;
                        break;
                    }
                }
                if (cropped) {
                } else {
                    takingPhoto = false;
                    croppedImagePath = ShopFileUtil.createTempImageFile().getPath();
                    ImagePickerHelper.cropImage(this, selectedPicUris.get(selectedPicIndex), croppedImagePath, REQUEST_CODE_CROP_GOOGLE_PHOTO);
                    selectedPicIndex++;
                }
                return;
            }
            openAddGoods();
        }
    }

    /**
     * selectedPicIndex is the next gallery picture to crop. selectedPicUris holds the gallery
     * selection. pickedUris goes to the editor as "selected_uris", and croppedUris goes as
     * "croped_uris" and also marks which entries are done.
     */
    private int selectedPicIndex;
    private List<String> selectedPicUris = new ArrayList<>();
    private List<String> pickedUris = new ArrayList<>();
    private List<String> croppedUris = new ArrayList<>();

    private boolean takingPhoto;

    /**
     * Scans from the start for the first selected URI that is not in croppedUris, starts its crop
     * and sets selectedPicIndex to the next position. If every entry is already there, nothing
     * starts.
     */
    final void cropNextPicture() {
        for (int i = 0; i < selectedPicUris.size(); i++) {
            boolean cropped = false;
            for (int j = 0; j < croppedUris.size(); j++) {
                if (selectedPicUris.get(i).equals(croppedUris.get(j))) {
                    cropped = true;
                    break;
                }
            }
            if (cropped) {
            } else {
                takingPhoto = false;
                croppedImagePath = ShopFileUtil.createTempImageFile().getPath();
                ImagePickerHelper.cropImage(this, selectedPicUris.get(i), croppedImagePath, REQUEST_CODE_CROP_GOOGLE_PHOTO);
                selectedPicIndex = i + 1;
                break;
            }
        }
    }

    /**
     * Keeps the originals without cropping. pickedUris becomes the same list object as
     * selectedPicUris, and croppedUris receives a copy, so the editor treats every picture as
     * final.
     */
    final void confirmSelection() {
        pickedUris = selectedPicUris;
        croppedUris.clear();
        croppedUris.addAll(selectedPicUris);
        openAddGoods();
    }

    /**
     * Starts the editor only when at least one list has entries. The ArrayList casts hold because
     * every list ever assigned to these fields is an ArrayList. REORDER_TO_FRONT brings an
     * existing editor forward instead of stacking a new one.
     */
    public void openAddGoods() {
        if (!(pickedUris.size() == 0 && croppedUris.size() == 0)) {
            Intent intent = new Intent(this, AddGoodsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putStringArrayListExtra("selected_uris", (ArrayList<String>) pickedUris);
            intent.putStringArrayListExtra("croped_uris", (ArrayList<String>) croppedUris);
            startActivityForResult(intent, REQUEST_RELEASE_PRODUCT);
        }
    }

    /**
     * Resets all three lists and creates the camera target file before opening the dialog, so
     * results from an earlier round cannot mix in.
     */
    public void takePhoto() {
        cameraImagePath = ShopFileUtil.createTempImageFile().getPath();
        selectedPicUris.clear();
        pickedUris.clear();
        croppedUris.clear();
        ImagePickerHelper.showPicSourceDialog(this, 15, new ArrayList<String>(), REQUEST_CODE_SHOW_LIST, cameraImagePath, true);
    }

    private void loadShopInfo() {
        // Asks for the current shop; ShopInfoLoadListener handles the reply.
        OverviewApi.getInstance().getCurrentShop(this, new ShopInfoLoadListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        WXDApplication.getInstance().getBroadcastManager().unregisterReceiver(finishReceiver);
    }
}
