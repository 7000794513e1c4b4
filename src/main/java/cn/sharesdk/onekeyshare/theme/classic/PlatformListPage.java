/*
 * Builds a share panel that slides up from the bottom over a dimmed overlay and shows a grid of
 * five social platforms plus customer logos. A tap on a grid item normally goes to the parent's
 * share handling. A flagged item, when not from union, instead opens a Moments dialog with three
 * choices: multiple pictures, a single picture, or a card link. Each picture choice fetches the
 * goods' picture list, refills the share directory, tags and shortens the detail URL, and copies
 * the text plus the URL to the clipboard before a result dialog offers the share. For multiple
 * pictures, the first downloaded file also gets a QR code drawn on a worker thread and saved on
 * the handler's thread.
 */
package cn.sharesdk.onekeyshare.theme.classic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.g;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.a.b.b.b;
import com.a.b.o;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.WXDApplication;
import com.dornevik.wxd.business.common.entity.ProductPicItem;
import com.dornevik.wxd.business.global.api.ShortUrlApi;
import com.dornevik.wxd.business.goodsmanagement.api.GoodsApi;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.business.wechat.api.QrcodeApi;
import com.dornevik.wxd.business.wechat.entity.QrcodeItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.BitmapUtils;
import com.dornevik.wxd.medium.utils.ClipboardUtils;
import com.dornevik.wxd.medium.utils.DialogBuilder;
import com.dornevik.wxd.medium.utils.FileUtils;
import com.dornevik.wxd.medium.utils.ImageSaveUtils;
import com.dornevik.wxd.medium.utils.ShareUrlBuilder;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.utils.WeChatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatformListPage extends PlatformListFakeActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Tags passed unchanged through retrieveGoodsPics, retrieveShortUrl and
	 * initPicDownloadSuccessDialog, so the later steps know which result dialog to open.
	 */
	private static final String SINGLE_PIC = "single_pic";
	private static final String MULTIPLE_PIC = "multiple_pic";
	/**
	 * Bundle key that carries the first picture's file path from the worker thread to mHandler, so
	 * the QR-stamped bitmap is saved back over that same file.
	 */
	private static final String KEY_PIC_PATH = "pic_path";
	private static final int MSG_WHAT_GETBITMAP = 1000;

	/**
	 * Stays true from the first onFinish call onward, so the slide-out plays once and the second
	 * call reaches the parent. onCreate clears it again.
	 */
	private boolean finishing;

	FrameLayout flPage;
	private LinearLayout overLayView;
	private RelativeLayout llPage;
	private Button btnCancel;

	private Animation animShow;
	private Animation animHide;
	private PlatformGridViewAdapter gridViewAdapter;
	/**
	 * Holds the picture list from the most recent fetch. retrieveGoodsPics clears and refills it,
	 * and only after a non-empty result, so index 0 is present when downloadSingleGoodsPic reads
	 * it.
	 */
	List<ProductPicItem> mWxTimeLineMultiplePicShareItems = new ArrayList<ProductPicItem>();
	/**
	 * Written by the worker thread in loadLocalPic just before it posts MSG_WHAT_GETBITMAP, and
	 * read when that message is handled. The message is what orders the write before the read.
	 */
	Bitmap mGoodsBitmap;

	/**
	 * The Handler has no explicit Looper, so messages run on the thread that built this page. The
	 * save therefore happens there and not on the worker thread that drew the QR code.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_GETBITMAP:
					ImageSaveUtils.save(activity, mGoodsBitmap, msg.getData().getString(KEY_PIC_PATH));
					break;
			}
			return false;
		}
	});

	private void initPageView() {
		// 页面背景布局
		flPage = new FrameLayout(getContext());
		flPage.setOnClickListener(this);

		// 页面蒙板
		{
			// Full-screen dimmed layer. Releasing a touch anywhere on it marks the page cancelled
			// and starts the animated finish.
			overLayView = new LinearLayout(getContext()) {
				public boolean onTouchEvent(MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						setCanceled(true);
						finish();
					}
					return true;
				};
			};
			overLayView.setBackgroundResource(R.drawable.share_background_overlay);
			// -1 is MATCH_PARENT for both sides, so the overlay covers the whole page.
			LinearLayout.LayoutParams lpLw = new LinearLayout.LayoutParams(-1, -1);
			overLayView.setLayoutParams(lpLw);
			flPage.addView(overLayView);
		}

		// 页面布局
		{
			// Consuming every touch here stops taps on the panel from falling through to the
			// overlay behind it, which would cancel the page.
			llPage = new RelativeLayout(getContext()){
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					return true;
				}
			};
			llPage.setBackgroundResource(R.drawable.share_background);
			// MATCH_PARENT width and WRAP_CONTENT height, pinned to the bottom, so the panel sits
			// at the foot of the screen and is only as tall as its content.
			FrameLayout.LayoutParams lpPage = new FrameLayout.LayoutParams(-1, -2);
			lpPage.gravity = Gravity.BOTTOM;
			llPage.setLayoutParams(lpPage);
			flPage.addView(llPage);
		}

		// 页面内容布局
		{
			View vPageView = activity.getLayoutInflater().inflate(R.layout.platform_list_page_layout, null);

			gridViewAdapter = new PlatformGridViewAdapter(activity);
			GridView gvPlatform = (GridView) vPageView.findViewById(R.id.platform_list_page_grid);
			gvPlatform.setAdapter(gridViewAdapter);
			gvPlatform.setOnItemClickListener(this);

			// Platform order here decides grid order, so positions passed to onItemClick depend on
			// it. Customer logos are added after these.
			Platform[] pfs = new Platform[] {
					new Wechat(activity),
					new WechatMoments(activity),
					new SinaWeibo(activity),
					new QQ(activity),
					new QZone(activity)
			};
			gridViewAdapter.addPlatforms(pfs);
			gridViewAdapter.addCustomerLogos(customerLogos);

			// 取消按钮
			btnCancel = (Button) vPageView.findViewById(R.id.platform_list_page_cancel_btn);
			btnCancel.setOnClickListener(this);

			llPage.addView(vPageView);
		}

	}

	/** 界面创建时调用 */
	public void onCreate() {
		super.onCreate();
		// Reset so a page that is shown again can play its slide-out animation again.
		finishing = false;
		initPageView();
		initAnim();

		activity.setContentView(flPage);

		// Clears any earlier animation before the slide-in starts, so the show animation runs from
		// its own start point.
		llPage.clearAnimation();
		llPage.startAnimation(animShow);
	}

	private void initAnim() {
		// Y moves from 1 to 0 times the panel's own height, so the panel rises from just below its
		// place. animHide runs the same path the other way. Both last 300 ms.
		animShow = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		animShow.setDuration(300);
		animHide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		animHide.setDuration(300);
	}

	/**
	 * The first call plays the slide-out animation and returns true, so the finish is delayed.
	 * When the animation ends it calls finish(), which re-enters onFinish while finishing is set
	 * and goes straight to the parent. If animHide is null, false is returned and nothing is
	 * deferred.
	 */
	public boolean onFinish() {
		if (!finishing) {
			if (animHide == null) {
				finishing = true;
				return false;
			} else {
				finishing = true;
				animHide.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						finish();
					}
				});
				// Cancels a slide-in that is still running, so the slide-out starts from a clean
				// state.
				llPage.clearAnimation();
				llPage.startAnimation(animHide);
				return true;
			}
		}
		return super.onFinish();
	}

	public void onClick(View v) {
		// Only the page background and the cancel button react. Both mark the share cancelled
		// before the animated finish.
		if (v.equals(flPage)
				|| v.equals(btnCancel)) {
			setCanceled(true);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position missing from the parent's map counts as not needing verification.
		Boolean isVertical = mGridItemVerificationMap.get(position);
		boolean needVerify = (isVertical == null ? false : isVertical);
		if (needVerify && !mIsFromUnion) {
			// The dialog is built before finish() starts the slide-out of this page.
			showWxTimelineShareMultipleWaysDialog();
			finish();
		} else {
			onShareButtonClick(view, position);
		}
	}

	private void onShareButtonClick(View v, final int position) {
		if (gridViewAdapter != null) {
			// Wraps the single adapter item in a list to match the parent's list-based
			// onShareButtonClick overload.
			List<Object> virtualDatas = new ArrayList<Object>();
			virtualDatas.add(gridViewAdapter.getItem(position));
			onShareButtonClick(v, virtualDatas);
		}
	}

	final void showWxTimelineShareMultipleWaysDialog() {
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_share_timeline, null);
		// c() on the builder yields the dialog, which each button below dismisses.
		final g dialog = DialogBuilder.newBuilder(mContext, contentView).c();
		((TextView) contentView.findViewById(R.id.wx_share_timeline_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) contentView.findViewById(R.id.wx_share_timeline_title_help)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouzanWeb.with(mContext).url(R.string.wx_timeline_share_help_url)
						.title(R.string.wx_timeline_share_help_title).requestCode(32)
						.start(WebActivity.class);
			}
		});

		final View maskView = contentView.findViewById(R.id.wx_share_timeline_mask);
		final View progressBar = contentView.findViewById(R.id.progress_wheel);
		contentView.findViewById(R.id.wx_share_timeline_multiple_pic_rela).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both picture choices show the progress wheel and mask before the network call.
				// They are hidden again on each failure path or in initPicDownloadSuccessDialog.
				progressBar.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.VISIBLE);
				retrieveGoodsPics(progressBar, dialog, MULTIPLE_PIC, maskView);
			}
		});
		contentView.findViewById(R.id.wx_share_timeline_single_pic_rela).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.VISIBLE);
				retrieveGoodsPics(progressBar, dialog, SINGLE_PIC, maskView);
			}
		});

		contentView.findViewById(R.id.wx_share_timeline_card_link_rela).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card link needs no download, so it shares at once. The parent's listener is
				// then attached to the share interceptor.
				shareWxTimelineCardLink();
				dialog.dismiss();
				mWxShareInterceptor.setOnWXShareCallbackListener(mListener);
			}
		});
	}

	final void retrieveGoodsPics(final View progressBar, final g dialog, final String type, final View maskView) {
		HashMap<String, String> params = new HashMap<>();
		// The goods id is sent as num_iid to fetch the pictures for that item.
		params.put("num_iid", mKdtGoodsId);
		GoodsApi.getInstance().getGoodsPics(mContext, params, new ApiCallback<List<ProductPicItem>>() {
			@Override
			public void onReceive(boolean success, List<ProductPicItem> object, String message) {
				// A failure or an empty list hides the busy state and shows an error toast. The
				// choice dialog stays open, so the user can pick again.
				if (!success || object == null || object.size() == 0) {
					progressBar.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
					ToastUtils.showError(mContext);
					return;
				}

				mWxTimeLineMultiplePicShareItems.clear();
				mWxTimeLineMultiplePicShareItems.addAll(object);
				if (SINGLE_PIC.equals(type)) {
					downloadSingleGoodsPic(progressBar, dialog, maskView);
				} else if (MULTIPLE_PIC.equals(type)) {
					downloadMultipleGoodsPics(progressBar, dialog, maskView);
				}
			}

			// Results are handled in onReceive, so this callback is left empty.
			@Override
			public void onResponse(List<ProductPicItem> object, int statusCode) {

			}
		});
	}

	final void downloadMultipleGoodsPics(final View progressBar, final g dialog, final View maskView) {
		// The share directory is emptied first because shareWxTimelineMultiplePic sends every file
		// in it. Without this step, pictures from an earlier share would be sent too.
		FileUtils.clearDir(FileUtils.getShareDirPath());
		PicsDownloader picsDownloader = PicsDownloader.with(mContext);
		picsDownloader.setOnFirstPicDownloadCallback(new PicsDownloader.OnFirstPicDownloadCallback() {
			@Override
			public void onFirstFicDownload(String picPath) {
				//取第一张图片作为logo水印图片
					getQrCodeImgFromServer(mActivity, picPath);
			}
		});
		picsDownloader.setOnFinishedCallback(new PicsDownloader.OnDownloadFinished() {
			@Override
			public void onFinish(int succeed) {
				// Any success count above zero continues. For example, five items with three
				// downloaded still go on, and only the downloaded files are in the directory. Zero
				// hides the busy state and shows an error toast.
				if (succeed > 0) {
					getStatisticUrl();
					retrieveShortUrl(progressBar, dialog, MULTIPLE_PIC, maskView);
				} else {
					progressBar.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
					ToastUtils.showError(mContext);
				}
			}
		});
		for (int i = 0; i < mWxTimeLineMultiplePicShareItems.size(); i++) {
			// Each item's medium-size picture URL is queued in list order.
			picsDownloader.add(mWxTimeLineMultiplePicShareItems.get(i).getMedium());
		}
	}

	final void getQrCodeImgFromServer(Activity activity, final String picPath){
		// Returns quietly without an activity or a detail URL. The first picture then stays as
		// downloaded, with no QR code.
		if(activity == null || StringUtils.isEmpty(mDetailUrl)){
			return;
		}
		HashMap<String,String> params = new HashMap<>();
		params.put("url",mDetailUrl);
		// Asks for a 300x300 QR code of the detail URL, returned as a base64 string, which
		// addQrCode consumes.
		params.put("size","300x300");
		params.put("is_base64","true");
		QrcodeApi.getInstance().getQrcode(activity, params , new ApiCallback<QrcodeItem>() {
			@Override
			public boolean onErrorOverrideHandled(ApiError apiError) {
				return super.onErrorOverrideHandled(apiError);
			}

			@Override
			public void onResponse(QrcodeItem result, int statusCode) {
				// An empty or missing QR string leaves the picture untouched.
				if(result != null && !StringUtils.isEmpty(result.getQrCode())){
					loadLocalPic(picPath,result);
				}
			}
		});
	}

	final void loadLocalPic(final String picPath,final QrcodeItem qrcodeItem){
		File file = new File(picPath);
		//使用squareup的Picasso图片加载库
		Picasso.with(activity).load(file).into(new Target(){
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				// The QR composition runs on a new thread, off the thread that called back. Only
				// the save is posted back through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// param1 mactivity , param2 本地图片的高清Bitmap类型图片 , param3 base64格式的二维码图片
						mGoodsBitmap = BitmapUtils.addQrCode(activity, bitmap, qrcodeItem.getQrCode());
						Message msg = mHandler.obtainMessage(MSG_WHAT_GETBITMAP);
						Bundle b = new Bundle();
						b.putString(KEY_PIC_PATH, picPath);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				}).start();
			}

			// Load failures are ignored, so the first picture stays without its QR code.
			@Override
			public void onBitmapFailed(Drawable drawable) {
			}

			@Override
			public void onPrepareLoad(Drawable drawable) {
			}
		});
	}

	final void downloadSingleGoodsPic(final View progressBar, final g dialog, final View maskView) {
		FileUtils.clearDir(FileUtils.getShareDirPath());
		// Index 0 is safe because retrieveGoodsPics only reaches this method with a non-empty
		// list.
		String picPath = mWxTimeLineMultiplePicShareItems.get(0).getMedium();
		final File file = FileUtils.newTempImageFile();
		((b.a_2.a_3) o.a(mContext).b(picPath)).b(file).a(
				new com.a.a.b.g<File>() {
					@Override
					public void onCompleted(Exception e, File result) {
						// Success is judged by whether the temp file exists afterwards. The
						// exception argument is not read.
						if (file != null && file.exists()) {
							getStatisticUrl();
							retrieveShortUrl(progressBar, dialog, SINGLE_PIC, maskView);
						} else {
							progressBar.setVisibility(View.GONE);
							maskView.setVisibility(View.GONE);
							ToastUtils.showError(mContext);
						}
					}
				});
	}

	final void getStatisticUrl() {
		// Overwrites mDetailUrl with the tagged URL, so the short URL, the clipboard text and any
		// later card link all use it.
		mDetailUrl = ShareUrlBuilder.getInstance().appendStatisticParams(mDetailUrl, "share_goods", "wxd_frdc&mtd=sh_frdc_wxd");
	}

	final void retrieveShortUrl(final View progressBar, final g dialog, final String picType, final View maskView) {
		ShortUrlApi.getShortUrl(mContext, mDetailUrl, new ShortUrlApi.ShortUrlListener() {
			@Override
			public void onSuccess(String shortUrl) {
				String textContent = copyText(mShareText, shortUrl);
				initPicDownloadSuccessDialog(progressBar, dialog, picType, maskView, textContent);
			}

			@Override
			public void onFailed() {
				String textContent = copyText(mShareText, mDetailUrl);
				initPicDownloadSuccessDialog(progressBar, dialog, picType, maskView, textContent);
			}
		});
	}

	final String copyText(String shareText, String url) {
		// Joins the text and the URL with one space. For example, text A and URL U give "A U". The
		// result goes to the clipboard through the application context and is also returned.
		String textContent = String.format("%s %s", shareText, url);
		ClipboardUtils.copy(WXDApplication.getInstance().getApplicationContext(), textContent, false);
		return textContent;
	}

	final void initPicDownloadSuccessDialog(final View progressBar, final g dialog, final String picType, final View maskView, final String saveText) {
		progressBar.setVisibility(View.GONE);
		maskView.setVisibility(View.GONE);
		// Closes the choice dialog before the result dialog for the tagged type opens. A type
		// other than the two tags only closes it.
		dialog.dismiss();
		if (MULTIPLE_PIC.equals(picType)) {
			showMultiplePicDownloadSuccessDialog(saveText);
		} else if (SINGLE_PIC.equals(picType)) {
			showSinglePicDownloadSuccessDialog();
		}
	}

	private void showMultiplePicDownloadSuccessDialog(final String saveText) {
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_share_timeline_multiple_pic, null);
		final g dialog = DialogBuilder.newBuilder(mContext, contentView).c();
		((TextView) contentView.findViewById(R.id.wx_share_timeline_pic_inc_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) contentView.findViewById(R.id.wx_share_timeline_title_help)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouzanWeb.with(mContext).url(R.string.wx_timeline_share_help_url)
						.title(R.string.wx_timeline_share_help_title).requestCode(32)
						.start(WebActivity.class);
			}
		});
		contentView.findViewById(R.id.wx_share_timeline_direct_to_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The copied text, already on the clipboard, is passed on as the share
				// description.
				dialog.dismiss();
				shareWxTimelineMultiplePic(saveText);
			}
		});
		contentView.findViewById(R.id.wx_share_timeline_multiple_pic_other_way).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Attaches the parent's listener without sharing from here.
				mWxShareInterceptor.setOnWXShareCallbackListener(mListener);
			}
		});
	}

	private void showSinglePicDownloadSuccessDialog() {
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_share_timeline_single_pic, null);
		final g dialog = DialogBuilder.newBuilder(mContext, contentView).c();
		((TextView) contentView.findViewById(R.id.wx_share_timeline_pic_inc_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) contentView.findViewById(R.id.wx_share_timeline_title_help)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouzanWeb.with(mContext).url(R.string.wx_timeline_share_help_url)
						.title(R.string.wx_timeline_share_help_title).requestCode(32)
						.start(WebActivity.class);
			}
		});
		contentView.findViewById(R.id.wx_share_timeline_direct_to_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Shares mPicUrl through the share SDK rather than the downloaded file, then
				// attaches the parent's listener.
				shareWxTimelineSinglePic();
				mWxShareInterceptor.setOnWXShareCallbackListener(mListener);
			}
		});
		contentView.findViewById(R.id.wx_share_timeline_multiple_pic_other_way).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mWxShareInterceptor.setOnWXShareCallbackListener(mListener);
			}
		});
	}

	final void shareWxTimelineSinglePic() {
		// Shows a toast when the client is missing.
		isWXAppInstalled();

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mShareTitle);
		sp.setText(mShareText);
		// SHARE_IMAGE with an image URL sends a picture share to WechatMoments, with the title and
		// text attached.
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setImageUrl(mPicUrl);

		Platform weixin = ShareSDK.getPlatform("WechatMoments");
		weixin.share(sp);
	}

	final void shareWxTimelineCardLink() {
		isWXAppInstalled();

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mShareText);
		// SHARE_WEBPAGE sends a link card to mDetailUrl, using mShareText as the title and mPicUrl
		// as the thumbnail.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImageUrl(mPicUrl);
		sp.setUrl(mDetailUrl);

		Platform weixin = ShareSDK.getPlatform("WechatMoments");
		weixin.share(sp);
	}

	public void shareWxTimelineMultiplePic(String textContent) {
		try {
			ArrayList<Uri> fileUris = new ArrayList<Uri>();
			String dirName = FileUtils.getShareDirPath();
			File parentFile = new File(dirName);
			// File.list() returns null when the directory is missing. The next line then throws,
			// and control lands in the catch.
			String[] picFileNameArray = parentFile.list();
			for (int i = 0; i < picFileNameArray.length; i++) {
				fileUris.add(Uri.fromFile(new File(dirName + "/" + picFileNameArray[i])));
			}
			Intent wechatQuansIntent = new Intent();
			// An explicit component aims SEND_MULTIPLE straight at the client's timeline share
			// screen, carrying every file URI as EXTRA_STREAM.
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			wechatQuansIntent.setComponent(comp);
			wechatQuansIntent.setAction("android.intent.action.SEND_MULTIPLE");

			wechatQuansIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
			wechatQuansIntent.setType("image/*");
			// Carries the copied text under the extra key that the target screen reads for its
			// description.
			wechatQuansIntent.putExtra("Kdescription", textContent);
			startActivity(wechatQuansIntent);
		} catch (Exception e) {
			// Any failure here falls back to opening the client's main screen, if it is installed.
			startWX();
		}
	}

	private boolean isWXAppInstalled() {
		if (!WeChatUtils.isWeChatInstalled(mContext)) {
			ToastUtils.show(mContext, R.string.weixin_client_not_installed_msg);
			return false;
		}
		return true;
	}

	private void startWX(){
		if (isWXAppInstalled()) {
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			// NEW_TASK starts the client in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivityForResult(intent, 0);
		}
	}

}
