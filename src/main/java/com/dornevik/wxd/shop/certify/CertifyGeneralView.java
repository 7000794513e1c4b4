/*
 * Drives the general personal-certification form, which adds a hold photo and a front photo to the
 * name, ID number, card type and SMS code inputs. initViews binds the views and makes this object
 * their click listener. A photo click opens an image chooser with request code 4 (hold) or 7
 * (front), and a type click opens the type picker with 178. onActivityResult sends photos to
 * showPhoto and the type to updateCardTypeUi. applyHoldPhoto and applyFrontPhoto mark slots as
 * uploaded, and validate checks the inputs and both photo slots in a fixed order.
 */
package com.dornevik.wxd.shop.certify;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.utils.PicChooserHelper;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.youzan.mobile.zui.ListItemButtonView;
import com.dornevik.wxd.common.widget.SmsCertifyCodeView;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ui.IdentifierCardTypeActivity;
import com.youzan.yzimg.YzImgView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertifyGeneralView extends CertifyPanel implements View.OnClickListener {

    public LinearLayout step1Layout;
    public EditText nameInput;
    public EditText idNumInput;
    public ListItemButtonView cardTypeView;
    public YzImgView holdPhotoView;
    public YzImgView frontPhotoView;
    public Button submitButton;
    public SmsCertifyCodeView smsCodeView;

    /**
     * Path of the temp file created for the latest picker opening, replaced each time a picker
     * opens. showPhoto falls back to it when given a null path, and a cancelled pick deletes it.
     */
    private String photoPath = "";
    /**
     * Local path of the photo picked for each slot. An empty path means nothing has been picked.
     * validate treats a slot as missing only while its path is empty and its uploaded flag is
     * false.
     */
    private String holdPhotoPath = "";
    private String frontPhotoPath = "";
    private TextView imageTipView;
    private TextView frontTitleView;
    private TextView frontImageTitleView;
    /**
     * Each uploaded flag becomes true once applyHoldPhoto or applyFrontPhoto shows a remote image.
     * A new local pick through showPhoto sets it back to false.
     */
    private boolean frontPhotoUploaded = false;
    private boolean holdPhotoUploaded = false;
    private boolean skipHoldPhoto = false;
    private boolean skipFrontPhoto = false;
    /**
     * Starts at 1 through the constructor. The click and validate code index resource arrays with
     * cardType - 1, so the value must stay between 1 and 7.
     */
    private int cardType;
    private Activity activity;

    public CertifyGeneralView(Activity activity) {
        this.activity = activity;
        cardType = 1;
    }

    public void initViews(View view) {
        if (!getInitialized()) {
            nameInput = (EditText) view.findViewById(R.id.certify_personal_general_name_input);
            idNumInput = (EditText) view.findViewById(R.id.certify_personal_general_idnum_input);
            submitButton = (Button) view.findViewById(R.id.certify_button_submit_personal_info);
            holdPhotoView = (YzImgView) view.findViewById(R.id.upload_idcard_photo_image_hold);
            frontPhotoView = (YzImgView) view.findViewById(R.id.upload_idcard_photo_image_front);
            cardTypeView = (ListItemButtonView) view.findViewById(R.id.certify_type_personal_general_choose_card_type);
            smsCodeView = (SmsCertifyCodeView) view.findViewById(R.id.certify_personal_general_sms_code_item);
            step1Layout = (LinearLayout) view.findViewById(R.id.certify_type_personal_step1_layout);
            imageTipView = (TextView) view.findViewById(R.id.upload_image_type_tip);
            frontTitleView = (TextView) view.findViewById(R.id.front_title);
            frontImageTitleView = (TextView) view.findViewById(R.id.front_image_title);

            // This object listens to all three views, so onClick tells them apart by identity.
            holdPhotoView.setOnClickListener(this);
            cardTypeView.setOnClickListener(this);
            frontPhotoView.setOnClickListener(this);

            setInitialized(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == holdPhotoView) {
            // Copies each card type's sample image resource id; getResourceId returns 0 for an
            // entry that is not a resource. The TypedArray is recycled only after copying, because
            // it cannot be read once recycled.
            TypedArray ta = activity.getResources().obtainTypedArray(R.array.certify_idcard_image_sample);
            int len = ta.length();
            int[] resIds = new int[len];
            for (int i = 0; i < len; i++) {
                resIds[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
            String[] sampleImageTitles = activity.getResources().getStringArray(R.array.certify_idcard_upload_title);
            // For example, type 2 opens the chooser with resIds[1] as the sample and the second
            // upload title, under request code 4.
            openImagePicker(4, resIds[cardType - 1], sampleImageTitles[cardType - 1]);
        } else if (v == frontPhotoView) {
            TypedArray typedArray =
                    activity.getResources().obtainTypedArray(R.array.certify_idcard_image_front_sample);
            int len = typedArray.length();
            int[] resIds = new int[len];
            for (int i = 0; i < len; i++) {
                resIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
            String[] strings = activity.getResources().getStringArray(R.array.certify_idcard_upload_front_title);
            // Uses the same per-type lookup for the front sample, under request code 7.
            openImagePicker(7, resIds[cardType - 1], strings[cardType - 1]);
        } else if (v == cardTypeView) {
            // Opens the same type picker the fast form uses, but with request code 178 so the two
            // results do not collide.
            ARouter.getInstance()
                    .build("/idcard/type")
                    .withInt("choosed_card_type", cardType)
                    .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .navigation(activity, 178);
        }
    }

    public void setSubmitClickListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    public void initSmsCode(String mobile, String bizCode) {
        smsCodeView.setMobileAndBiz(mobile, bizCode);
    }

    /**
     * Creates a fresh temp file and remembers its path before opening the chooser, so a later
     * result or cancel refers to the file of this request.
     */
    private void openImagePicker(int requestCode, int sampleImageResId, String title) {
        File tempFile = ShopFileUtil.createTempImageFile();
        photoPath = tempFile.getPath();
        ArrayList<String> images = new ArrayList<>();
        PicChooserHelper.openPicChooser(activity, 1, images, requestCode, photoPath, sampleImageResId, title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases 4 and 7 share their handling, and the request code also serves as the target slot
        // passed to showPhoto.
        switch (requestCode) {
            case 4:
            case 7:
                if (Activity.RESULT_OK == resultCode) {
                    //选择图片
                    List<String> selectedUrls =
                            data.getStringArrayListExtra("selected_urls");
                    if (!selectedUrls.isEmpty()) {
                        showPhoto(Uri.parse(selectedUrls.get(0)).getPath(), requestCode);
                    }
                } else if (Activity.RESULT_OK == resultCode) {
                    //使用拍照
                    showPhoto(getPhotoPath(), requestCode);
                } else if (resultCode == Activity.RESULT_CANCELED && getPhotoPath() != null) {
                    //取消时删除临时照片文件
                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "_data = ?", new String[]{getPhotoPath()});
                    // The media store row, matched on its _data path column, is removed before the
                    // file itself is deleted.
                    ShopFileUtil.deleteFile(getPhotoPath());
                }
                break;
            case 178:
                if (IdentifierCardTypeActivity.RESULT_CARD_TYPE == resultCode) {
                    // This local shadows the field. Only a value from 1 to 7 reaches the field,
                    // through updateCardTypeUi.
                    int cardType = data.getIntExtra("choosed_card_type", -1);
                    updateCardTypeUi(cardType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a local image in the slot that targetType picks: 4 is the hold photo, 7 is the front
     * photo, and any other value returns without loading. Clearing the slot's uploaded flag makes
     * validate depend on the new local path, and lets applyHoldPhoto or applyFrontPhoto load a
     * remote image again.
     */
    public void showPhoto(String path, int targetType) {
        if (path == null) {
            // A null path falls back to the temp file of the latest picker opening.
            path = photoPath;
        }
        String url = "file://" + path;

        YzImgView target;
        switch (targetType) {
            case 4:
                holdPhotoPath = path;
                target = holdPhotoView;
                holdPhotoUploaded = false;
                break;
            case 7:
                frontPhotoPath = path;
                target = frontPhotoView;
                frontPhotoUploaded = false;
                break;
            default:
                return;
        }

        target.setRetryResId(R.drawable.image_default)
                .load(url);
    }

    /**
     * Checks type, name, ID number, hold photo, front photo and SMS code in that order, and shows
     * a dialog only for the first failure. A photo slot passes when it has a local path or has
     * been marked uploaded.
     */
    public boolean validate() {
        boolean passed = false;
        if (cardType < 1 || cardType > 7) {
            DialogUtils2.showDialog(activity, R.string.certify_team_please_choose_identity_type, R.string.know, false);
        } else if (StringUtils.isEmpty(getName())) {
            DialogUtils2.showDialog(activity, R.string.certify_team_identity_card_name_empty_msg, R.string.know, false);
        } else if (StringUtils.isEmpty(getIdNum())) {
            DialogUtils2.showDialog(activity, R.string.certify_team_identity_card_num_format_wrong_msg, R.string.know, false);
        } else if ("".equals(holdPhotoPath) && !holdPhotoUploaded) {
            if (skipHoldPhoto) {
                passed = true;
            } else {
                String[] strings = activity.getResources().getStringArray(R.array.certify_idcard_choose_photo_hold);
                // The hold-photo prompt depends on the card type; for example, type 5 shows the
                // fifth entry.
                DialogUtils2.showDialog(activity, strings[cardType - 1], R.string.know, false);
            }
        } else if ("".equals(frontPhotoPath) && !frontPhotoUploaded) {
            if (skipFrontPhoto) {
                passed = true;
            } else {
                DialogUtils2.showDialog(activity, R.string.certify_team_please_choose_identity_front, R.string.know, false);
            }
        } else if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils2.showDialog(activity, R.string.certify_smscode_empty_msg, R.string.know, false);
        } else {
            passed = true;
        }
        return passed;
    }

    /**
     * Types 1 to 7 update the field, the type label and the hints; anything else only clears the
     * label.
     */
    public void updateCardTypeUi(int cardTypeInt) {
        if (cardTypeInt <= 0
                || cardTypeInt >= 8) {
            cardTypeView.setHint("");
            return;
        } else {
            String[] types = activity.getResources().getStringArray(R.array.certify_idcard_type);
            this.cardType = cardTypeInt;
            cardTypeView.setHint(types[cardTypeInt - 1]);
        }

        String[] numberHints =
                activity.getResources().getStringArray(R.array.certify_idcard_type_number_hint);
        String[] nameHints = activity.getResources().getStringArray(R.array.certify_idcard_type_name_hint);
        String[] sampleImageTitles = activity.getResources().getStringArray(R.array.certify_idcard_upload_title);
        String[] frontImageTitles =
                activity.getResources().getStringArray(R.array.certify_idcard_upload_front_title);
        String[] frontLabels =
                activity.getResources().getStringArray(R.array.certify_idcard_front_title);

        // At this point cardType already equals cardTypeInt, because the field was set above.
        imageTipView.setText(activity.getString(R.string.press_image_title)
                + sampleImageTitles[cardType - 1]);
        nameInput.setHint(nameHints[cardTypeInt - 1]);
        idNumInput.setHint(numberHints[cardTypeInt - 1]);
        frontTitleView.setText(frontImageTitles[cardTypeInt - 1]);

        // Types 1 to 4 share frontLabels[0], type 5 uses frontLabels[1], and types 6 and 7 use
        // frontLabels[2]; for example, type 6 shows frontLabels[2]. The default case cannot be
        // reached, because out-of-range types have already returned.
        switch (cardTypeInt) {
            case 1:
            case 2:
            case 3:
            case 4:
                frontImageTitleView.setText(frontLabels[0]);
                break;
            case 5:
                frontImageTitleView.setText(frontLabels[1]);
                break;
            case 6:
            case 7:
                frontImageTitleView.setText(frontLabels[2]);
                break;
            default:
                break;
        }
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getIdNum() {
        return VdsAgent.trackEditTextSilent(idNumInput).toString().trim();
    }

    public String getName() {
        return VdsAgent.trackEditTextSilent(nameInput).toString().trim();
    }

    public String getSmsCode() {
        return smsCodeView.getText();
    }

    public String getHoldPhotoPath() {
        return holdPhotoPath;
    }

    public void setHoldPhotoPath(String path) {
        holdPhotoPath = path;
    }

    public void setFrontPhotoPath(String path) {
        frontPhotoPath = path;
    }

    public String getFrontPhotoPath() {
        return frontPhotoPath;
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Stores the value with no range check and no UI update, unlike setCardTypeIfValid.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Ignores values outside 1 to 7, and for valid ones updates only the type label. Name and ID
     * hints and the photo titles stay as they were, unlike updateCardTypeUi.
     */
    public void setCardTypeIfValid(int cardType) {
        if (cardType > 0
                && cardType < 8) {
            this.cardType = cardType;
            String[] types = activity.getResources().getStringArray(R.array.certify_idcard_type);
            cardTypeView.setHint(types[cardType - 1]);
        }
    }

    public void setName(String name) {
        nameInput.setText(name);
    }

    public void setIdNum(String idNum) {
        idNumInput.setText(idNum);
    }

    /**
     * Loads a remote image only while the slot is not yet marked uploaded, then marks it. Further
     * calls are ignored until showPhoto puts a new local pick in that slot.
     */
    public void applyHoldPhoto(String photoUrl) {
        if (!holdPhotoUploaded) {
            holdPhotoView.load(photoUrl);
            holdPhotoUploaded = true;
        }
    }

    public void applyFrontPhoto(String photoUrl) {
        if (!frontPhotoUploaded) {
            frontPhotoView.load(photoUrl);
            frontPhotoUploaded = true;
        }
    }

    public boolean isFrontPhotoUploaded() {
        return frontPhotoUploaded;
    }

    public boolean isHoldPhotoUploaded() {
        return holdPhotoUploaded;
    }

    /**
     * Returns 0 to 2, one for each slot not marked uploaded. A local pick alone does not lower the
     * count, because showPhoto clears the flag.
     */
    public int countMissingPhotos() {
        int count = 0;
        if (!holdPhotoUploaded) {
            count++;
        }
        if (!frontPhotoUploaded) {
            count++;
        }
        return count;
    }

}
