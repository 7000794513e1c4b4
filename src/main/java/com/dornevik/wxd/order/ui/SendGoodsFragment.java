/*
 * Renders the shipping form: a radio group choosing courier delivery or none, a tracking-number
 * field with a scan button, and a courier-name field backed by a filtered suggestion list drawn
 * from a fixed code-to-name map. The host activity reads the outcome through isNeedSend,
 * getEncodedOutSid and getOutStyleCode, and pushes a scanned code back with setOutSid. onCreate
 * must run before onCreateView because it builds the map and the suggestions list given to the
 * adapter. That same list object is then cleared and refilled in place, each time followed by
 * notifyDataSetChanged. Field text is saved into and restored from the instance-state bundle.
 */
package com.dornevik.wxd.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.base.ui.QrcodeScannerActivity;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.adapter.OutStyleAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发货界面fragment(输入物流单号以及物流公司，或者无需物流)
 */
public class SendGoodsFragment extends BaseFragment {

    private ListView outStyleList;
    private EditText outSidEdit;
    private EditText outStyleEdit;
    private ImageView scanQrcodeButton;

    private RadioGroup needSendGroup;
    private RadioButton needSendButton;
    private RadioButton notNeedSendButton;

    private View needSendView;
    private View notNeedSendView;

    /**
     * Courier code to display name: the keys are what getOutStyleCode hands to the activity, and
     * the values are what the user sees and types. It is filled once in onCreate.
     */
    private Map<Integer, String> expressNames;
    /**
     * Current suggestion rows, shared by reference with outStyleAdapter; clearing it leaves the
     * list with no rows.
     */
    private List<String> suggestions;
    private InputMethodManager inputMethodManager;

    private OutStyleAdapter outStyleAdapter;

    /**
     * True while the courier radio button is checked; it starts true to match the default
     * selection made in onCreateView.
     */
    private boolean needSend = true;

    public static SendGoodsFragment newInstance() {
        SendGoodsFragment fragment = new SendGoodsFragment();
        return fragment;
    }

