/*
 * Backs the fast personal-certification form, which has name, ID number, card type and SMS code
 * inputs bound from a layout that is already inflated. initViews must run once before the setters,
 * getters or validate, because they read the views it looks up; the initialized flag from
 * CertifyPanel turns repeat calls into no-ops. Choosing a card type goes out through a router call
 * with request code 177. The reply comes back through onActivityResult, which passes it to
 * updateCardTypeUi to store the type and swap the input hints. validate reads the inputs through
 * the same getters and reports the first failing field in a dialog.
 */
package com.dornevik.wxd.shop.certify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.SmsCertifyCodeView;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ui.IdentifierCardTypeActivity;
import com.youzan.mobile.zui.ListItemButtonView;

public class CertifyFastView extends CertifyPanel implements View.OnClickListener {

    public LinearLayout typeLayout;
    public RelativeLayout uploadLayout;
    public EditText nameInput;
    public EditText idNumInput;
    public TextView upperTitleView;
    public TextView lowerTitleView;
    public ListItemButtonView cardTypeView;
    public Button submitButton;
    public SmsCertifyCodeView smsCodeView;
    /**
     * Holds the chosen card type, valid from 1 to 7. The constructor sets it to 1, so the 0
     * initializer never survives construction. validate rejects any value outside 1 to 7.
     */
    private int cardType = 0;
    /**
     * Serves as the source of resources, the owner of dialogs, and the activity that receives the
     * picker's result.
     */
    private Activity activity;

    public CertifyFastView(Activity activity) {
        this.activity = activity;
        cardType = 1;
    }

    public void initViews(View root) {
        // The guard keeps a second call from looking the views up again and overwriting fields
        // that other objects may already hold.
        if (!getInitialized()) {
            nameInput = (EditText) root.findViewById(R.id.certify_personal_fast_name_input);
            idNumInput = (EditText) root.findViewById(R.id.certify_personal_fast_idnum_input);
            submitButton = (Button) root.findViewById(R.id.certify_button_wxpay_test);
            upperTitleView = (TextView) root.findViewById(R.id.certify_type_upload_personal_info_title);
            typeLayout = (LinearLayout) root.findViewById(R.id.certify_type_personal_fast_layout);
            smsCodeView = (SmsCertifyCodeView) root.findViewById(R.id.certify_personal_fast_sms_code_item);
            uploadLayout = (RelativeLayout) root.findViewById(R.id.certify_type_upload_personal_info_layout);
            lowerTitleView = (TextView) root.findViewById(R.id.certify_type_upload_personal_info_title);
            setInitialized(true);
        }
    }

    /**
     * Hands clicks on both title views and on the submit button to an outside listener, so the
     * owner handles them rather than this class. initViews must run first, or these fields are
     * still null.
     */
    public void setClickListener(View.OnClickListener listener) {
        upperTitleView.setOnClickListener(listener);
        submitButton.setOnClickListener(listener);
        lowerTitleView.setOnClickListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 177:
                // Request code 177 belongs to this view's card-type picker; RESULT_CARD_TYPE is the
                // result code that carries the chosen type.
                if (IdentifierCardTypeActivity.RESULT_CARD_TYPE == resultCode) {
                    // This local shadows the field. The field changes only if updateCardTypeUi
                    // accepts the value.
                    int cardType = data.getIntExtra("choosed_card_type", -1);
                    updateCardTypeUi(cardType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the VdsAgent hook before this view handles it.
        VdsAgent.onClick(this, v);
        if (v == cardTypeView) {
            // Opens the type picker with the current type preselected. REORDER_TO_FRONT brings an
            // existing picker instance forward instead of stacking a new one, and 177 is the code
            // onActivityResult matches.
            ARouter.getInstance()
                    .build("/idcard/type")
                    .withInt("choosed_card_type", cardType)
                    .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .navigation(activity, 177);
        }
    }

    /**
     * Copies a saved record's name and ID number into the inputs. The card type is not restored
     * from the model here.
     */
    public void fillCertification(CertificationDetailModel model) {
        nameInput.setText(model.idCardName);
        idNumInput.setText(model.idCardNo);
    }

    public void initSmsCode(String mobile, String bizCode) {
        smsCodeView.setMobileAndBiz(mobile, bizCode);
    }

    /**
     * Checks type, then name, then ID number, then SMS code, and shows a dialog only for the first
     * failure. For example, with an empty name and an empty code, only the name dialog appears.
     * Name and ID number are tested after trimming.
     */
    public boolean validate() {
        boolean passed = false;
        if (cardType < 1
                || cardType > 7) {
            DialogUtils2.showDialog(activity, R.string.certify_team_identity_card_type_empty_msg,
                    R.string.know, false);
        } else if (StringUtils.isEmpty(getName())) {
            DialogUtils2.showDialog(activity, R.string.certify_team_identity_card_name_empty_msg,
                    R.string.know, false);
        } else if (StringUtils.isEmpty(getIdNum())) {
            DialogUtils2.showDialog(activity, R.string.certify_team_identity_card_num_format_wrong_msg,
                    R.string.know, false);
        } else if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils2.showDialog(activity, R.string.certify_smscode_empty_msg, R.string.know, false);
        } else {
            passed = true;
        }
        return passed;
    }

    /**
     * Only types 1 to 7 are stored and update the hints; any other value, such as -1, only clears
     * the label.
     */
    public void updateCardTypeUi(int cardType) {
        if (cardType <= 0
                || cardType >= 8) {
            cardTypeView.setHint("");
            return;
        } else {
            // The type label, name hint and number hint arrays are all indexed by cardType - 1, so
            // they must keep the same order.
            String[] types = activity.getResources().getStringArray(R.array.certify_idcard_type);
            this.cardType = cardType;
            cardTypeView.setHint(types[cardType - 1]);
        }

        String[] nameHints = activity.getResources().getStringArray(R.array.certify_idcard_type_name_hint);
        String[] numberHints = activity.getResources().getStringArray(R.array.certify_idcard_type_number_hint);
        // For example, type 2 sets the label to types[1] and both hints to entry 1 of their
        // arrays.
        nameInput.setHint(nameHints[cardType - 1]);
        idNumInput.setHint(numberHints[cardType - 1]);
    }

    public String getIdNum() {
        // Trims the text read through the VdsAgent hook, so leading and trailing spaces never
        // reach validate or the caller.
        return VdsAgent.trackEditTextSilent(idNumInput).toString().trim();
    }

    public String getName() {
        return VdsAgent.trackEditTextSilent(nameInput).toString().trim();
    }

    public String getSmsCode() {
        return smsCodeView.getText();
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Stores the value with no range check and no UI update. A value outside 1 to 7 later makes
     * validate show the card-type dialog.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setName(String name) {
        nameInput.setText(name);
    }

    public void setIdNum(String idNum) {
        idNumInput.setText(idNum);
    }
}
