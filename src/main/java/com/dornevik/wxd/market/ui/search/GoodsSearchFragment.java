/*
 * Lists the saved goods-search keywords from SearchHistory inside GoodsSearchActivity. Tapping a
 * keyword starts GoodsSearchResultActivity through the host activity. A confirmed clear empties
 * both the list and the store. historyRecords is the same list the adapter shows, so it is
 * refilled each time the view is created and cleared in place, with notifyDataSetChanged keeping
 * the rows in step. The host must be GoodsSearchActivity, because the search type is read by
 * casting getActivity().
 */
package com.dornevik.wxd.market.ui.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.search.SearchHistory;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.SearchRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView historyList;
    /**
     * Kept across view recreation. It is created on first use and refilled each time, so the
     * adapter shows the current store contents.
     */
    private List<String> historyRecords;
    private SearchRecordAdapter historyAdapter;
    private Button clearButton;

    public static GoodsSearchFragment newInstance() {
        return new GoodsSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_search, container, false);

        historyList = (ListView) rootView.findViewById(R.id.fragment_goods_search_record_list);
        if(historyRecords == null){
            historyRecords = new ArrayList<>();
        }
        // Cleared before refilling, so a recreated view does not duplicate entries the list
        // already holds.
        historyRecords.clear();
        historyRecords.addAll(SearchHistory.getInstance().getGoodsRecords());
        historyAdapter = new SearchRecordAdapter(historyRecords);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);

        clearButton = (Button) rootView.findViewById(R.id.fragment_goods_search_record_clear_btn);
        clearButton.setOnClickListener(this);

        // An empty store leaves nothing to clear, so the button is hidden.
        if(historyRecords.size() == 0){
            clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // position indexes historyRecords directly, because the adapter was built on that same
        // list.
        openSearchResult(historyRecords.get(position));
    }

    private void openSearchResult(String searchContent) {
        Intent intent = new Intent(getActivity(), GoodsSearchResultActivity.class);
        // Uses the host's current type, so a type changed in the spinner is passed on. The
        // supplier id comes from the host's static field.
        intent.putExtra(GoodsSearchActivity.SEARCH_TYPE, ((GoodsSearchActivity)getActivity()).getSearchType());
        intent.putExtra(GoodsSearchActivity.SEARCH_CONTENT, searchContent);
        intent.putExtra("SUPPLIER_KDT_ID", GoodsSearchActivity.mSupplier_id);
        // Started from the activity, not the fragment, so the result reaches
        // GoodsSearchActivity.onActivityResult, which finishes on RESULT_OK.
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the clear button reacts, and only when there is history. The soft keyboard is
        // hidden before the confirmation dialog appears.
        if(v == clearButton && historyRecords.size() > 0){
            KeyboardUtils.hideSoftInput(getActivity());
            DialogUtils
                    .buildMessageDialog(getActivity(),
                            R.string.goods_search_record_clear_dialog_msg
                    ).setTitle(R.string.goods_search_record_clear_dialog_title)
                    .setPositiveButton(R.string.goods_search_record_clear_dialog_agree,
                            new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // The in-memory list, the rows and the button are updated
                                    // before the stored goods records are erased. Cancel or back
                                    // dismisses the dialog with no change.
                                    historyRecords.clear();
                                    historyAdapter.notifyDataSetChanged();
                                    clearButton.setVisibility(View.GONE);
                                    SearchHistory.getInstance().clearGoodsRecords();
                                }
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .setIcon(R.drawable.ic_warning_grey600_36dp)
                    .setCancelable(true).show();
        }
    }
}