    /**
     * Stores the visible text of both fields; the same keys are read back at the end of
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_OUTSID", outSidEdit.getText().toString());
        outState.putString("STATE_OUTSTYLE", outStyleEdit.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expressNames = new HashMap<Integer, String>();
        suggestions = new ArrayList<String>();
        initExpressNames();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_goods, container, false);
        outStyleList = (ListView) view.findViewById(R.id.out_style_list);
        outSidEdit = (EditText) view.findViewById(R.id.out_sid);
        outStyleEdit = (EditText) view.findViewById(R.id.out_style);
        scanQrcodeButton = (ImageView) view.findViewById(R.id.scan_qrcode);
        needSendGroup = (RadioGroup) view.findViewById(R.id.need_send_radio_group);
        needSendButton = (RadioButton) view.findViewById(R.id.need_send_radio_button);
        notNeedSendButton = (RadioButton) view
                .findViewById(R.id.not_need_send_radio_button);
        needSendView = (View) view.findViewById(R.id.need_send_view);
        notNeedSendView = (View) view.findViewById(R.id.not_need_send_view);

        outStyleAdapter = new OutStyleAdapter(this.getActivity());
        outStyleAdapter.setData(suggestions);

        // Any scroll state change hides the soft keyboard for the courier field's window through
        // addNetErrorView.
        outStyleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                addNetErrorView(outStyleEdit);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        outStyleList.setAdapter(outStyleAdapter);
        outStyleList.setOnItemClickListener(new SuggestionClickListener());

        // Returning false from the action listener below lets the TextView's default NEXT handling
        // move focus to the next field.
        outSidEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        outSidEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return false;
            }
        });
        outSidEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The scan button shows only while the tracking field is empty; once a scan or typing
            // fills it, the button disappears.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {

                    scanQrcodeButton.setVisibility(View.VISIBLE);
                } else {

                    scanQrcodeButton.setVisibility(View.GONE);
                }
            }
        });

        outStyleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        outStyleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true marks the Done action as handled, so the TextView's own Done
                // handling is skipped.
                return true;
            }

        });

        // Gaining focus lists the names matching the current text, or all names when it is empty;
        // losing focus empties the list.
        outStyleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    filterSuggestions(outStyleEdit.getText().toString());
                } else {
                    suggestions.clear();
                    outStyleAdapter.notifyDataSetChanged();
                }
            }
        });

        outStyleEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {

                }
                // Every edit refilters, so the rows track the typed substring.
                filterSuggestions(s.toString());
            }
        });

        scanQrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It is started through the host activity with request code 1, so
                // SendGoodsActivity.onActivityResult receives the scan rather than this fragment.
                Intent intent = new Intent(getActivity(), QrcodeScannerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("QRCODE_FROM", 0);
                getActivity().startActivityForResult(intent, 1);
            }
        });

        // Switches the needSend flag and swaps which panel is visible; choosing no courier also
        // hides the keyboard.
        needSendGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == needSendButton.getId()) {
                    needSend = true;

                    needSendView.setVisibility(View.VISIBLE);
                    notNeedSendView.setVisibility(View.GONE);
                } else if (checkedId == notNeedSendButton.getId()) {
                    needSend = false;
                    hideKeyboard();

                    needSendView.setVisibility(View.GONE);
                    notNeedSendView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The listener is registered first, so checking the courier button here can run it and set
        // the panel visibility.
        needSendButton.setChecked(true);
        notNeedSendButton.setChecked(false);

        // Restoring happens after the defaults above; setting the courier text fires its watcher,
        // which refilters the suggestions.
        if (savedInstanceState != null) {
            outSidEdit.setText(savedInstanceState.getString("STATE_OUTSID"));
            outStyleEdit.setText(savedInstanceState.getString("STATE_OUTSTYLE"));
        }

        return view;
    }

    /**
     * Rebuilds suggestions from expressNames: every name for an empty keyword, otherwise only the
     * names containing the keyword as an exact, case-sensitive substring. Row order follows the
     * map's iteration order.
     */
    private void filterSuggestions(String keyword) {
        suggestions.clear();
        if ("".equals(keyword)) {
            for (Map.Entry<Integer, String> expressName : expressNames.entrySet()) {
                suggestions.add(expressName.getValue());
            }

        } else {
            for (Map.Entry<Integer, String> expressName : expressNames.entrySet()) {
                String name = expressName.getValue();
                if (name.contains(keyword)) {
                    suggestions.add(expressName.getValue());
                }
            }
        }

        outStyleAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the tapped name into the courier field and moves the cursor to its end. setText fires
     * the text watcher, which refills suggestions with matching names. The clear that follows is
     * what empties the list, so it must stay after setText.
     */
    class SuggestionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            outStyleEdit.setText(suggestions.get(position));
            Editable etext = outStyleEdit.getText();
            if (etext != null && etext instanceof Spannable) {
                Selection.setSelection((Spannable) etext, etext.length());
            }
            suggestions.clear();
            outStyleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    private void addNetErrorView(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(outStyleEdit.getWindowToken(), 0);
    }

    /**
     * The codes are not contiguous (9, 14 and 15 among others are absent), so the value sent is
     * always the map key and never a list position.
     */
    private void initExpressNames() {
        expressNames.put(1, "申通快递");
        expressNames.put(2, "圆通速递");
        expressNames.put(3, "中通速递");
        expressNames.put(4, "韵达快运");
        expressNames.put(5, "天天快递");
        expressNames.put(6, "百世汇通");
        expressNames.put(7, "顺丰速运");
        expressNames.put(8, "邮政国内小包");

        expressNames.put(10, "EMS经济快递");
        expressNames.put(11, "EMS");
        expressNames.put(12, "邮政平邮");
        expressNames.put(13, "德邦快递");
        expressNames.put(16, "联昊通");
        expressNames.put(17, "全峰快递");
        expressNames.put(18, "全一快递");
        expressNames.put(19, "城市100");
        expressNames.put(20, "汇强快递");
        expressNames.put(21, "广东EMS");
        expressNames.put(22, "速尔");
        expressNames.put(23, "飞康达速运");
        expressNames.put(25, "宅急送");
        expressNames.put(27, "联邦快递");
        expressNames.put(28, "德邦物流");
        expressNames.put(30, "中铁快运");
        expressNames.put(31, "信丰物流");
        expressNames.put(32, "龙邦速递");
        expressNames.put(33, "天地华宇");
        expressNames.put(34, "快捷速递");
        expressNames.put(36, "新邦物流");
        expressNames.put(37, "能达速递");
        expressNames.put(38, "优速快递");
        expressNames.put(40, "国通快递");
        expressNames.put(41, "其他");
    }

    /**
     * URL-encodes the tracking text as UTF-8, e.g. "AB 12" becomes "AB+12", and an empty field
     * gives "". If the encoding is unsupported, the raw text is returned instead.
     */
    public String getEncodedOutSid() {
        String outSid = "";
        try {
            outSid = URLEncoder.encode(outSidEdit.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            outSid = outSidEdit.getText().toString();
        }
        return outSid;
    }

    /**
     * Matches the courier text exactly against the map values: empty text gives -1, a listed name
     * gives its key (e.g. the name stored under 7 gives 7), and anything else gives -2.
     * SendGoodsActivity shows a different dialog for -1 than for -2.
     */
    public int getOutStyleCode() {
        int style = -1;
        if ("".equals(outStyleEdit.getText().toString())) {
            return style;
        }
        for (Map.Entry<Integer, String> expressName : expressNames.entrySet()) {
            if (expressName.getValue().equals(outStyleEdit.getText().toString())) {
                style = expressName.getKey();
                break;
            }
        }

        if (-1 == style) {
            style = -2;
        }
        return style;
    }

    public void setNeedSend(boolean needSend) {

    }

    /**
     * Called by the host activity with the scanned text; setting it fires the watcher that hides
     * the scan button.
     */
    public void setOutSid(String outSid) {
        outSidEdit.setText(outSid);
    }

    public boolean isNeedSend() {
        return needSend;
    }
}
