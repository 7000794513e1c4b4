/*
 * Loads the list of supported banks, shows their names in an alert dialog and hands the tapped
 * bank to a caller-supplied consumer; if loading fails, the consumer receives null. showDialog
 * first tries a per-activity in-memory cache. Only when the cache has nothing does it fall back to
 * an HTTP request, wrapped in a reference-counted progress spinner. Every successful fetch,
 * including the lookups made by findBank, stores its list in the shared cache. The list shown is
 * kept in banks so that onClick can map the dialog's item index back to a BankInfo.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.weex.WeexLogger;
import com.youzan.weex.http.HttpClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 银行选择器
 */
public class BankPickerDialog implements DialogInterface.OnClickListener {

    /**
     * List behind the most recently shown dialog. onClick indexes into it, so it must be set
     * before the dialog appears, which showBanks does.
     */
    private List<BankInfo> banks;
    private FragmentActivity activity;
    private Consumer<BankInfo> callback;

    public BankPickerDialog(Context context, Consumer<BankInfo> callback) {
        // The cast fails with ClassCastException for a context that is not a FragmentActivity, so
        // the null check in showDialog only catches a null context.
        this.activity = (FragmentActivity) context;
        this.callback = callback;
    }

    @SuppressLint("CheckResult")
    public void showDialog() {
        if (activity == null) {
            WeexLogger.logError("context is null, activity not extends FragmentActivity");
            try {
                callback.accept(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // concat subscribes to the network source only after the cache source completes. The cache
        // emits nothing when empty, and take(1) stops after the first list, so a cache hit skips
        // both the request and the spinner.
        Observable.concat(loadFromCache(), fetchBanksWithLoading())
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BankInfo>>() {
                    @Override
                    public void accept(List<BankInfo> bankInfos) throws Exception {
                        showBanks(bankInfos);
                    }

                    public void showBanks(List<BankInfo> banks) throws Exception {
                        BankPickerDialog.this.banks = banks;
                        final int bankCount = banks.size();
                        final List<String> bankNames = new LinkedList<>();
                        for (final BankInfo bank : banks) {
                            bankNames.add(bank.bankName);
                        }
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.list_material_dialog_item);
                        adapter.addAll(bankNames);
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankPickerDialog.this.activity);
                        builder.setTitle(String.format("目前支持%1$s家银行，请选择开户银行", bankCount + ""));
                        builder.setAdapter(adapter, BankPickerDialog.this);
                        builder.create().show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any load error ends here and reports null to the caller. This includes a
                        // parse failure and a network failure turned into a null response.
                        throwable.printStackTrace();
                        callback.accept(null);
                    }
                });
    }

    /**
     * Static and keyed weakly by activity, so cached lists are shared across dialogs of the same
     * activity. They drop out once that activity is no longer strongly reachable.
     */
    private static final WeakHashMap<Context, List<BankInfo>> cache = new WeakHashMap<>();

