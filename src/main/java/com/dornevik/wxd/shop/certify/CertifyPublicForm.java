/*
 * Backs a certification form with two text inputs, an SMS code view and three photo slots: a
 * license and both sides of an ID card. Tapping a slot creates a temp file, remembers its path and
 * opens a picture chooser with a slot-specific request code. onActivityResult maps that code back
 * through applyPhoto, which stores the chosen file path for the slot and loads a preview.
 * bindDetail instead fills the fields from an existing CertificationDetailModel and records
 * whether each remote photo loaded. validateForm reads this state before submit, and bindViews
 * must run before any method that touches the views.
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
import com.dornevik.wxd.common.utils.PicChooserHelper;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.widget.SmsCertifyCodeView;
import com.dornevik.wxd.shop.R;
import com.youzan.yzimg.ImageCallbackAdapter;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class CertifyPublicForm extends CertificationFormBase implements View.OnClickListener {

    /**
     * Used to show alert dialogs, resolve strings, open the picture chooser and reach the content
     * resolver.
     */
    private Activity activity;

    /**
     * Local file paths per slot, empty until applyPhoto or a setter fills them; validateForm
     * treats an empty string as no local photo for that slot.
     */
    private String frontPhotoUrl = "";
    private String backPhotoUrl = "";
    private String licensePhotoUrl = "";

    /**
     * Upload flags are read by the is...Remote getters and getMissingPhotoCount; applyPhoto resets
     * the matching flag to false whenever a new local photo is picked.
     */
    private boolean licenseUploadFlag = false;

    private boolean idCardBackUploadFlag = false;

    private boolean idCardFrontUploadFlag = false;

    /**
     * Loaded flags are set only by bindDetail's image callbacks: true when the remote photo
     * loaded, false on error.
     */
    private boolean licenseLoaded = false;

    private boolean idCardBackLoaded = false;

    private boolean idCardFrontLoaded = false;

    /**
     * Path of the temp file made by the most recent pickImage call; applyPhoto falls back to it on
     * a null path, and a cancelled pick deletes it.
     */
    private String photoPath; // 临时路径

    public LinearLayout typeLayout;

    public EditText nameInput;

    public EditText ownerInput;

    public YzImgView licenseImage;

    public YzImgView idCardFrontImage;

    public YzImgView idCardBackImage;

    public SmsCertifyCodeView smsCodeView;

    public Button submitButton;

    public TextView licenseHint;

    public TextView idCardFrontHint;

    public TextView idCardBackHint;

    public CertifyPublicForm(Activity activity) {
        this.activity = activity;
    }

    /**
     * Guarded by the initialized flag, so view lookups and listener registration happen once even
     * if called again. Every other method that touches a view dereferences these fields, so this
     * must run first.
     */
    public void bindViews(View view) {
        if (!getInitialized()) {
            licenseImage = (YzImgView) view.findViewById(R.id.certify_type_public_license_img);
            idCardFrontImage = (YzImgView) view.findViewById(R.id.certify_type_public_idcard_front_img);
            idCardBackImage = (YzImgView) view.findViewById(R.id.certify_type_public_idcard_back_img);
            submitButton = (Button) view.findViewById(R.id.certify_public_info_submit_button);
            nameInput = (EditText) view.findViewById(R.id.public_name);
            ownerInput = (EditText) view.findViewById(R.id.public_owner);
            typeLayout = (LinearLayout) view.findViewById(R.id.certify_type_public_layout);
            smsCodeView = (SmsCertifyCodeView) view.findViewById(R.id.certify_public_sms_code_item);
            idCardFrontHint = (TextView) view.findViewById(R.id.hint_upload_public_pic_idcard);
            idCardBackHint = (TextView) view.findViewById(R.id.hint_upload_public_pic_idcard_back);
            licenseHint = (TextView) view.findViewById(R.id.hint_upload_public_license);
            licenseImage.setOnClickListener(this);
            idCardFrontImage.setOnClickListener(this);
            idCardBackImage.setOnClickListener(this);
            setInitialized(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Views are matched by identity; each slot opens the chooser with its own request code (17
        // license, 18 ID front, 19 ID back), which applyPhoto later maps back to the same slot.
        if (v == licenseImage) {
            pickImage(17,
                    R.drawable.cert_license, R.string.certify_dialog_upload_photo_title_license);
        } else if (v == idCardFrontImage) {
            pickImage(18,
                    R.drawable.cert_identity_mailand_front, R.string.certify_dialog_upload_photo_title_idcard_front);
        } else if (v == idCardBackImage) {
            pickImage(19, R.drawable.cert_identity_back, R.string.certify_dialog_upload_photo_title_idcard_back);
        }
    }

    /**
     * submitButton is null until bindViews has run.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    /**
     * The checks are chained with else-if, so only the first matching branch runs and at most one
     * alert is shown. Order: company name, legal name, license photo, ID front, ID back, SMS code.
     */
    public boolean validateForm() {
        boolean isTrue = false;
        if (StringUtils.isEmpty(getCompanyName())) {
            DialogUtils2.showAlertDialog(activity,
                    R.string.public_name_empty_tips, R.string.know, false);
        } else if (StringUtils.isEmpty(getIdCardName())) {
            DialogUtils2.showAlertDialog(activity, R.string.public_legal_entity_empty_tips,
                    R.string.know, false);
        } else if ("".equals(licensePhotoUrl) & !licenseUploadFlag) {
            // With no local photo and no upload flag for the slot, the result rests on
            // bindDetail's load: true if the remote image loaded, otherwise an alert and false.
            if (licenseLoaded) {
                isTrue = true;
            } else {
                DialogUtils2.showAlertDialog(activity,
                        R.string.certify_public_please_choose_license, R.string.know, false);
            }
        } else if ("".equals(frontPhotoUrl) && !idCardFrontUploadFlag) {
            if (idCardFrontLoaded) {
                isTrue = true;
            } else {
                DialogUtils2.showAlertDialog(activity,
                        R.string.certify_team_please_choose_identity_front, R.string.know, false);
            }
        } else if ("".equals(backPhotoUrl) && !idCardBackUploadFlag) {
            if (idCardBackLoaded) {
                isTrue = true;
            } else {
                DialogUtils2.showAlertDialog(activity,
                        R.string.certify_team_please_choose_identity_back, R.string.know, false);
            }
        } else if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils2.showAlertDialog(activity, R.string.certify_smscode_empty_msg,
                    R.string.know, false);
        } else {
            // Reached only when no earlier branch matched.
            isTrue = true;
        }
        return isTrue;
    }

    public void setSmsCodeInfo(String mobile, String bizName) {
        smsCodeView.setMobileAndBiz(mobile, bizName);
    }

    /**
     * The title string is resolved from titleResId before opening the chooser with the request
     * code, the drawable and the new temp path.
     */
    private void pickImage(int requestCode, int drawableResId, int titleResId) {
        String pickTitle = activity.getResources().getString(titleResId);
        // Each call overwrites photoPath, so only the latest temp file is tracked for cleanup on
        // cancel.
        photoPath = ShopFileUtil.createTempImageFile().getPath();
        PicChooserHelper.openPicChooser(activity, 1,
                new ArrayList<String>(), requestCode, photoPath, drawableResId, pickTitle);
    }

    /**
     * Fills both text inputs and starts three remote image loads. On success a callback hides that
     * slot's hint and sets its loaded flag; on error it shows the hint and clears the flag. The
     * flags stay as they were until the callback fires.
     */
    public void bindDetail(CertificationDetailModel detailEntity) {
        nameInput.setText(detailEntity.organizationName);
        ownerInput.setText(detailEntity.idCardName);
        licenseImage.load(detailEntity.credentialPhotoUri, new ImageCallbackAdapter() {
            @Override
            public void onImageReady() {
                licenseHint.setVisibility(View.GONE);
                licenseLoaded = true;
            }

            @Override
            public void onError(Throwable throwable) {
                licenseHint.setVisibility(View.VISIBLE);
                licenseLoaded = false;
            }
        });
        idCardFrontImage.load(detailEntity.idCardFrontPhotoUri, new ImageCallbackAdapter() {
            @Override
            public void onImageReady() {
                idCardFrontHint.setVisibility(View.GONE);
                idCardFrontLoaded = true;
            }

            @Override
            public void onError(Throwable throwable) {
                idCardFrontHint.setVisibility(View.VISIBLE);
                idCardFrontLoaded = false;
            }
        });
        idCardBackImage.load(detailEntity.idCardBackPhotoUri, new ImageCallbackAdapter() {
            @Override
            public void onImageReady() {
                idCardBackHint.setVisibility(View.GONE);
                idCardBackLoaded = true;
            }

            @Override
            public void onError(Throwable throwable) {
                idCardBackHint.setVisibility(View.VISIBLE);
                idCardBackLoaded = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only request codes 17 to 20 are handled. Code 20 gets this far, but applyPhoto has no
        // case for it, so no field changes and no preview loads.
        if ((17 == requestCode) || (18 == requestCode) || (19 == requestCode) || (20 == requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first selected entry is used: it is parsed as a Uri and just its path
                // is kept. An empty list leaves the form unchanged.
                List<String> files = result
                        .getStringArrayListExtra("selected_urls");
                if (!files.isEmpty()) {
                    applyPhoto(Uri.parse(files.get(0)).getPath(), requestCode);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                applyPhoto(this.getPhotoPath(), requestCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, the temp file from pickImage is removed from the MediaStore by its
                // DATA column and then from disk. This is skipped when no pick has set photoPath.
                final String path = getPhotoPath();
                if (path != null) {
                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + " = ?", new String[]{path});
                    ShopFileUtil.deleteFile(path);
                }
            }
        }
    }

    public void applyPhoto(String uri, int requestCode) {
        if (uri == null) {
            uri = photoPath;
        }
        YzImgView imageView = null;
        String uriString = "file://" + uri;
        switch (requestCode) {
            case 17:
                licensePhotoUrl = uri;
                imageView = licenseImage;
                licenseUploadFlag = false;
                break;
            case 18:
                frontPhotoUrl = uri;
                imageView = idCardFrontImage;
                idCardFrontUploadFlag = false;
                break;
            case 19:
                backPhotoUrl = uri;
                imageView = idCardBackImage;
                idCardBackUploadFlag = false;
                break;
            default:
                break;
        }

        if (imageView != null) {
            loadPreview(imageView, uriString);
        }
    }

    /**
     * Loads the image with a retry drawable set. On success it hides the hint of whichever slot
     * matches the view. Errors change nothing, and the loaded flags are not touched here.
     */
    private void loadPreview(final YzImgView imageView, final String uri) {
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        imageView.setRetryResId(R.drawable.image_default).load(uri, new ImageCallbackAdapter() {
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

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Read by validateForm for the SMS code check.
     */
    public String getSmsCode() {
        return smsCodeView.getText();
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public String getCompanyName() {
        // Trimmed, so leading and trailing spaces are not part of the name validateForm checks.
        return VdsAgent.trackEditTextSilent(this.nameInput).toString().trim();
    }

    @Override
    public String getIdCardName() {
        return VdsAgent.trackEditTextSilent(this.ownerInput).toString().trim();
    }

    @Override
    public String getBusinessLicense() {
        // Always returns an empty string; no view in this class holds a license number.
        return "";
    }

    @Override
    public String getLicensePhotoPath() {
        // Returns the path set by applyPhoto or the setter, or "" if neither ran.
        return licensePhotoUrl;
    }

    @Override
    public void setLicensePhotoPath(String licensePhotoUrl) {

        this.licensePhotoUrl = licensePhotoUrl;
    }

    @Override
    public String getIdCardBackPath() {
        return backPhotoUrl;
    }

    @Override
    public void setIdCardBackPath(String backPhotoUrl) {
        this.backPhotoUrl = backPhotoUrl;
    }

    @Override
    public String getIdCardFrontPath() {
        return frontPhotoUrl;
    }

    @Override
    public void setIdCardFrontPath(String frontPhotoUrl) {
        this.frontPhotoUrl = frontPhotoUrl;
    }

    /**
     * 身份证前面是否上传
     **/
    @Override
    public boolean isIdCardFrontRemote() {
        return idCardFrontUploadFlag;
    }

    /**
     * 身份证反面是否上传
     **/
    @Override
    public boolean isIdCardBackRemote() {
        return this.idCardBackUploadFlag;
    }

    @Override
    public boolean isLicenseRemote() {
        return licenseUploadFlag;
    }

    /**
     * Counts the slots whose upload flag is false. With all three flags false it returns 3, and
     * each new pick through applyPhoto resets a flag to false.
     */
    public int getMissingPhotoCount() {
        int count = 0;
        if (!licenseUploadFlag) {
            count++;
        }
        if (!idCardBackUploadFlag) {
            count++;
        }
        if (!idCardFrontUploadFlag) {
            count++;
        }
        return count;
    }
}
