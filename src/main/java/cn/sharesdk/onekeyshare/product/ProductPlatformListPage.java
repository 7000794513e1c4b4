/*
 * Shows a share sheet for a goods item: a card with a platform grid, status text, an OK/edit
 * button pair and an optional supplier panel, drawn over a dimmed full-screen overlay. Tapping a
 * grid item either shares directly or, for items flagged in the verification map, opens a WeChat
 * Moments dialog with three options: several pictures, one picture, or a link card. The picture
 * options run a callback chain: fetch the picture list, download the pictures (stamping a QR code
 * onto the first one when several are used), tag the detail URL, shorten it, copy the share text
 * to the clipboard, and then show a follow-up dialog that launches WeChat. In parallel, onCreate
 * may start a second chain that resolves the supplier id from the goods alias, loads the
 * supplier's profile into the panel and lets the user follow or unfollow that supplier. The fields
 * below carry state between these asynchronous callbacks.
 */
package cn.sharesdk.onekeyshare.product;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.g;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.onekeyshare.theme.classic.PicsDownloader;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.a.b.o;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.WXDApplication;
import com.dornevik.wxd.business.common.model.ProductPicItem;
import com.dornevik.wxd.business.global.api.ShortUrlApi;
import com.dornevik.wxd.business.goodsmanagement.api.GoodsApi;
import com.dornevik.wxd.business.goodsmanagement.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goodsmanagement.ui.ProductManagementItemEditActivity;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.market.api.SupplierApi;
import com.dornevik.wxd.business.market.entity.SupplierInfo;
import com.dornevik.wxd.business.shop.manager.ShopConfig;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.business.wechat.api.QrcodeApi;
import com.dornevik.wxd.business.wechat.entity.QrcodeItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.BitmapUtils;
import com.dornevik.wxd.medium.utils.ClipboardUtils;
import com.dornevik.wxd.medium.utils.DensityUtils;
import com.dornevik.wxd.medium.utils.DialogBuilder;
import com.dornevik.wxd.medium.utils.FileUtils;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.dornevik.wxd.medium.utils.ImageSaveUtils;
import com.dornevik.wxd.medium.utils.ShareUrlBuilder;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.utils.WeChatUtils;
import com.dornevik.wxd.medium.widget.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.metroplex.w;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductPlatformListPage extends PlatformListFakeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private FrameLayout flPage;
    private LinearLayout overLayView;
    private RelativeLayout llPage;
    private ProductPlatformGridViewAdapter gridViewAdapter;
    private Button mOkBtn;
    private Button mMarketProductEditBtn;
    private TextView mMarketProductTitleText;
    private TextView mShopProductTitleText;
    /**
     * Bundle key that carries the downloaded picture's path from the background composing thread
     * to mHandler.
     */
    private static final String KEY_PIC_PATH = "pic_path";
    /**
     * Holds the picture with the QR code drawn on it; it is written on a worker thread in
     * loadLocalPic and read by mHandler after the message arrives, so the message is the only
     * hand-off between the two.
     */
    Bitmap mGoodsBitmap;
    /**
     * Replaced by each non-empty picture-list response; the multi-picture path downloads every
     * entry's medium image, while the single-picture path uses only entry 0's full URL.
     */
    List<ProductPicItem> mWxTimeLineMultiplePicShareItems = new ArrayList<>();
    /**
     * Tags passed unchanged through retrieveGoodsPics, retrieveShortUrl and
     * initPicDownloadSuccessDialog so that the last step can choose the matching follow-up dialog.
     */
    private static final String MULTIPLE_PIC = "multiple_pic";
    private static final String SINGLE_PIC = "single_pic";
    /**
     * Views that the supplier lookup toggles: the panel container, its loading wheel and the
     * divider above it.
     */
    View mSupplierPanel;
    ProgressWheel mSupplierWheel;
    View mLine3;
    /**
     * Supplier id used for supplier info and follow requests; if it is set through the setter
     * before onCreate, the goods-info lookup is skipped.
     */
    private String mSupplierKdtId;
    /**
     * Guards onFinish so that the first finish request only hides the page; the flag is reset to
     * false in onCreate.
     */
    private boolean finishing;

    /**
     * Starts true and becomes false once no supplier id can be found, which makes
     * parseSupplierInfoResult hide the panel instead of filling it.
     */
    private boolean mIsShowSupplierInfo = true;


    /**
     * Builds the view tree by hand: flPage fills the screen and holds the overlay, and llPage is
     * the centred card that hosts the inflated layout. It also wires the grid and buttons to this
     * page's listeners, so it must run before onCreate touches any of the button or title fields.
     */
    private void initPageView() {
        flPage = new FrameLayout(getContext());
        // onClick has no branch for flPage, so a tap on the dim area outside the card matches
        // neither button and does nothing.
        flPage.setOnClickListener(this);

        overLayView = new LinearLayout(getContext());
        overLayView.setBackgroundResource(R.drawable.share_background_overlay);
        LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        overLayView.setLayoutParams(viewLP);
        flPage.addView(overLayView);

        // Returning true consumes every touch that reaches the card, so taps on its empty areas
        // are not passed on to flPage behind it.
        llPage = new RelativeLayout(getContext()) {
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        };
        llPage.setBackgroundResource(R.drawable.share_background);
        FrameLayout.LayoutParams pageLP = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 16 dp margin on each side keeps the card clear of the screen edges, and the gravity
        // centres it vertically because its height wraps its content.
        pageLP.leftMargin = DensityUtils.dpToPx(activity, 16);
        pageLP.rightMargin = DensityUtils.dpToPx(activity, 16);
        pageLP.gravity = Gravity.CENTER;
        llPage.setLayoutParams(pageLP);
        flPage.addView(llPage);

        LayoutInflater li = activity.getLayoutInflater();
        // Inflated without a parent, so the layout's root parameters are not applied until
        // llPage.addView attaches it at the end of this method.
        View contentView = li.inflate(R.layout.activity_product_share, null);


        gridViewAdapter = new ProductPlatformGridViewAdapter(activity);

        android.widget.GridView platformGv = (android.widget.GridView) contentView.findViewById(R.id.activity_product_share_list);
        platformGv.setAdapter(gridViewAdapter);
        platformGv.setOnItemClickListener(this);
        //增加平台信息
        Platform[] all = {
                new Wechat(activity), new WechatMoments(activity), new SinaWeibo(activity),
                new QQ(activity), new QZone(activity)
        };

        // The platforms are added in grid order (chat, Moments, Weibo, QQ, QZone), so grid
        // positions, and the keys of the verification map checked in onItemClick, follow this
        // order before the custom logos that are appended next.
        gridViewAdapter.addPlatforms(all);
        // customerLogos is an inherited field; its entries are placed after the five platforms.
        gridViewAdapter.addCustomerLogos(customerLogos);

        mOkBtn = (Button) contentView.findViewById(R.id.activity_product_share_ok_btn);
        mOkBtn.setOnClickListener(this);

        mMarketProductTitleText = (TextView) contentView.findViewById(R.id.activity_product_share_in_market_title);
        mMarketProductEditBtn = (Button) contentView.findViewById(R.id.activity_product_share_in_market_edit);
        mMarketProductEditBtn.setOnClickListener(this);
        mShopProductTitleText = (TextView) contentView.findViewById(R.id.activity_product_share_in_shop_title);

        mSupplierPanel = contentView.findViewById(R.id.activity_product_share_supplier_info_container);
        mSupplierWheel = (ProgressWheel) contentView.findViewById(R.id.product_share_supplier_panel_progress);
        mLine3 = contentView.findViewById(R.id.activity_product_share_line3);

        llPage.addView(contentView);
    }

    /**
     * Resets the finishing flag, builds and shows the page, chooses which title and buttons are
     * visible from the share source and product state, and then starts the supplier lookup unless
     * the shop configuration hides supplier info.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        finishing = false;
        initPageView();
        activity.setContentView(flPage);   //显示定义好的页面

        // A market share shows the market title and the edit button; a shop share shows only the
        // shop title; any other source leaves the layout's default visibility.
        if (ShareResource.MARKET == getShareResource()) {
            mShopProductTitleText.setVisibility(View.GONE);
            mMarketProductTitleText.setVisibility(View.VISIBLE);
            mMarketProductEditBtn.setVisibility(View.VISIBLE);

            // Only states 18 and 17 replace the market title text; for any other state the text
            // from the layout stays as it is.
            if (18 == getProductState()) {
                mMarketProductTitleText.setText(R.string.product_share_in_shop_already_tip);
            } else if (17 == getProductState()) {
                mMarketProductTitleText.setText(R.string.product_share_up_shelf_successfully_tip);
            }
        } else if (ShareResource.SHOP == getShareResource()) {
            mShopProductTitleText.setVisibility(View.VISIBLE);
            mMarketProductTitleText.setVisibility(View.GONE);
            mMarketProductEditBtn.setVisibility(View.GONE);

            // For shop shares only states 1 and 2 change the title; all other states keep the
            // layout's text.
            if (1 == getProductState()) {
                mShopProductTitleText.setText(R.string.product_share_saved_successfully_tip);
            } else if (2 == getProductState()) {
                mShopProductTitleText.setText(R.string.product_share_up_shelf_successfully_tip);
            }
        }

        // The supplier chain runs only when the configuration allows it, so with the setting on,
        // the panel stays as the layout defines it.
        if (!ShopConfig.getInstance().isSupplierInfoHidden()) {
            onStartJudgeShowSupplierParams();
        }
    }

    /**
     * Two-stage finish: the first call marks the page as finishing, hides the page right away and
     * asks the host to finish; a later call that arrives with the flag already set goes to the
     * superclass and returns its result.
     */
    @Override
    public boolean onFinish() {
        boolean result = true;
        if (finishing) {
            result = super.onFinish();
        } else {
            finishing = true;
            flPage.setVisibility(View.GONE);
            finishActivity();
        }
        return result;
    }

    /**
     * OK clears the pending-share flag and closes the page. Edit opens the goods edit screen for
     * the seller alias with request code 177, but only when mContext is an Activity; otherwise the
     * tap does nothing.
     */
    public void onClick(View v) {
        if (v == mOkBtn) {
            resetNeedShareFlag();
            finishActivity();
        } else if (v == mMarketProductEditBtn) {
            if (mContext instanceof Activity) {
                Intent intentEdit = new Intent(mContext, ProductManagementItemEditActivity.class);
                intentEdit.putExtra("goods_alias", getSellerAlias());
                ((Activity) mContext).startActivityForResult(intentEdit, 177);
                finishActivity();
            }
        }
    }


    /**
     * Every grid tap first clears the pending-share flag. A position marked true in the
     * verification map, when the page was not opened from a union, goes to the Moments options
     * dialog and closes this sheet; a missing or false entry shares the item directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        resetNeedShareFlag();

        Boolean isNeedVerification = mGridItemVerificationMap.get(position);
        if (isNeedVerification != null && isNeedVerification && !mIsFromUnion) {
            showWxTimelineShareMultipleWaysDialog();
            finishActivity();
        } else {
            onShareButtonClick(view, position);  //直接分享
        }
    }

    /**
     * Clears the needShare flag on the static share info held by TabMainActivity; when no share
     * info exists, nothing happens.
     */
    private void resetNeedShareFlag() {
        if (TabMainActivity.shareInfo != null) {
            TabMainActivity.shareInfo.needShare = false;
        }
    }

    /**
     * 响应GridView中index指定的项目的分享操作
     *
     * @param index 要分享的项目的位置
     */
    private void onShareButtonClick(View view, int index) {
        // Does nothing while the adapter is unset. Otherwise it wraps the single grid item in a
        // list so that the inherited list-based overload can handle it.
        if (gridViewAdapter != null) {
            List<Object> list = new ArrayList<>();
            list.add(gridViewAdapter.getItem(index));
            onShareButtonClick(view, list);
        }
    }

    /**
     * Builds the three-way Moments dialog. The two picture options show the wheel and a mask over
     * the dialog and then start the download chain, which dismisses this dialog only when it
     * succeeds. The link-card option dismisses the dialog and shares at once.
     */
    final void showWxTimelineShareMultipleWaysDialog() {
        final g dialog;
        View rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_wx_share_timeline, null);
        // The success dialogs' "other way" buttons call this method again, so each call inflates
        // and builds a fresh dialog.
        dialog = DialogBuilder.createOptionsDialogBuilder(mContext, rootView).c();
        TextView cancelBtn = (TextView) rootView.findViewById(R.id.wx_share_timeline_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView helpBtn = (TextView) rootView.findViewById(R.id.wx_share_timeline_title_help);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanWeb.with(mContext)
                        .urlRes(R.string.wx_timeline_share_help_url)
                        .titleRes(R.string.wx_timeline_share_help_title).flags(32).start(WebActivity.class);
            }
        });

        final View maskView = rootView.findViewById(R.id.wx_share_timeline_mask);
        final View progressBarView = rootView.findViewById(R.id.progress_wheel);
        // The mask is shown before the request starts so that the options cannot be tapped again
        // while pictures are being fetched; each failure branch hides it again.
        rootView.findViewById(R.id.wx_share_timeline_multiple_pic_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                retrieveGoodsPics(progressBarView, dialog, MULTIPLE_PIC, maskView);
            }
        });

        rootView.findViewById(R.id.wx_share_timeline_single_pic_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                retrieveGoodsPics(progressBarView, dialog, SINGLE_PIC, maskView);
            }
        });

        // The link card needs no download, so it skips the picture chain entirely.
        rootView.findViewById(R.id.wx_share_timeline_card_link_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareWxTimelineCardLink();
            }
        });
    }

    /**
     * Requests the picture list for mKdtGoodsId and dispatches on shareType. A non-empty list is
     * stored and handed to the multi- or single-picture downloader. An empty or null list hides
     * the progress UI and shows a toast saying there are no more pictures. A request error hides
     * the progress UI and returns false.
     */
    final void retrieveGoodsPics(final View progressBarView, final g dialog, final String shareType, final View maskView) {
        HashMap<String, String> requestParams = new HashMap<>();
        // The goods id is sent under the key num_iid.
        requestParams.put("num_iid", mKdtGoodsId);
        GoodsApi.getInstance().getGoodsPics(mContext, requestParams, new ApiCallback<List<ProductPicItem>>() {
            @Override
            public boolean onErrorOverrideHandled(ApiError apiError) {
                progressBarView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public void onResponse(List<ProductPicItem> response, int statusCode) {
                if (response != null && response.size() > 0) {
                    // This must be stored before the download starts, because both downloaders
                    // read the field instead of taking the list as a parameter.
                    mWxTimeLineMultiplePicShareItems = response;
                    if (MULTIPLE_PIC.equals(shareType)) {
                        downloadMultipleGoodsPics(progressBarView, dialog, maskView);
                    } else if (SINGLE_PIC.equals(shareType)) {
                        downloadSingleGoodsPic(progressBarView, dialog, maskView);
                    }
                } else {
                    progressBarView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    ToastUtils.show(mContext,
                            "没有更多图片啦，选择其他方式分享吧。");
                }
            }

            // Shows the wheel and mask again when the request begins, matching what the option
            // buttons already did.
            @Override
            public void onBefore(w dialogHolder) {
                progressBarView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Empties the share image directory and queues the medium image of every listed picture. When
     * the first picture arrives, a QR code request starts for it. When the whole batch finishes
     * with at least one file, the URL is tagged and shortened; a count of zero hides the progress
     * UI and shows an error toast.
     */
    final void downloadMultipleGoodsPics(final View progressBarView, final g dialog, final View maskView) {
        // shareWxTimelineMultiplePic later sends every file it finds in this directory, so
        // clearing it first keeps pictures from an earlier share out of this one.
        FileUtils.clearDirectory(FileUtils.getShareImageDir());
        PicsDownloader loader = PicsDownloader.with(mContext);

        // Both callbacks are set before any picture is added, so they are in place when the first
        // download reports back.
        loader.setOnFirstPicDownloadCallback(new PicsDownloader.OnFirstPicDownloadCallback() {
            @Override
            public void onFirstFicDownload(String path) {
                getQrCodeImgFromServer(mActivity, path);
            }
        });

        // Nothing here waits for the QR composition started on the first picture, so the result
        // dialog can open before the stamped picture has been saved.
        loader.setOnFinishedCallback(new PicsDownloader.OnDownloadFinished() {
            @Override
            public void onFinish(int downloadCount) {
                if (downloadCount > 0) {
                    getStatisticUrl();
                    retrieveShortUrl(progressBarView, dialog, MULTIPLE_PIC, maskView);
                } else {
                    progressBarView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    ToastUtils.showError(mContext);
                }
            }
        });
        // Pictures are queued in list order, so the first-picture callback refers to entry 0 when
        // downloads finish in order.
        for (int i = 0; i < mWxTimeLineMultiplePicShareItems.size(); i++) {
            loader.add(mWxTimeLineMultiplePicShareItems.get(i).getMedium());
        }
    }

    /**
     * Asks the server for a 300x300 QR code of the current mDetailUrl, returned as base64, and
     * hands it to loadLocalPic together with the local picture path. It returns silently when
     * there is no activity, no detail URL, or an empty QR code, in which case the picture stays
     * unstamped.
     */
    final void getQrCodeImgFromServer(Activity activity, final String picPath) {
        // The QR code encodes mDetailUrl as it is at this moment; getStatisticUrl may tag the URL
        // only after the whole batch finishes.
        if (activity == null || StringUtils.isEmpty(mDetailUrl)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", mDetailUrl);
        params.put("size", "300x300");
        params.put("is_base64", "true");
        QrcodeApi.getInstance().getQrcode(activity, params, new ApiCallback<QrcodeItem>() {
            @Override
            public boolean onErrorOverrideHandled(ApiError apiError) {
                return super.onErrorOverrideHandled(apiError);
            }

            @Override
            public void onResponse(QrcodeItem response, int statusCode) {
                if (response == null || StringUtils.isEmpty(response.getQrCode())) {
                    return;
                }
                loadLocalPic(picPath, response);
            }
        });


    }

    /**
     * Decodes the downloaded file with Picasso and, on success, composes the QR code onto it on a
     * new thread, because BitmapUtils.addQrcode runs off the main thread. It then posts
     * MSG_WHAT_GETBITMAP with the original path so that mHandler saves the result. If decoding
     * fails, nothing happens.
     */
    final void loadLocalPic(final String picPath, final QrcodeItem item) {
        File file = new File(picPath);
        Picasso.with(activity)
                .load(file)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mGoodsBitmap = BitmapUtils.addQrcode(activity, bitmap, item.getQrCode());
                                // mGoodsBitmap is assigned before the message is sent, so the
                                // handler reads the composed bitmap for this path.
                                Message message = mHandler.obtainMessage(MSG_WHAT_GETBITMAP);
                                Bundle bundle = new Bundle();
                                bundle.putString(KEY_PIC_PATH, picPath);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }
                        }).start();

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });

    }

    /**
     * Message code used only between the composing thread in loadLocalPic and mHandler.
     */
    private static final int MSG_WHAT_GETBITMAP = 1000;

    /**
     * Built from a field initializer, so it belongs to the looper of the thread that constructs
     * this page. The save of the composed bitmap therefore runs on that thread, not on the worker
     * thread that produced it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_GETBITMAP: {
                    ImageSaveUtils.saveBitmap(activity, mGoodsBitmap, msg.getData().getString(KEY_PIC_PATH));
                }
            }
            // Returns false for every message, including the one it handled.
            return false;
        }
    });

    /**
     * Empties the share image directory, then downloads the full-size URL of the first listed
     * picture into a temporary image file. Success is judged only by whether that file exists
     * afterwards; if it does, the URL is tagged and shortened, and if not, the progress UI is
     * hidden and an error toast shown.
     */
    final void downloadSingleGoodsPic(final View progressBarView, final g dialog, final View maskView) {
        FileUtils.clearDirectory(FileUtils.getShareImageDir());
        // Only entry 0 is used; retrieveGoodsPics has already ruled out an empty list.
        final String picUrl = mWxTimeLineMultiplePicShareItems.get(0).getUrl();
        final File file = FileUtils.getTempImageFile();
        o.a(mContext).b(picUrl).b(file).a(new com.a.a.b.g<File>() {
            @Override
            public void onCompleted(Exception e, File result) {
                if (file == null || !file.exists()) {
                    progressBarView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    ToastUtils.showError(mContext);
                    return;
                }
                getStatisticUrl();
                retrieveShortUrl(progressBarView, dialog, SINGLE_PIC, maskView);
            }
        });
    }

    /**
     * Replaces mDetailUrl with the result of appending share_goods tracking parameters. From here
     * on, the short URL, the copied text and any later link card all use the tagged URL.
     */
    final void getStatisticUrl() {
        mDetailUrl = ShareUrlBuilder.getInstance().appendParams(mDetailUrl, "share_goods", "wxd_frdc&mtd=sh_frdc_wxd");
    }

    /**
     * Both outcomes lead to the result dialog: success copies the share text with the short URL,
     * and failure falls back to the full mDetailUrl. For example, if shortening fails, the
     * clipboard gets mShareText, a space, and the tagged detail URL.
     */
    final void retrieveShortUrl(final View progressBarView, final g dialog, final String shareType, final View maskView) {
        ShortUrlApi.getShortUrl(mContext, mDetailUrl,
                new ShortUrlApi.ShortUrlListener() {
                    @Override
                    public void onSuccess(String shortUrl) {
                        String copyContent = copyText(mShareText, shortUrl);
                        initPicDownloadSuccessDialog(progressBarView, dialog, shareType, maskView, copyContent);
                    }

                    @Override
                    public void onFailed() {
                        String copyContent = copyText(mShareText, mDetailUrl);
                        initPicDownloadSuccessDialog(progressBarView, dialog, shareType, maskView, copyContent);

                    }
                });
    }

    /**
     * Joins title and URL with one space (title A and URL B give "A B"), copies that to the
     * clipboard through the application context, and returns it so that the multi-picture dialog
     * can also pass it to WeChat.
     */
    final String copyText(String shareTitle, String url) {
        String shareContent = String.format("%s %s", shareTitle, url);
        ClipboardUtils.copy(WXDApplication.getInstance().getApplicationContext(), shareContent, false);
        return shareContent;
    }

    /**
     * Ends the download chain: it hides the wheel and mask, dismisses the options dialog passed
     * in, and opens the follow-up dialog for the share type. A tag that matches neither type only
     * closes the options dialog.
     */
    final void initPicDownloadSuccessDialog(View progressBarView, g dialog, String shareType, View maskView, String copyContent) {
        progressBarView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        dialog.dismiss();
        if (MULTIPLE_PIC.equals(shareType)) {
            showMultiplePicDownloadSuccessDialog(copyContent);
        } else if (SINGLE_PIC.equals(shareType)) {
            showSinglePicDownloadSuccessDialog();
        }
    }

    /**
     * The follow-up dialog for several pictures: "direct to WeChat" sends the whole share
     * directory together with copyContent, and "other way" reopens the options dialog.
     */
    private void showMultiplePicDownloadSuccessDialog(final String copyContent) {
        final g dialog;
        View rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_wx_share_timeline_multiple_pic, null);
        dialog = DialogBuilder.createDialogBuilder(mContext, rootView).c();

        TextView cancelBtn = (TextView) rootView.findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView helpBtn = (TextView) rootView.findViewById(R.id.wx_share_timeline_title_help);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanWeb.with(mContext)
                        .urlRes(R.string.wx_timeline_share_help_url)
                        .titleRes(R.string.wx_timeline_share_help_title).flags(32).start(WebActivity.class);
            }
        });

        rootView.findViewById(R.id.wx_share_timeline_direct_to_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareWxTimelineMultiplePic(copyContent);
            }
        });

        // Reopening builds a new options dialog, so the whole chain can run again from the picture
        // request.
        rootView.findViewById(R.id.wx_share_timeline_multiple_pic_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWxTimelineShareMultipleWaysDialog();
            }
        });
    }

    /**
     * The follow-up dialog for a single picture. It reuses the multi-picture layout's view ids,
     * and its "direct" action shares the item's picture URL through ShareSDK rather than the
     * downloaded file.
     */
    private void showSinglePicDownloadSuccessDialog() {
        final g dialog;
        View rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_wx_share_timeline_single_pic, null);
        dialog = DialogBuilder.createDialogBuilder(mContext, rootView).c();
        TextView cancelBtn = (TextView) rootView.findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView helpBtn = (TextView) rootView.findViewById(R.id.wx_share_timeline_title_help);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanWeb.with(mContext)
                        .urlRes(R.string.wx_timeline_share_help_url)
                        .titleRes(R.string.wx_timeline_share_help_title).flags(32).start(WebActivity.class);
            }
        });

        rootView.findViewById(R.id.wx_share_timeline_direct_to_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareWxTimelineSinglePic();
            }
        });

        rootView.findViewById(R.id.wx_share_timeline_multiple_pic_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWxTimelineShareMultipleWaysDialog();
            }
        });
    }

    /**
     * Shares an image post with the item's title, text and mPicUrl to the WechatMoments platform
     * through ShareSDK. The install check only shows a toast when the app is missing.
     */
    final void shareWxTimelineSinglePic() {
        isWXAppInstalled();
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(mShareTitle);
        shareParams.setText(mShareText);
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImageUrl(mPicUrl);
        Platform platform = ShareSDK.getPlatform("WechatMoments");
        platform.share(shareParams);
    }

    /**
     * Shares a web-page card to WechatMoments: the share text becomes the card title, mPicUrl the
     * thumbnail, and mDetailUrl the link, which already carries the tracking parameters if a
     * picture chain ran before.
     */
    final void shareWxTimelineCardLink() {
        isWXAppInstalled();
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(mShareText);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setImageUrl(mPicUrl);
        shareParams.setUrl(mDetailUrl);
        Platform platform = ShareSDK.getPlatform("WechatMoments");
        platform.share(shareParams);
    }

    /**
     * Collects a file URI for every entry in the share image directory and sends them in one
     * ACTION_SEND_MULTIPLE intent addressed directly to the WeChat timeline share screen, with
     * copyContent in the Kdescription extra. Any exception, such as the target screen not being
     * found, falls back to startWX.
     */
    public void shareWxTimelineMultiplePic(String copyContent) {
        try {
            String dirPath = FileUtils.getShareImageDir();
            File dir = new File(dirPath);
            // Every file in the directory is attached, which is why the download step clears it
            // beforehand.
            final String[] names = dir.list();
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < names.length; i++) {
                imageUris.add(Uri.fromFile(new File(dirPath + "/" + names[i])));
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("image/*");
            // The same text was already placed on the clipboard by copyText, so the user can still
            // paste it if this extra is not used.
            intent.putExtra("Kdescription", copyContent);
            startActivity(intent);
        } catch (Exception e) {
            startWX();
        }

    }

    /**
     * Returns whether WeChat is installed and shows the not-installed toast when it is not.
     */
    private boolean isWXAppInstalled() {
        boolean result = true;
        if (!WeChatUtils.isInstalled(mContext)) {
            ToastUtils.show(mContext,
                    R.string.weixin_client_not_installed_msg);
            result = false;
        }
        return result;
    }

    /**
     * Opens WeChat's launcher screen in a new task, but only when the install check passes;
     * otherwise the check's toast is the only feedback.
     */
    private void startWX() {
        if (isWXAppInstalled()) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        }
    }

    public boolean isShowSupplierInfo() {
        return mIsShowSupplierInfo;
    }

    /**
     * The setters can be called before onCreate to preset the supplier id or turn the panel off;
     * the supplier chain also writes both of them.
     */
    public void setIsShowSupplierInfo(boolean isShowSupplierInfo) {
        this.mIsShowSupplierInfo = isShowSupplierInfo;
    }

    public String getSupplierKdtId() {
        return mSupplierKdtId;
    }

    public void setSupplierKdtId(String supplierKdtId) {
        mSupplierKdtId = supplierKdtId;
    }

    /**
     * Entry point of the supplier chain: with no known supplier id it first looks the id up from
     * the goods record, and otherwise it goes straight to the panel decision.
     */
    private void onStartJudgeShowSupplierParams() {
        if (TextUtils.isEmpty(getSupplierKdtId())) {
            getSupplierKdtIdTask();
        } else {
            onStartJudgeShowSupplierPanel();
        }
    }

    /**
     * Does nothing once showing is turned off. With an id it fetches the supplier info; without
     * one it turns showing off, so later calls skip the fetch.
     */
    final void onStartJudgeShowSupplierPanel() {
        if (isShowSupplierInfo()) {
            if (!TextUtils.isEmpty(getSupplierKdtId())) {
                getSupplierInfoTask();
            } else {
                setIsShowSupplierInfo(false);
            }
        }
    }

    /**
     * Shows the wheel and requests the supplier profile by supplier_kdt_id. An error hides the
     * wheel and defers to the default error handling; a response goes to parseSupplierInfoResult.
     */
    private void getSupplierInfoTask() {
        mSupplierWheel.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>(1);
        params.put("supplier_kdt_id", getSupplierKdtId());
        SupplierApi.getInstance().getSupplierInfo(mContext, params, new ApiCallback<SupplierInfo>() {

            @Override
            public boolean onErrorOverrideHandled(ApiError apiError) {
                mSupplierWheel.setVisibility(View.GONE);
                return super.onErrorOverrideHandled(apiError);
            }

            @Override
            public void onResponse(SupplierInfo response, int statusCode) {
                parseSupplierInfoResult(response);
            }
        });


    }

    /**
     * Fetches only origin_kdt_id and kdt_id for the seller alias. A response reveals the panel and
     * divider, picks the supplier id and continues with onStartJudgeShowSupplierPanel. An error
     * hides the panel through SupplierHolder and returns true.
     */
    private void getSupplierKdtIdTask() {
        mSupplierWheel.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        params.put("alias", getSellerAlias());
        params.put("fields", "origin_kdt_id,kdt_id");

        GoodsApi.getInstance().getGoodsInfo(mContext, params, new ApiCallback<FenXiaoGoodsItem>() {

            @Override
            public boolean onErrorOverrideHandled(ApiError apiError) {
                retrieveSupplierInfoFailed();
                return true;
            }

            @Override
            public void onResponse(FenXiaoGoodsItem response, int statusCode) {
                super.onResponse(response, statusCode);
                // The panel is made visible before the id is known; if no id turns up,
                // onStartJudgeShowSupplierPanel only clears the show flag, and the panel keeps
                // this visibility.
                mSupplierPanel.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                // The origin id wins when present. For example, origin "" with kdt "42" stores
                // "42", while origin "7" with kdt "42" stores "7".
                if (TextUtils.isEmpty(response.getOriginKdtId())) {
                    setSupplierKdtId(response.getKdtId());
                } else {
                    setSupplierKdtId(response.getOriginKdtId());
                }
                onStartJudgeShowSupplierPanel();
            }
        });
    }

    /**
     * Always hides the wheel. For a non-null profile it fills and shows the panel while showing is
     * allowed, and hides it otherwise; a null profile leaves the panel as it was.
     */
    final void parseSupplierInfoResult(SupplierInfo info) {
        mSupplierWheel.setVisibility(View.GONE);
        if (info != null) {
            SupplierHolder holder = new SupplierHolder(mContext);
            if (isShowSupplierInfo()) {
                holder.init(info);
                holder.show();
            } else {
                holder.hide();
            }
        }
    }

    /**
     * Used only by the failed id lookup; it hides the supplier container.
     */
    final void retrieveSupplierInfoFailed() {
        SupplierHolder holder = new SupplierHolder(mContext);
        holder.hide();
    }

    /**
     * Binds the supplier panel's views, looked up through the page's findViewById, and drives the
     * follow button. A new holder is created for each use, but all of them point at the same
     * views.
     */
    class SupplierHolder {
        public final ImageView supplierLogoImg;
        public final TextView supplierNameTv;
        public final TextView detailInfoTv;
        public final TextView followBtn;
        public final View supplierPanel;
        public final Context context;

        /**
         * The context argument is used only for resources, image loading and web navigation; the
         * views come from the page itself.
         */
        public SupplierHolder(Context context) {
            supplierLogoImg = (ImageView) findViewById(R.id.activity_product_share_supplier_logo);
            supplierNameTv = (TextView) findViewById(R.id.activity_product_share_supplier_name);
            detailInfoTv = (TextView) findViewById(R.id.activity_product_share_supplier_fans_and_distributor);
            followBtn = (TextView) findViewById(R.id.activity_product_share_supplier_follow_btn);
            supplierPanel = findViewById(R.id.activity_product_share_supplier_info_container);

            this.context = context;
        }

        public void hide() {
            supplierPanel.setVisibility(View.GONE);
        }

        public void show() {
            supplierPanel.setVisibility(View.VISIBLE);
        }

        /**
         * Fills in the logo (40 dp square, with a placeholder), the team name and the
         * follower/distributor counts, and sets the follow button's look from isFans. It also
         * makes the whole panel open the supplier homepage and close the sheet. It does nothing
         * for a null profile or context.
         */
        public void init(final SupplierInfo info) {
            if (info == null || context == null) {
                return;
            }
            final int logoPixels = DensityUtils.dpToPx(context, 40);
            ImageLoader.getInstance().with(context).load(info.getLogo()).resize(logoPixels, logoPixels).placeholder(R.drawable.goods_empty)
                    .into(supplierLogoImg).start();
            supplierNameTv.setText(info.getTeamName());
            detailInfoTv.setText(context.getResources().getString(R.string.good_share_supplier_detail_info, info.getFollowerNum(), info.getFxTeamNum()));

            //followBtn
            if (info.isFans()) {
                followBtn.setText("已关注");
                followBtn.setBackgroundResource(R.drawable.supplier_share_button);
                followBtn.setTextColor(context.getResources().getColor(R.color.font_black));
            } else {
                followBtn.setText("关注");
                followBtn.setBackgroundColor(context.getResources().getColor(R.color.share_followed_color));
                followBtn.setTextColor(context.getResources().getColor(R.color.white));
            }

            // The button's current text is its state: the "followed" text triggers an unfollow
            // request, the "follow" text triggers a follow request, and any other text does
            // nothing. Each request callback rewrites the text, so it stays consistent with this
            // check.
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filowBtnTxt = followBtn.getText().toString();
                    if ("已关注".equals(filowBtnTxt)) {
                        unFollowSupplier();
                    } else if ("关注".equals(filowBtnTxt)) {
                        followSupplier();
                    }
                }
            });

            // Opening the homepage also closes the share sheet through finishActivity.
            supplierPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YouzanWeb.with(context).url(info.getHomepage()).start(WebActivity.class);
                    finishActivity();
                }
            });
        }

        /**
         * Disables the button while the request is in flight so that a second tap cannot send a
         * duplicate. On error the button is simply re-enabled; on a response it switches to the
         * followed look only when the result is true, and is then re-enabled.
         */
        final void followSupplier() {
            followBtn.setEnabled(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("supplier_id", getSupplierKdtId());
            SupplierApi.getInstance().followSupplier(context, params, new ApiCallback<Boolean>() {

                @Override
                public boolean onErrorOverrideHandled(ApiError apiError) {
                    followBtn.setEnabled(true);
                    return super.onErrorOverrideHandled(apiError);
                }

                @Override
                public void onResponse(Boolean result, int statusCode) {
                    if (result) {
                        followBtn.setText("已关注");
                        followBtn.setBackgroundResource(R.drawable.supplier_share_button);
                        followBtn.setTextColor(context.getResources().getColor(R.color.font_black));
                    }
                    followBtn.setEnabled(true);
                }
            });


        }

        /**
         * Mirror of followSupplier: the button is disabled during the request and returns to the
         * "follow" look only on a true result, with text, background colour and white text set to
         * match what init uses for non-fans.
         */
        final void unFollowSupplier() {
            followBtn.setEnabled(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("supplier_id", getSupplierKdtId());
            SupplierApi.getInstance().unFollowSupplier(context, params, new ApiCallback<Boolean>() {

                @Override
                public boolean onErrorOverrideHandled(ApiError apiError) {
                    followBtn.setEnabled(true);
                    return super.onErrorOverrideHandled(apiError);
                }

                @Override
                public void onResponse(Boolean result, int statusCode) {
                    if (result) {
                        followBtn.setText("关注");
                        followBtn.setBackgroundColor(context.getResources().getColor(R.color.share_followed_color));
                        followBtn.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    followBtn.setEnabled(true);
                }
            });

        }
    }

    /**
     * Every close path in this page goes through here, so the static showing flag is cleared
     * before finish is requested.
     */
    final void finishActivity() {
        sIsShowing = false;
        finish();
    }

    /**
     * Static, so it is shared by every instance of the page; in this class it is only ever set to
     * false, in finishActivity.
     */
    public static boolean sIsShowing = false;

}
