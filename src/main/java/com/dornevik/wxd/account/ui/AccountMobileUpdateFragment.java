/*
 * First step of the mobile change. It shows the stored account inside a formatted string resource,
 * and its button asks the host activity to advance to verification. No network call or input
 * happens here.
 */
package com.dornevik.wxd.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.wxd.account.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.coreentity.UserInfoStore;

public class AccountMobileUpdateFragment extends BaseFragment {
    private TextView mobileNumberText;
    private Button updateButton;

    /**
     * Sets an empty arguments bundle; the fragment needs no parameters.
     */
    public static AccountMobileUpdateFragment newInstance(){
        Bundle args = new Bundle();
        AccountMobileUpdateFragment fragment = new AccountMobileUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_mobile_preview, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        mobileNumberText = (TextView) root.findViewById(R.id.account_mobile_preview_mobile_number_tv);
        // The account from UserInfoStore fills the single placeholder of the bind-mobile string
        // resource.
        mobileNumberText.setText(String.format(getContext().getResources().getString(R.string.account_mobile_bind_mobile),UserInfoStore.getInstance().getAccount()));
        updateButton = (Button) root.findViewById(R.id.account_mobile_preview_update_mobile_number_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNextStep();
            }
        });
    }

    /**
     * When the fragment is detached, getActivity returns null and instanceof fails. The same
     * happens under any other host. In both cases the click is ignored.
     */
    private void goNextStep(){
        if(getActivity() instanceof AccountMobileUpdateActivity){
            ((AccountMobileUpdateActivity)getActivity()).doNextStep();
        }
    }
}
