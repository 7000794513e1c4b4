/*
 * Loads the region tree and shows a cascading address picker dialog over it, reporting the chosen
 * path to the callback given to the constructor. Both showPicker and getAreaPath read the
 * SharedPreferences copy first and go to the network only when it is missing. Every network load
 * is flattened into a tree by buildAreaTree and written back to that cache. showPicker needs the
 * context to be a FragmentActivity; otherwise the callback gets null at once. A counted loading
 * view covers the network load that runs during showPicker.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * activity is null when the context is not a FragmentActivity, and every cache and view method
 * uses it.
 */
public class AddressPickerController implements ZanAddressPickerDialog.AreaSelectListener {
    private FragmentActivity activity;
    private List<AreaModel> areas;
    private Consumer<List<AreaModel>> callback;
    private static final String SP_FILE = "address-cache-file";
    private static final String SP_KEY = "address";

    public AddressPickerController(Context context, List<AreaModel> areas, Consumer<List<AreaModel>> callback) {
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        this.areas = areas;
        this.callback = callback;
    }

    public Observable<List<AreaModel>> getAreaPath(final long areaId) {
        // take(1) after concat means the network is only subscribed when the cache emits nothing;
        // any error becomes empty, and defaultIfEmpty then yields an empty list.
        return Observable.concat(loadCachedArea(), fetchRegions())
                .take(1)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Observable.<AreaModel>empty())
                .flatMap(new Function<AreaModel, ObservableSource<List<AreaModel>>>() {
                    @Override
                    public ObservableSource<List<AreaModel>> apply(AreaModel areaModel) throws Exception {
                        try {
                            // The id splits by digits: for areaId 330106 the province must have id
                            // 330000 and the city 330100, and the town must equal 330106 itself.
                            for (int i = 0; i < areaModel.subAreas.size(); i++) {
                                AreaModel province = areaModel.subAreas.get(i);
                                if (province.id == areaId / 10000 * 10000) {
                                    for (int j = 0; j < province.subAreas.size(); j++) {
                                        AreaModel city = province.subAreas.get(j);
                                        if (city.id == areaId / 100 * 100) {
                                            for (int k = 0; k < city.subAreas.size(); k++) {
                                                AreaModel town = city.subAreas.get(k);
                                                if (town.id == areaId) {
                                                    // Returns fresh models holding only id and name,
                                                    // ordered province, city, town.
                                                    List<AreaModel> list = new ArrayList<>();
                                                    list.add(new AreaModel(province.id, province.name));
                                                    list.add(new AreaModel(city.id, city.name));
                                                    list.add(new AreaModel(town.id, town.name));
                                                    return Observable.just(list);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        return Observable.just(new ArrayList<AreaModel>());
                    }
                })
                .defaultIfEmpty(new ArrayList<AreaModel>());
    }

    @SuppressLint("CheckResult")
    public void showPicker() {
        if (activity == null) {
            WeexLogger.logError("context is null, activity not extends FragmentActivity");
            try {
                callback.accept(null);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        } else {
            // Cache first, then fetchArea with its loading view; the dialog is built on the main
            // thread.
            Observable.concat(loadCachedArea(), fetchArea())
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AreaModel>() {
                        @Override
                        public void accept(AreaModel areaModel) throws Exception {
                            showDialog(areaModel);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
                            try {
                                callback.accept(null);
                            } catch (Exception e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
        }
    }

    private void showDialog(AreaModel rootArea) {
        ZanAddressPickerDialog dialog = ZanAddressPickerDialog.newInstance(rootArea);
        // Preselects the names of the path passed to the constructor, if that path yields any.
        if (areas != null) {
            AreaPath areaPath = new AreaPath(areas);
            List<String> pathList = areaPath.getNames();
            if (pathList != null && pathList.size() > 0) {
                dialog.setSelectedNames(pathList);
            }
        }
        dialog.setAreaSelectListener(AddressPickerController.this);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // When the dialog is a DialogFragment it is shown through VdsAgent; otherwise it is shown
        // directly.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "");
        }
    }

    private Observable<AreaModel> loadCachedArea() {
        // Deferred so the preferences are read at subscription on the io thread; a missing entry
        // or a parse error both give empty, which lets concat move on to the network.
        return Observable.defer(new Callable<Observable<AreaModel>>() {
            @Override
            public Observable<AreaModel> call() throws Exception {
                try {
                    AreaModel rootArea = readCachedArea();
                    if (rootArea != null) {
                        return Observable.just(rootArea);
                    }
                } catch (Exception ignored) {
                }
                return Observable.empty();
            }
        }).subscribeOn(Schedulers.io());
    }

    private AreaModel readCachedArea() {
        SharedPreferences sp = activity.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        String text = sp.getString(SP_KEY, null);
        // An absent key returns null from getString, which isEmpty treats as empty.
        if (!TextUtils.isEmpty(text)) {
            return JSON.parseObject(text, AreaModel.class);
        }
        return null;
    }

    private void cacheArea(AreaModel rootArea) {
        String json = JSON.toJSONString(rootArea);
        SharedPreferences sp = activity.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY, json);
        // commit writes synchronously on the calling thread, which here is the thread running the
        // response callback.
        editor.commit();
    }

    private Observable<AreaModel> fetchArea() {
        return Observable.create(new ObservableOnSubscribe<AreaModel>() {
            @Override
            public void subscribe(final ObservableEmitter<AreaModel> e) throws Exception {
                // A failed request passes null here, so response.body() throws. The exception
                // then ends this stream with an error.
                final Consumer<Response> responseCallback = new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        AreaModel rootArea;
                        try {
                            ResponseBody responseBody = response.body();
                            String text = responseBody.string();
                            JSONObject json = JSON.parseObject(text);
                            // Expects a body of the form {"response": {"regions": [...]}}; any
                            // other shape throws and ends the stream with that error.
                            JSONObject result = json.getJSONObject("response");
                            List<RegionItem> list = new ArrayList<>();
                            JSONArray regions = result.getJSONArray("regions");
                            for (int i = 0; i < regions.size(); i++) {
                                RegionItem regionItem = regions.getObject(i, RegionItem.class);
                                list.add(regionItem);
                            }
                            rootArea = buildAreaTree(list);
                            // The tree is cached before it is emitted, so the next load is served
                            // from preferences.
                            cacheArea(rootArea);
                        } catch (Exception ex) {
                            e.onError(ex);
                            return;
                        }
                        e.onNext(rootArea);
                        e.onComplete();
                    }
                };
                requestRegions(responseCallback);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs on whichever thread ended the stream, so hiding is posted
                        // to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same parsing and caching as fetchArea but without the loading view; getAreaPath uses it.
     */
    public Observable<AreaModel> fetchRegions() {
        return Observable.create(new ObservableOnSubscribe<AreaModel>() {
            @Override
            public void subscribe(final ObservableEmitter<AreaModel> e) throws Exception {
                final Consumer<Response> responseCallback = new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        AreaModel rootArea;
                        try {
                            ResponseBody responseBody = response.body();
                            String text = responseBody.string();
                            JSONObject json = JSON.parseObject(text);
                            JSONObject result = json.getJSONObject("response");
                            List<RegionItem> list = new ArrayList<>();
                            JSONArray regions = result.getJSONArray("regions");
                            for (int i = 0; i < regions.size(); i++) {
                                RegionItem regionItem = regions.getObject(i, RegionItem.class);
                                list.add(regionItem);
                            }
                            rootArea = buildAreaTree(list);
                            cacheArea(rootArea);
                        } catch (Exception ex) {
                            e.onError(ex);
                            return;
                        }
                        e.onNext(rootArea);
                        e.onComplete();
                    }
                };
                requestRegions(responseCallback);
            }
        })
                .subscribeOn(Schedulers.io());
    }

    private void requestRegions(final Consumer<Response> responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // Asks for level "0"; the reply is a flat list of regions that buildAreaTree nests by
        // parent id.
        params.put("level", "0");
        HttpClient.getInstance().post("https://gateway.example/api/oauthentry/kdt.regions/1.0.0/get", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WeexLogger.logException(e);
                try {
                    responseCallback.accept(null);
                } catch (Exception ex) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WeexLogger.logDebug("get address success");
                try {
                    // The callback reports parse failures through its emitter, so this catch only
                    // logs what escapes it.
                    responseCallback.accept(response);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Forwards the dialog's chosen path unchanged to the caller's callback.
     */
    @Override
    public void onAreaSelected(List<AreaModel> areas) {
        try {
            callback.accept(areas);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private View progressView;
    /**
     * Counts overlapping loads: with show, show, hide the view stays up, and the second hide
     * removes it. A hide at zero is ignored.
     */
    private int loadingDepth;

    public void showLoading() {
        if (++loadingDepth != 1) {
            return;
        }

        // Only the first show inflates the view and centres it on the window's decor view.
        progressView = LayoutInflater.from(activity).inflate(R.layout.view_progressbar, null);
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        decor.addView(progressView, lp);
    }

    public void hideLoading() {
        if (loadingDepth <= 0) {
            return;
        }
        if (--loadingDepth == 0) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.removeView(progressView);
        }
    }

    public static AreaModel buildAreaTree(List<RegionItem> list) {
        HashMap<Long, ArrayList<RegionItem>> parentToSubAreas = new HashMap<>();
        for (RegionItem region : list) {
            long parentId = region.parentId;
            ArrayList<RegionItem> subAreas = parentToSubAreas.get(parentId);
            if (subAreas == null) {
                subAreas = new ArrayList<>();
            }
            subAreas.add(region);
            parentToSubAreas.put(parentId, subAreas);
        }
        AreaModel rootArea = new AreaModel();
        // The synthetic root has id 0, so regions whose parent_id is 0 become the top level.
        rootArea.id = 0L;
        rootArea.subAreas = buildSubAreas(rootArea, parentToSubAreas);
        return rootArea;
    }

    private static List<AreaModel> buildSubAreas(AreaModel parentArea,
                                                 HashMap<Long, ArrayList<RegionItem>> parentToSubAreas) {
        // Regions without children map to nothing, so leaves keep subAreas null; this is the null
        // that getAreaPath and restoreSelection reach.
        ArrayList<RegionItem> list = parentToSubAreas.get(parentArea.id);
        if (list == null) {
            return null;
        }
        parentArea.subAreas = new ArrayList<>();
        // Children keep the order they had in the response.
        for (RegionItem region : list) {
            AreaModel subArea = new AreaModel();
            subArea.name = region.name;
            subArea.id = region.id;
            subArea.subAreas = buildSubAreas(subArea, parentToSubAreas);
            parentArea.subAreas.add(subArea);
        }
        return parentArea.subAreas;
    }
}
