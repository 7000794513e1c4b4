package com.dornevik.wxd.business.consumer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.coreentity.UserInfoStore;

/**
 * The nickname field of the nickname screen, filled with the current nickname.
 */
public class AccountNicknameFragment extends Fragment {
    private EditText nicknameEdit;

    public static AccountNicknameFragment newInstance() {
        return new AccountNicknameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_nickname, container, false);
        nicknameEdit = (EditText) view.findViewById(R.id.account_nickname_edit);
        nicknameEdit.setText(UserInfoStore.getInstance().getNickname());
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        return view;
    }

    public String getNickname() {
        return nicknameEdit == null ? "" : nicknameEdit.getText().toString().trim();
    }
}
