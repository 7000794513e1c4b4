/*
 * Loads the supported banks from PersonalApi into a list view and passes the tapped bank to an
 * OnBankSelectedListener. onCreateView binds the adapter to the banks list and starts the request.
 * The callback appends the results to that same list and notifies the adapter, while onConnect and
 * handleResponse show and hide the progress indicator. Tapped positions are used directly as
 * indexes into banks, so the adapter must show the items in the list's order.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.adapter.BankListAdapter;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.dornevik.wxd.mine.entity.BankItem;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingsWithdrawalCardBankListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    private BankListAdapter adapter;
    private List<BankItem> banks;
    private OnBankSelectedListener listener;

    public AccountSettingsWithdrawalCardBankListFragment() {
    }

    public static AccountSettingsWithdrawalCardBankListFragment newInstance() {
        AccountSettingsWithdrawalCardBankListFragment fragment = new AccountSettingsWithdrawalCardBankListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_settings_withdrawal_bank_list,
                container, false);
        listView = view.findViewById(R.id.fragment_account_settings_withdrawal_bank_list);

        // banks is created only when it is still null, so a fragment instance that builds a new
        // view keeps its earlier list.
        if (banks == null) {
            banks = new ArrayList<>();
        }
        adapter = new BankListAdapter(banks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadBanks();

        return view;
    }

    private void loadBanks() {
        PersonalApi.getInstance()
                .getSupportBanks(getActivity(), new ApiCallback<List<BankItem>>() {
                    @Override
                    public void onData(List<BankItem> stringListApiResult, int currentPage) {
                        hideProgress();
                        // A null or empty result leaves the list unchanged; otherwise the new
                        // items are appended after any existing ones.
                        if (stringListApiResult != null && stringListApiResult.size() > 0) {
                            banks.addAll(stringListApiResult);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onConnect(ApiError apiError) {
                        showProgress();
                    }

                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        hideProgress();
                        // Hides the progress indicator and returns false for every status.
                        return false;
                    }
                });
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        // There is no null check, so setOnBankSelectedListener must have been called before any
        // item is tapped.
        BankItem bankItem = banks.get(i);
        listener.onBankSelectedCallBack(bankItem);
    }

    /**
     * Implemented by the host activity, which returns the chosen bank as its result.
     */
    public interface OnBankSelectedListener {
        void onBankSelectedCallBack(BankItem bankItem);
    }

    public void setOnBankSelectedListener(OnBankSelectedListener listener) {
        this.listener = listener;
    }
}
