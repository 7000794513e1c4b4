/*
 * Weex module that bridges JS pages to SDK state and native pickers. The setUp and get methods
 * pass values through the SdkStore singleton, except the user number, which is written through
 * AssetsPhoneSdk. The address and bank pickers report each selection twice: as a global Weex event
 * and through the JS callback. The combined bank-and-address lookup runs two requests in parallel
 * on io threads, overlays a progress view meanwhile, and answers JS on both success and error. The
 * customer service and WeChat actions call back into handlers the host registered in SdkStore.
 */
package com.youzan.mobile.assetsphonesdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.assetsphonesdk.AssetsPhoneSdk;
import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.assetsphonesdk.callback.WeexCallback;
import com.youzan.mobile.assetsphonesdk.finance.SdkStore;
import com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker.AddressPickerController;
import com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker.AreaModel;
import com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker.BankInfo;
import com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker.BankPickerDialog;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZAHManagerModule extends WXModule {

    @JSMethod(uiThread = true)
    public void setUpUserNo(String userNo) {
        AssetsPhoneSdk.INSTANCE.setUserNo(userNo);
    }

    /**
     * This runs off the UI thread because it only stores a reference in SdkStore. The getters
     * below likewise return synchronously to JS and give null until a value is set.
     */
    @JSMethod(uiThread = false)
    public void setUpBankList(Object bankList) {
        SdkStore.getInstance().setBankList(bankList);
    }

    @JSMethod(uiThread = false)
    public void setUpBindedPhone(String bindedPhone) {
        SdkStore.getInstance().setBindedPhone(bindedPhone);
    }

    @JSMethod(uiThread = false)
    public Object getBankList() {
        return SdkStore.getInstance().getBankList();
    }

    @JSMethod(uiThread = false)
    public String getUserNo() {
        return SdkStore.getInstance().getUserNo();
    }

    @JSMethod(uiThread = false)
    public String getBindedPhoneo() {
        return SdkStore.getInstance().getBindedPhone();
    }

    @JSMethod(uiThread = true)
    public void showAddressPicker(Map<String, Object> info, final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        List<AreaModel> area = null;
        // With null info the picker opens with no preselected area.
        if (info != null) {
            // A missing key throws on toString, a short areaId throws on substring and non-digits
            // throw on parseLong. Each of these lands in the catch, and the picker opens without
            // preselection.
            try {
                String areaId = info.get("areaId").toString();
                String province = info.get("province").toString();
                String city = info.get("city").toString();
                String region = info.get("region").toString();
                // province and city ids are derived from the leading digits of the region id
                AreaModel provinceModel = new AreaModel(Long.parseLong(areaId.substring(0, 2) + "0000"), province);
                AreaModel cityModel = new AreaModel(Long.parseLong(areaId.substring(0, 4) + "00"), city);
                AreaModel regionModel = new AreaModel(Long.parseLong(areaId), region);
                // The order province, city, region matches the indexes that onAreaSelected reads
                // back.
                area = new ArrayList<>();
                area.add(provinceModel);
                area.add(cityModel);
                area.add(regionModel);
            } catch (Exception e) {
                area = null;
            }
        }
        new AddressPickerController(context, area, new Consumer<List<AreaModel>>() {
            @Override
            public void accept(List<AreaModel> areaModels) throws Exception {
                onAreaSelected(areaModels);
            }

            // Expects the picker to hand back at least three levels, indexed province, city,
            // region; areaId is the region's id.
            public void onAreaSelected(List<AreaModel> areaModels) throws Exception {
                Long regionId = areaModels.get(2).id;
                String province = areaModels.get(0).name;
                String city = areaModels.get(1).name;
                String region = areaModels.get(2).name;
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("areaId", regionId);
                result.put("province", province);
                result.put("city", city);
                result.put("region", region);
                // The same map goes to listeners of the addressInfo global event and to this
                // call's callback.
                mWXSDKInstance.fireGlobalEventCallback("addressInfo", result);
                callback.invoke(result);
            }
        }).showPicker();
    }

    @JSMethod(uiThread = true)
    public void showAddressPickerWithoutDefault(JSCallback callback) {
        // Same as showAddressPicker with null info, so nothing is preselected.
        showAddressPicker(null, callback);
    }

    @JSMethod(uiThread = true)
    @SuppressLint("CheckResult")
    public void getBankAndAddressInfoFromRegionIdAndBandENName(final long regionId, final String bankENName, final JSCallback callback) {
        // Assumes the Weex context is a FragmentActivity; any other context fails the cast.
        final FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        // The overlay is added before the requests start and is removed on both the success path
        // and the error path.
        final View progressBar = showProgressBar(activity);
        // Both pickers are built without preselection or a consumer and are used only for their
        // lookups; they are not shown here.
        final AddressPickerController addressPicker = new AddressPickerController(activity, null, null);
        final BankPickerDialog bankPicker = new BankPickerDialog(activity, null);
        // zip waits for both the area path and the bank lookup and pairs their first results. An
        // error from either one goes to the error consumer below.
        Observable.zip(
                addressPicker.getAreaPath(regionId), bankPicker.findBank(bankENName),
                new BiFunction<List<AreaModel>, BankInfo, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(List<AreaModel> areaModels, BankInfo bankModel) throws Exception {
                        Map<String, Object> addressInfo = new HashMap<>();
                        // A path shorter than three levels leaves addressInfo empty rather than
                        // failing, and a null bank leaves bankInfo empty.
                        if (areaModels != null && areaModels.size() >= 3) {
                            Long regionId = areaModels.get(2).id;
                            String province = areaModels.get(0).name;
                            String city = areaModels.get(1).name;
                            String region = areaModels.get(2).name;
                            addressInfo.put("areaId", regionId);
                            addressInfo.put("province", province);
                            addressInfo.put("city", city);
                            addressInfo.put("region", region);
                        }
                        Map<String, Object> bankInfo = new HashMap<>();
                        if (bankModel != null) {
                            bankInfo.put("bankCode", bankModel.code);
                            bankInfo.put("bankENName", bankModel.enName);
                            bankInfo.put("bankLogo", bankModel.bankLogo);
                            bankInfo.put("bankName", bankModel.bankName);
                        }
                        Map<String, Object> info = new HashMap<>();
                        info.put("addressInfo", addressInfo);
                        info.put("bankInfo", bankInfo);
                        return info;
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> info) throws Exception {
                        onInfoLoaded(info);
                    }

                    public void onInfoLoaded(Map<String, Object> info) throws Exception {
                        if (progressBar != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBar(activity, progressBar);
                                }
                            });
                        }
                        // The callback is invoked from the io thread right after the removal is
                        // posted, so JS may get the data before the overlay disappears.
                        callback.invoke(info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar(activity, progressBar);
                            }
                        });
                        // On error JS still gets both keys, each holding an empty map, so it can
                        // read the same shape as on success.
                        Map<String, Object> info = new HashMap<>();
                        info.put("addressInfo", new HashMap<String, Object>());
                        info.put("bankInfo", new HashMap<String, Object>());
                        callback.invoke(info);
                    }
                });
    }

    @JSMethod(uiThread = true)
    public void showBankList(final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        // The selection reaches JS both as the bankInfo global event and through the callback; a
        // null bank gives an empty map.
        new BankPickerDialog(context, new Consumer<BankInfo>() {

            @Override
            public void accept(BankInfo bankInfo) throws Exception {
                onBankSelected(bankInfo);
            }

            public void onBankSelected(BankInfo bankModel) throws Exception {
                Map<String, Object> bankInfo = new HashMap<String, Object>();
                if (bankModel != null) {
                    bankInfo.put("bankCode", bankModel.code);
                    bankInfo.put("bankENName", bankModel.enName);
                    bankInfo.put("bankLogo", bankModel.bankLogo);
                    bankInfo.put("bankName", bankModel.bankName);
                }
                mWXSDKInstance.fireGlobalEventCallback("bankInfo", bankInfo);
                callback.invoke(bankInfo);
            }
        }).showDialog();
    }

    /**
     * The view is inflated with no parent and added to the window's decor view as a centered
     * wrap-content child, so it floats over the whole screen content.
     */
    private View showProgressBar(FragmentActivity activity) {
        View progressBar = LayoutInflater.from(activity).inflate(R.layout.view_progressbar, null);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams confirmParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParam.gravity = Gravity.CENTER;
        decorView.addView(progressBar, confirmParam);
        return progressBar;
    }

    /**
     * Must be given the view that showProgressBar returned for the same activity.
     */
    private void hideProgressBar(FragmentActivity activity, View progressBar) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(progressBar);
    }

    @JSMethod(uiThread = true)
    public void gotoCallCustomerService(String tel) {
        // Requires a customer service callback to be set in SdkStore first; without one the getter
        // returns null and this call throws.
        SdkStore.getInstance().getCustomerServiceCallback()
                .onResult(tel);
    }

    @JSMethod(uiThread = true)
    public void bindWechatWithCallback(JSCallback callback) {
        WeexCallback wechatCallback = SdkStore.getInstance().getWechatCallback();
        // With no WeChat handler registered, nothing happens and the JS callback is never invoked.
        if (wechatCallback != null) {
            wechatCallback.handle(mWXSDKInstance.getContext(), callback);
        }
    }
}