    private Observable<List<BankInfo>> loadFromCache() {
        // defer looks up the cache at subscription time, not when this Observable is built, so a
        // list stored by an earlier fetch is seen.
        return Observable.defer(new Callable<ObservableSource<? extends List<BankInfo>>>() {
            @Override
            public ObservableSource<? extends List<BankInfo>> call() throws Exception {
                return loadCachedBanks();
            }

            public Observable<List<BankInfo>> loadCachedBanks() throws Exception {
                try {
                    // 尝试从WeakHashMap中加载
                    final List<BankInfo> cached = cache.get(activity);
                    if (cached != null) {
                        return Observable.just(cached);
                    }
                } catch (Exception ignored) {
                }
                // Completing without a value lets concat move on to the network source.
                return Observable.empty();
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<List<BankInfo>> fetchBanksWithLoading() {
        return Observable.create(new ObservableOnSubscribe<List<BankInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<BankInfo>> emitter) throws Exception {
                // Emission happens inside the callback given to requestBankInfo, so it runs on
                // whatever thread the HTTP client calls back on. showDialog's observeOn then moves
                // the result to the main thread.
                requestBankInfo(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        parseResponse(response);
                    }

                    public void parseResponse(Response response) throws Exception {
                        // Fails if the callback got a null response after a network failure, or
                        // if the body lacks a "response" array; the error is passed to the emitter.
                        final List<BankInfo> banks = new LinkedList<>();
                        try {
                            JSONArray array = JSON.parseObject(response.body().string()).getJSONArray("response");
                            for (int i = 0; i < array.size(); i++) {
                                banks.add(array.getObject(i, BankInfo.class));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                            return;
                        }
                        // 放到缓存里
                        cache.put(activity, banks);
                        emitter.onNext(banks);
                        emitter.onComplete();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        onSubscribe(disposable);
                    }

                    public void onSubscribe(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally can run on a background thread, so removing the spinner is
                        // posted to the UI thread. It runs on success, error and disposal alike,
                        // which keeps each showProgress matched by one hideProgress.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request and parsing as fetchBanksWithLoading, but with no spinner and no cache read. It
     * still stores its result in the cache.
     */
    private Observable<List<BankInfo>> fetchBanks() {
        return Observable.create(new ObservableOnSubscribe<List<BankInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<BankInfo>> emitter) throws Exception {
                requestBankInfo(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        parseResponse(response);
                    }

                    public void parseResponse(Response response) throws Exception {
                        final List<BankInfo> banks = new LinkedList<>();
                        try {
                            JSONArray array = JSON.parseObject(response.body().string()).getJSONArray("response");
                            for (int i = 0; i < array.size(); i++) {
                                banks.add(array.getObject(i, BankInfo.class));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                            return;
                        }
                        // 放到缓存里
                        cache.put(activity, banks);
                        emitter.onNext(banks);
                        emitter.onComplete();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Always fetches fresh and emits the first bank whose enName equals the argument exactly,
     * case-sensitively. Entries with a null enName are skipped.
     */
    public Observable<BankInfo> findBank(final String enName) {
        return fetchBanks().flatMap(new Function<List<BankInfo>, ObservableSource<BankInfo>>() {
            @Override
            public ObservableSource<BankInfo> apply(List<BankInfo> bankInfos) throws Exception {
                return findMatch(bankInfos);
            }

            public ObservableSource<BankInfo> findMatch(List<BankInfo> banks) throws Exception {
                BankInfo matched = null;
                for (int i = 0; i < banks.size(); i++) {
                    final BankInfo bankInfo = banks.get(i);
                    if (bankInfo.enName != null && bankInfo.enName.equals(enName)) {
                        matched = bankInfo;
                        break;
                    }
                }
                return Observable.just(matched);
            }
        });
    }

    /**
     * Spinner view added to the activity's decor view while at least one load is in flight.
     */
    private View progressView;

    /**
     * 显示或隐藏转轮
     *
     */
    private int loadingCount;
    /**
     * loadingCount lets overlapping loads share one spinner. Two showProgress calls take it from 0
     * to 1 (view added) to 2. Two hideProgress calls take it back to 1 (view stays) and then 0
     * (view removed).
     */
    public void showProgress() {
        loadingCount++;
        if (loadingCount == 1) {
            progressView = LayoutInflater.from(activity).inflate(R.layout.view_progressbar, null);
            final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // The decor view is a FrameLayout, so FrameLayout.LayoutParams with center gravity
            // places the spinner in the middle of the window.
            rootView.addView(progressView, layoutParams);
        }
    }

    public void hideProgress() {
        // Calls made with no load counted do nothing, so the count never goes negative.
        if (loadingCount > 0) {
            loadingCount--;
            if (loadingCount == 0) {
                final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                rootView.removeView(progressView);
            }
        }
    }

    private void requestBankInfo(final Consumer<Response> responseCallback) {
        // On failure the consumer receives null rather than an error. Exceptions thrown by the
        // consumer in either callback are printed and not rethrown.
        HttpClient.getInstance().get("https://gateway.example/api/oauthentry/shop.pay.merchant.withdraw/1.0.0/bankinfo", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WeexLogger.logException(e);
                try {
                    responseCallback.accept(null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WeexLogger.logDebug("get address success");
                try {
                    responseCallback.accept(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        try {
            // which is the tapped item's index in the adapter built from banks, so it maps
            // straight to a BankInfo. Exceptions from the lookup or the callback are printed, and
            // the dialog is still dismissed.
            final BankInfo bankInfo = banks.get(which);
            callback.accept(bankInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
