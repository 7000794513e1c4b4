/*
 * Downloads a batch of pictures into cache files through Ion and reports back through two
 * callbacks. One receives the path of the first file that succeeds; the other receives the success
 * count once every started download has finished. Instances come from with(context). Set the
 * callbacks before add, because add starts requests immediately. Three atomic counters, shared
 * with the completion callback, track requests started, finished and succeeded.
 */
package cn.sharesdk.onekeyshare.theme.classic;

import android.content.Context;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dornevik.wxd.medium.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多图并发下载器
 * 
 */
public class PicsDownloader {
	// 下载数目限制
	private final static int MAX_DOWNLOAD_LIMIT = 9;
	OnDownloadFinished onFinishedCallback;
	OnFirstPicDownloadCallback mOnFirstPicDownloadCallback;
	AtomicInteger successCount = new AtomicInteger(0);
	AtomicInteger downloadCount = new AtomicInteger(0);
	AtomicInteger totalCount = new AtomicInteger(0);
	private Context context;
	/**
	 * Runs once for each started request, whether it failed or not. After each completion it
	 * compares finished with started, so onFinish fires when they match, for example after the
	 * third of three started downloads, with the number that succeeded.
	 */
	private FutureCallback<File> callback = new FutureCallback<File>() {
		@Override
		public void onCompleted(Exception e, File result) {
			downloadCount.addAndGet(1);
			if (e == null && result != null) {
				successCount.addAndGet(1);
				if (successCount.get() == 1 && mOnFirstPicDownloadCallback != null) {
					mOnFirstPicDownloadCallback.onFirstFicDownload(result.getAbsolutePath());
				}
			}
			if (totalCount.get() == downloadCount.get()) {
				if (onFinishedCallback != null) {
					onFinishedCallback.onFinish(successCount.get());
				}
			}
		}
	};

	private PicsDownloader(Context context) {
		this.context = context;

	}


	public static PicsDownloader with(Context context){
		return new PicsDownloader(context);
	}

	/**
	 * 开始下载
	 */

	public PicsDownloader add(String url) {
		download(url);
		return this;
	}

	private boolean download(String picUrl) {
		if (TextUtils.isEmpty(picUrl)) {
			return false;
		}

		// Rejects the URL without starting anything when storage, the cache directory or a cache
		// file is unavailable. Such a URL is not counted, so it never delays onFinish.
		if(!FileUtils.isStorageAvailable()){
			return false;
		}
		String dir = FileUtils.getCacheDirPath();
		if (dir == null) {
			return false;
		}
		final File cacheFile = FileUtils.getCacheFile(dir);
		if(cacheFile == null){
			return false;
		}

		// Compares the limit against finished downloads, not started ones. totalCount grows only
		// when a request is actually handed to Ion.
		if (MAX_DOWNLOAD_LIMIT >= downloadCount.get()) {
			totalCount.addAndGet(1);
			// Writes the response to the cache file with a 5000 ms timeout and routes the result
			// to the shared callback.
			Ion.with(context)
					.load(picUrl).setTimeout(5000)
					.write(cacheFile).setCallback(callback);
			return true;
		}
		return false;
	}

	public PicsDownloader add(List<String> picsList) {
		if (picsList != null) {
			for (String url :picsList) {
				download(url);
			}
		}
		return this;
	}

	public void setOnFinishedCallback(OnDownloadFinished onFinishedCallback) {
		this.onFinishedCallback = onFinishedCallback;
	}

	public void setOnFirstPicDownloadCallback(OnFirstPicDownloadCallback onFirstPicDownloadCallback){
		mOnFirstPicDownloadCallback = onFirstPicDownloadCallback;
	}

	public interface OnDownloadFinished {
		void onFinish(int successCount);
	}

	public interface OnFirstPicDownloadCallback{
		void onFirstFicDownload(String filepath);
	}

}
