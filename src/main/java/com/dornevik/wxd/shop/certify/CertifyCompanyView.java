/*
 * Drives the company certification form: it binds the text inputs and three photo slots (business
 * license, ID card front and back), opens a picture chooser for a tapped slot and applies the
 * chosen image when the host activity forwards onActivityResult. Each slot keeps a local file
 * path, a flag for a photo shown from a remote address and a flag for a photo loaded by
 * fillDetail. validateInput reads these flags together with the text fields before submission.
 * bindViews must run before any other method that touches views.
 */
package com.dornevik.wxd.shop.certify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.utils.PicChooserHelper;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.SmsCertifyCodeView;
import com.dornevik.wxd.shop.R;
import com.youzan.yzimg.ImageCallbackAdapter;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class CertifyCompanyView extends CertificationFormBase implements View.OnClickListener {

    /**
     * View fields stay null until bindViews runs, so calls such as setSubmitClickListener or
     * fillDetail before it throw NullPointerException.
     */
    public Button submitButton;
    public EditText companyNameInput;
    public EditText companyNoInput;
    public LinearLayout companyLayout;
    public EditText legalEntityInput;

    public SmsCertifyCodeView smsCodeView;

    public TextView idCardFrontHint;
    public TextView idCardBackHint;
    public TextView licenseHint;


    /**
     * Path of the temporary file created on each openPhotoPicker call; applyPhoto falls back to it
     * when given a null path, and a cancelled pick deletes it.
     */
    private String photoPath;

    public YzImgView licenseImage;
    public YzImgView idCardBackImage;
    public YzImgView idCardFrontImage;

    private Activity activity;
    /**
     * Local file paths of chosen photos; the empty string means none is chosen, which
     * validateInput tests with "".equals, so a null here would count as chosen.
     */
    private String licensePath = "";
    private String idCardBackPath = "";
    private String idCardFrontPath = "";


    /**
     * Set by the showRemote methods when a slot shows a photo from a remote address and cleared by
     * applyPhoto when a local photo replaces it; countMissingPhotos counts slots without this
     * flag.
     */
    private boolean licenseFromRemote = false;
    private boolean idCardBackFromRemote = false;
    private boolean idCardFrontFromRemote = false;

    /**
     * Set only by the fillDetail image callbacks: true when the existing photo rendered, false
     * when it failed.
     */
    private boolean licenseLoaded = false;
    private boolean idCardBackLoaded =false;
    private boolean idCardFrontLoaded =false;

    public CertifyCompanyView(Activity activity) {
        this.activity = activity;
    }

    public void bindViews(View parent) {
        // The initialized flag turns repeated calls into no-ops, so views are looked up and click
        // listeners registered only once.
        if (!getInitialized()) {
            submitButton = (Button) parent.findViewById(R.id.certify_company_info_submit_button);
            companyNameInput = (EditText) parent.findViewById(R.id.company_name);
            legalEntityInput = (EditText) parent.findViewById(R.id.legal_entity);
            companyNoInput = (EditText) parent.findViewById(R.id.company_no);
            companyLayout = (LinearLayout) parent.findViewById(R.id.certify_type_company_layout);
            smsCodeView = (SmsCertifyCodeView) parent.findViewById(R.id.certify_company_sms_code_item);

            idCardFrontHint = (TextView) parent.findViewById(R.id.hint_upload_pic_idcard);
            idCardBackHint = (TextView) parent.findViewById(R.id.hint_upload_pic_idcard_back);
            licenseHint = (TextView) parent.findViewById(R.id.hint_upload_company_license);

            licenseImage = (YzImgView) parent.findViewById(R.id.certify_type_company_license_img);
            licenseImage.setOnClickListener(this);

            idCardFrontImage = (YzImgView) parent.findViewById(R.id.certify_type_company_idcard_front_img);
            idCardFrontImage.setOnClickListener(this);

            idCardBackImage = (YzImgView) parent.findViewById(R.id.certify_type_company_idcard_back_img);
            idCardBackImage.setOnClickListener(this);
            setInitialized(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The numbers 1, 2 and 3 become the request codes that come back to onActivityResult and
        // then select the slot in applyPhoto.
        if (v == licenseImage) {
            openPhotoPicker(1, R.drawable.cert_license, R.string.certify_dialog_upload_photo_title_license);
        } else if (v == idCardFrontImage) {
            openPhotoPicker(2, R.drawable.cert_identity_mailand_front, R.string.certify_dialog_upload_photo_title_idcard_front);
        } else if (v == idCardBackImage) {
            openPhotoPicker(3, R.drawable.cert_identity_back, R.string.certify_dialog_upload_photo_title_idcard_back);
        }
    }

    public void setSubmitClickListener(View.OnClickListener onClickListener) {
        submitButton.setOnClickListener(onClickListener);
    }

    /**
     * Fills the text fields from an existing certification and loads its three photos; each
     * callback hides or shows the slot's upload hint and records in the loaded flag whether
     * loading succeeded, which validateInput reads later.
     */
    public void fillDetail(CertificationDetailModel detailModel) {
        companyNoInput.setText(detailModel.businessLicense);
        companyNameInput.setText(detailModel.companyName);
        legalEntityInput.setText(detailModel.idCardName);

        licenseImage.setImageUri(detailModel.businessLicensePhotoUri, new ImageCallbackAdapter() {
            @Override
            public void onImageReady() {
                licenseHint.setVisibility(View.GONE);
                licenseLoaded = true;
            }

            @Override
            public void onFailure(Throwable cause) {
                licenseHint.setVisibility(View.VISIBLE);
                licenseLoaded = false;
            }
        });

        idCardFrontImage.setImageUri(detailModel.idCardFrontPhotoUri, new ImageCallbackAdapter() {
            @Override
            public void onImageReady() {
                idCardFrontHint.setVisibility(View.GONE);
                idCardFrontLoaded = true;
            }

            @Override
            public void onFailure(Throwable cause) {
                idCardFrontHint.setVisibility(View.VISIBLE);
                idCardFrontLoaded = false;
            }
        });

        idCardBackImage.setImageUri(detailModel.idCardBackPhotoUri, new ImageCallbackAdapter() {
            @Override
            public void onImageReady() {
                idCardBackHint.setVisibility(View.GONE);
                idCardBackLoaded = true;
            }

            @Override
            public void onFailure(Throwable cause) {
                idCardBackHint.setVisibility(View.VISIBLE);
                idCardBackLoaded = false;
            }
        });
    }


    /**
     * Checks run in form order and stop at the first problem, which shows one dialog and leaves
     * the result false. A photo slot with no local path and no remote flag decides the result from
     * its fillDetail loaded flag. Only when every check passes does the final branch return true.
     */
    public boolean validateInput(){
        boolean validateResult = false;
        // The getters trim the text, so whitespace-only input counts as empty.
        if(StringUtils.isEmpty(getCompanyName())){
            DialogUtils2.showDialog(activity, R.string.company_name_empty_tips, R.string.know, false);
        }else if(StringUtils.isEmpty(getBusinessLicense())){
            DialogUtils2.showDialog(activity, R.string.company_no_empty_tips, R.string.know, false);
        }
        else if(("".equals(licensePath))&&!licenseFromRemote) {
            if(licenseLoaded){
                validateResult = true;
            }else {
                DialogUtils2.showDialog(activity, R.string.certify_team_please_choose_license, R.string.know, false);
            }
        }else if(StringUtils.isEmpty(getIdCardName())){
            DialogUtils2.showDialog(activity,R.string.legal_entity_empty_tips,R.string.know,false);
        }else if(("".equals(idCardFrontPath)&& !idCardFrontFromRemote)){
            if(idCardFrontLoaded) {
                validateResult = true;
            }else {
                DialogUtils2.showDialog(activity, R.string.certify_team_please_choose_identity_front, R.string.know, false);
            }
        }else if(("".equals(idCardBackPath))&& !idCardBackFromRemote){
            if(idCardBackLoaded) {
                validateResult = true;
            }else {
                DialogUtils2.showDialog(activity, R.string.certify_team_please_choose_identity_back, R.string.know, false);
            }
        }else if(StringUtils.isEmpty(getSmsCode())){
            DialogUtils2.showDialog(activity, R.string.certify_smscode_empty_msg, R.string.know, false);
        }
        else{
            validateResult = true;
        }
        return validateResult;
    }

    public void reportEvent(String mobile, String biz) {
        smsCodeView.setMobileAndBiz(mobile, biz);
    }

    /**
     * Creates a fresh temporary image file for each pick and records its path in photoPath before
     * the chooser opens, passing the slot number as the request type.
     */
    private void openPhotoPicker(final int type, int preSelected, int titleId) {
        String title = activity.getResources().getString(titleId);

        photoPath = ShopFileUtil.createTempImageFile().getPath();

        List<String> list = new ArrayList<String>();
        PicChooserHelper.openPicChooser(activity, 1, list, type, photoPath, preSelected, title);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts request codes 1 to 4, though applyPhoto acts only on 1, 2 and 3. A result of -1
        // (RESULT_OK) takes the first entry of the "selected_urls" list and converts that URI to a
        // file path.
        if (1 == requestCode || 2 == requestCode || 3 == requestCode || 4 == requestCode) {
            if (-1 == resultCode) {
                ArrayList<String> list = data.getStringArrayListExtra("selected_urls");
                if (!list.isEmpty()) {
                    String imagePath = Uri.parse(list.get(0)).getPath();
                    applyPhoto(imagePath, requestCode);
                }
            } else if (-1 == resultCode) {
                applyPhoto(getPhotoPath(), requestCode);
            } else if (0 == resultCode && getPhotoPath() != null) {
                activity.getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{getPhotoPath()});
                ShopFileUtil.deleteFile(getPhotoPath());
            }
        }
    }

    public void applyPhoto(String imagePath, int type) {
        if (imagePath == null) {
            imagePath = photoPath;
        }
        String photoUri = "file://" + imagePath;

        YzImgView imgView;
        switch (type) {
            case 1:
                licensePath = imagePath;//license
                imgView = licenseImage;
                licenseFromRemote = false;
                break;
            case 2:
                idCardFrontPath = imagePath;
                imgView = idCardFrontImage;
                idCardFrontFromRemote = false;
                break;
            case 3:
                idCardBackPath = imagePath;
                imgView = idCardBackImage;
                idCardBackFromRemote=false;
                break;
            default:
                // Covers request code 4 and any other value, leaving every slot unchanged and
                // loading nothing.
                return;
        }
        loadImage(imgView, photoUri);
    }

    /**
     * Failures are ignored, so the hint stays as it was; on success the hint of whichever slot
     * owns the view is hidden. The view is measured with unspecified specs first, so it has
     * measured dimensions before the load starts.
     */
    private void loadImage(final YzImgView imageView, String photoUri) {
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        imageView.setRetryResId(R.drawable.image_default).setImageUri(photoUri, new ImageCallbackAdapter() {
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onImageReady() {
                if (imageView == licenseImage) {
                    licenseHint.setVisibility(View.GONE);
                } else if (imageView == idCardFrontImage) {
                    idCardFrontHint.setVisibility(View.GONE);
                } else if (imageView == idCardBackImage) {
                    idCardBackHint.setVisibility(View.GONE);
                }
            }
        });
    }

    public  String getSmsCode(){
        return smsCodeView.getText();
    }

    public  String getPhotoPath() {
        return photoPath;
    }

    @Override
    public String getCompanyName() {
        return VdsAgent.trackEditTextSilent(companyNameInput).toString().trim();
    }

    @Override
    public String getBusinessLicense() {
        return VdsAgent.trackEditTextSilent(companyNoInput).toString().trim();
    }

    @Override
    public String getIdCardName() {
        return VdsAgent.trackEditTextSilent(legalEntityInput).toString().trim();
    }

    @Override
    public String getIdCardFrontPath() {
        return idCardFrontPath;
    }


    @Override
    public void setIdCardFrontPath(String idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
    }

    @Override
    public String getIdCardBackPath() {
        return idCardBackPath;
    }

    @Override
    public void setIdCardBackPath(String idCardBackPath) {
        this.idCardBackPath = idCardBackPath;
    }

    @Override
    public String getLicensePhotoPath() {
        return licensePath;
    }

    @Override
    public void setLicensePhotoPath(String licensePath) {
        this.licensePath = licensePath;
    }

    public void setCompanyName(String companyName) {
        companyNameInput.setText(companyName);
    }

    public void setLegalEntity(String legalEntity) {
        legalEntityInput.setText(legalEntity);
    }

    /**
     * Loads a remote photo only the first time; later calls are ignored until applyPhoto clears
     * the flag for a local photo. The hint is hidden at once, without waiting for the load to
     * finish.
     */
    public void showRemoteIdCardBack(String photoUri) {
        if (!idCardBackFromRemote) {
            idCardBackFromRemote = true;
            loadImage(idCardBackImage, photoUri);
            idCardBackHint.setVisibility(View.GONE);
        }
    }

    public void showRemoteLicense(String photoUri) {
        if (!licenseFromRemote) {
            licenseFromRemote = true;
            loadImage(licenseImage, photoUri);
            licenseHint.setVisibility(View.GONE);
        }
    }

    public void showRemoteIdCardFront(String photoUri) {
        if (!idCardFrontFromRemote) {
            idCardFrontFromRemote = true;
            loadImage(idCardFrontImage, photoUri);
            idCardFrontHint.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isIdCardFrontRemote() {
        return idCardFrontFromRemote;
    }

    @Override
    public boolean isIdCardBackRemote() {
        return idCardBackFromRemote;
    }

    @Override
    public boolean isLicenseRemote() {
        return licenseFromRemote;
    }

    /**
     * Counts slots not shown from a remote address, so local or fillDetail photos still count as
     * missing; e.g. only the license being remote gives 0 + 1 + 1 = 2.
     */
    public int countMissingPhotos() {
        int result = isLicenseRemote() ? 0 : 1;
        result += isIdCardBackRemote() ? 0 : 1;
        result += isIdCardFrontRemote() ? 0 : 1;
        return result;
    }
}
