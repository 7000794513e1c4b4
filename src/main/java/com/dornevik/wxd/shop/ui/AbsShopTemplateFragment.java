/*
 * Base for shop template editing screens. A subclass supplies the feature id and views; loadPicAds
 * fetches the current components and hands them to onPicAdLoaded. The picker, crop and
 * link-selection helpers start other screens, whose results come back through onActivityResult.
 * After editing, updateDecoration posts the component string, deletes the files listed in
 * tempFiles, shows a toast and closes the activity whatever the outcome. The api client is created
 * lazily by whichever network call runs first and is then reused, and templateItem must be set
 * before either call.
 */
package com.dornevik.wxd.shop.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.component.imgpicker.ImagePickerActivity;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.widget.RoundProgressDialog;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.remote.ShopTemplateApi;
import com.dornevik.wxd.shop.remote.response.PicAdResponse;
import com.dornevik.wxd.shop.remote.response.ShopDecorationUpdateResponse;
import com.youzan.edward.ImageCropper;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class AbsShopTemplateFragment extends BaseFragment implements NetErrorView.OnNetErrorListener
{
    /**
     * Set through setListener for subclasses to report text length changes; nothing in this class
     * calls it.
     */
    protected TextChangeListener listener;
    protected ShopTemplateApi api;
    protected ShopTemplateItem templateItem;
    /**
     * Reused by showLoadingDialog while it is still showing.
     */
    protected RoundProgressDialog loadingDialog;
    /**
     * Paths of local files made during editing; deleteTempFiles removes them once the update
     * finishes, whether it succeeded or failed.
     */
    protected ArrayList<String> tempFiles = new ArrayList<>();

    public void setListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public abstract void initViews();
    /**
     * Sent as the key parameter of both template requests, alongside templateItem.featureId as
     * feature_id.
     */
    public abstract String getFeatureId();
    public abstract void onPicAdLoaded(PicAdResponse response);
    @Override
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * ErrorHandlingTransformer turns the Response stream into the PicAdResponse body. Both success
     * and error hide the progress. On error the net-error view is shown with this fragment as its
     * listener, whose onNetError retries this same call.
     */
    public void loadPicAds() {
        if (api == null) {
            api = ServiceProvider.create(ShopTemplateApi.class);
        }

        showProgress();
        // Clears any earlier error view so that a retry starts from the loading state.
        hideNetError();
        this.api.getComponents(getFeatureId(), templateItem.featureId)
                .compose(new ErrorHandlingTransformer(getContext()))
                .subscribe(new Action1<PicAdResponse>() {
                    @Override
                    public void call(PicAdResponse response) {
                        hideProgress();
                        onPicAdLoaded(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        ThrowableExtension.printStackTrace(throwable);
                        showNetError(AbsShopTemplateFragment.this);
                    }
                });
    }

    @Override
    public void onNetError() {
        // Retry entry point from the net error view; it repeats the whole load, including the
        // progress indicator.
        loadPicAds();
    }

    /**
     * Limits the picker to one image and passes the aspect ratio without asking the picker to
     * crop; cropImage does the cropping separately. The activity starts the picker, so the result
     * reaches the host activity first.
     */
    public void openImagePicker(int requestCode, int ratioX, int ratioY) {
        ImagePickerActivity.PickerOptions options = new ImagePickerActivity.PickerOptions();
        ImagePickerActivity.select(getActivity(),
                options.setMaxCount(1).setXRatio(ratioX).setYRatio(ratioY).setCropPic(false).setSelectedItems(new ArrayList<String>()),
                requestCode);
    }

    public void cropImage(String source, int ratioX, int ratioY) {
        ImageCropper cropper = ImageCropper.of(getActivity(), Uri.parse(source));
        cropper.setAspectRatio((float) ratioX, (float) ratioY);
        // Request code 3 identifies the crop result in onActivityResult.
        cropper.start(getActivity(), 3);
    }

    /**
     * Item 0 opens goods selection with request code 5, and item 1 opens category selection with
     * request code 1; any other position does nothing.
     */
    public void showAddLinkDialog() {
        String[] addLinkArray = getActivity().getResources().getStringArray(R.array.shop_template_add_link_array);
        DialogUtils.createBuilder(getActivity())
                .setItems(addLinkArray, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case 0:
                                ShopModule.startGoodsSelect(getActivity(), 5);
                                break;
                            case 1:
                                ShopModule.startCategorySelect(getActivity(), 1);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Maps the reply to true only when the reply, its response object and is_success are all
     * present and true; a null at any level counts as failure. Both outcomes run the same cleanup:
     * they delete the temp files, dismiss the dialog and finish the activity.
     */
    public void updateDecoration(String components) {
        if (api == null) {
            api = ServiceProvider.create(ShopTemplateApi.class);
        }

        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.shop_decoration_updating));
        // Not cancelable, so the user cannot dismiss it while the request runs; both outcomes
        // dismiss it.
        dialog.setCancelable(false);
        if (!(dialog instanceof ProgressDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((ProgressDialog) dialog);
        }
        api.updateComponents(getFeatureId(), templateItem.featureId, components)
                .compose(new ErrorHandlingTransformer(getContext()))
                .map(new Func1<ShopDecorationUpdateResponse, Boolean>() {
                    @Override
                    public Boolean call(ShopDecorationUpdateResponse response) {
                        return response != null && response.response != null && response.response.success;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // The toast follows the mapped result, so a failure flag from the server
                        // shows the failure toast.
                        ToastUtils2.show(Boolean.TRUE.equals(success) ? R.string.upload_success : R.string.upload_fail);
                        deleteTempFiles();
                        dialog.dismiss();
                        // Finishing here means the editor closes even when the server reports
                        // failure.
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A transport or parsing error gets the same failure toast and cleanup as
                        // a false is_success.
                        ToastUtils2.show(R.string.upload_fail);
                        deleteTempFiles();
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
    }

    /**
     * The try wraps the whole loop, so an exception from one deletion stops the remaining
     * deletions and is swallowed, and the caller's flow goes on.
     */
    private void deleteTempFiles() {
        try {
            for(String f : tempFiles) {
                AppStorageUtil.deleteFile(f);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates a fresh dialog only when none exists or the last one is no longer showing, so
     * repeated calls during loading do not stack dialogs. The bar's maximum is 1000, so progress
     * is counted in thousandths.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new RoundProgressDialog(getContext());
            loadingDialog.show();
            loadingDialog.getProgressBar().setMax(1000);
            loadingDialog.setCancelFlag(true);
            loadingDialog.startProgress();
        }
    }

    /**
     * Callback through which a subclass reports the current text length.
     */
    public interface TextChangeListener {
        void onTextChanged(int length);
    }
}
