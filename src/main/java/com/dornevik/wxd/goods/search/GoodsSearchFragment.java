/*
 * Shows past search words in a list, with a clear button, inside GoodsSearchActivity. onCreateView
 * fills records from AppStartHelper.getSearchRecords and hands that same list to
 * RecordListAdapter. Tapping a row opens GoodsSearchResultActivity with that word. Tapping clear
 * shows a confirmation dialog whose callback, ClearRecordCallback, receives this fragment.
 */
package com.dornevik.wxd.goods.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseFragment;
import com.dornevik.wxd.goods.search.adapter.RecordListAdapter;
import com.dornevik.wxd.utils.ActivityUtils;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView recordList;
    private Button clearButton;

    List<String> records;
    RecordListAdapter recordAdapter;

    public GoodsSearchFragment() {
    }

    public static GoodsSearchFragment newInstance() {
        GoodsSearchFragment fragment = new GoodsSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_search, container, false);
        recordList = (ListView) rootView.findViewById(R.id.fragment_goods_search_record_list);
        // records is created only when null and then appended to, so the adapter and the click
        // handler index the same list.
        if (records==null){
            records = new ArrayList<>();
        }

        records.addAll(AppStartHelper.getSearchRecords());
        recordAdapter = new RecordListAdapter(records);
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(this);

        clearButton = (Button) rootView.findViewById(R.id.fragment_goods_search_record_clear_btn);
        clearButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openSearch(records.get(position));
    }


    private void openSearch(String firstRecord) {
        Intent intent = new Intent(getActivity(), GoodsSearchResultActivity.class);
        // Casts the host to GoodsSearchActivity to reuse its search type, so this fragment works
        // only inside that activity.
        intent.putExtra("ACTION_BAR_TITLE_TYPE", ((GoodsSearchActivity) getActivity()).getActionBarTitleType());
        //搜索点击历史记录
        intent.putExtra("SEARCH_CONTENT", firstRecord);
        // Starts the result screen through the activity rather than the fragment, so the reply
        // reaches GoodsSearchActivity.onActivityResult, which finishes that activity on RESULT_OK.
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // With an empty list the tap does nothing; otherwise the keyboard is hidden before the
            // dialog is shown.
            if (records.size() > 0) {
                ActivityUtils.hideSoftKeyboard(getActivity());
                DialogUtils.showDialog(getActivity(), R.string.goods_search_record_clear_dialog_title, R.string.goods_search_record_clear_dialog_msg,
                        R.string.goods_search_record_clear_dialog_agree, R.string.cancel, R.drawable.ic_warning_grey600_36dp, clearCallback, true);
            }
        }
    }

    private MaterialDialog.ButtonCallback clearCallback = new ClearRecordCallback(this);
}
