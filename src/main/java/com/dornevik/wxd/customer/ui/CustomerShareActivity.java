/*
 * Lets the user pick customers from a paged, searchable list and then opens an SMS app addressed
 * to them, with share text taken from the launching intent. The search box, the search button and
 * the list's bottom listener all call loadPage, whose callback replaces the list on the first page
 * or appends to it otherwise. Selection lives in the adapter, keyed by telephone, and is mirrored
 * by avatar views in selectedContainer. Removing an avatar by the adapter's selected index relies
 * on both keeping the same order. The toolbar confirm button appears only while something is
 * selected and passes the selected phones to shareBySms.
 */
package com.dornevik.wxd.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.widget.BezelImageView;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.adapter.CustomerSelectAdapter;
import com.dornevik.wxd.customer.api.CustomerApi;
import com.dornevik.wxd.customer.entity.BuyerListEntity;
import com.squareup.picasso.Picasso;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享 联系人选择
 */
public class CustomerShareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sent as page_size in every request; with the default page size, each reply carries at most
     * 20 customers.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Next page to request, shared by every path that calls loadPage. It is reset to 1 before a
     * new search and advanced only when a reply reports hasNext.
     */
    private int pageNo = 1; //当前页

    private EditText searchInput;   //搜索框
    private DropDownListView listView;  //待选客户ListView
    private CustomerSelectAdapter adapter; //客户列表Adapter
    private ImageView searchButton; //搜索按钮
    private ProgressWheel progressWheel; //搜索条progressWheel
    private LinearLayout selectedContainer; //选中的客户头像容器
    private HorizontalScrollView selectedScroll;
    private TextView emptyWarning; //搜索不到客户的警告
    private TextView saveText; //跳转分享页的按钮
    private LayoutInflater inflater;
    /**
     * Keyword of the last search that returned data. Bottom loading reuses it so that later pages
     * extend the same result set.
     */
    private String keyword;
    private String shareContent; //分享文案
    /**
     * Intent extra key read in initList; its value becomes the SMS body.
     */
    public static final String SHARE_CONTENT = "share_content";
    private List<CustomerItem> selectedItems; //选择的客户

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();

        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);

        mToolbar.addView(actionBar);

        TextView titleText = (TextView) actionBar.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.title_activity_customer_share);

        saveText = (TextView) actionBar.findViewById(R.id.actionbar_single_menu_item_text);
        saveText.setText(R.string.save);
        // Stays hidden until the first selection; updateActionbarStatus toggles it afterwards.
        saveText.setVisibility(View.INVISIBLE);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The adapter's selected phones, as one string, become the smsto recipient. The
                // activity finishes whether or not an SMS app was found.
                shareBySms(adapter.getSelectedPhones());
                finish();
            }
        });
        actionBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_share);
        setupActionBar();
        findViews();
        initList();

        pageNo = 1;
        // keyword is still null here, so the first load lists customers without a keyword filter.
        loadPage(pageNo, keyword);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        pageNo = 1;
        selectedItems = new ArrayList<>();
        adapter = new CustomerSelectAdapter();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setOnBottomListener(new BottomLoadListener());
        listView.setOnItemClickListener(this);
        // Any editor action starts a fresh search of the typed text from page 1. Returning true
        // consumes the action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                pageNo = 1;
                loadPage(pageNo, v.getText().toString());
                return true;
            }
        });

        // With no intent, shareContent stays null, so the SMS is started with a null body extra.
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        shareContent = intent.getStringExtra(SHARE_CONTENT);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The row is read through the parent's adapter so the position matches what the list
        // shows. Rows that are not a CustomerItem are ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof CustomerItem) {
            final CustomerItem item = (CustomerItem) obj;
            // A state of 1 adds the customer and a state of 0 removes it; any other value changes
            // no selection but still refreshes the row.
            int checkedState = adapter.getCheckedState(item.telephone);
            if (1 == checkedState) {
                addSelectedItem(item);
            } else if (0 == checkedState) {
                // The avatar index is read before deselectPhone, because after deselecting the
                // adapter can no longer report it.
                int index = adapter.getSelectedIndex(item.telephone);
                selectedContainer.removeViewAt(index);
                adapter.deselectPhone(item.telephone);
            }
            updateActionbarStatus();
            adapter.refreshCheckBox(listView, position);
            // Clears the search box after every toggle.
            searchInput.setText("");
        }
    }

    /**
     * 更新actionbar的状态
     */
    public void updateActionbarStatus() {
        if (adapter.getSelectedCount() == 0) {
            saveText.setVisibility(View.INVISIBLE);
        } else {
            saveText.setVisibility(View.VISIBLE);
            // The selected count is formatted into the button label, so with 3 customers selected
            // the label is built with 3.
            saveText.setText(getResources().getString(R.string.customer_share_actionbar_confirm, adapter.getSelectedCount()));
        }
    }

    /**
     * 填充已选客户列表
     */
    private void addSelectedItem(final CustomerItem item) {
        // Guards against duplicates: a telephone already selected adds no second avatar.
        if (!adapter.isSelected(item.telephone)) {
            adapter.selectPhone(item.telephone);

            View view = LayoutInflater.from(this).inflate(R.layout.customer_share_round_image_container, null);
            BezelImageView imageView = (BezelImageView) view.findViewById(R.id.round_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping an avatar removes it. The adapter is deselected only if the phone is
                    // still selected, then that row's checkbox is redrawn.
                    selectedContainer.removeView(v);
                    if (adapter.getSelectedIndex(item.telephone) != -1) {
                        adapter.deselectPhone(item.telephone);
                        adapter.refreshItem(listView, item);
                    }
                    updateActionbarStatus();
                }
            });
            // Customers with no avatar get a placeholder drawable; the others are loaded with
            // Picasso and resized to a 45dp square converted to pixels.
            if (StringUtils.isEmpty(item.avatar)) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.un_data_register_bg));
            } else {
                int avatarSize = DensityUtils.dip2px(this, 45.0F);
                Picasso.get().load(item.avatar).resize(avatarSize, avatarSize).into(imageView);
            }
            selectedContainer.addView(view);
        }
    }

    /**
     * 控件绑定
     */
    private void findViews() {
        searchInput = (EditText) findViewById(R.id.edt_customer_share_search_input);
        selectedContainer = (LinearLayout) findViewById(R.id.ll_customer_selected_results);
        listView = (DropDownListView) findViewById(R.id.listview_customer_selected);
        emptyWarning = (TextView) findViewById(R.id.texview_warning_none_customer);
        selectedScroll = (HorizontalScrollView) findViewById(R.id.hor_scroll_selected_results);
        progressWheel = (ProgressWheel) findViewById(R.id.searching_customer_on_progress_wheel);
        searchButton = (ImageView) findViewById(R.id.img_search_customer);
        searchButton.setOnClickListener(this);
    }

    /**
     * 1 搜索
     * 2 请求下一页
     *
     * @param page_no 当前页码
     */
    private void loadPage(final int page_no, final String searchKeyword) {
        // Builds the query for one page. use_has_next asks the server to report whether more pages
        // follow; source is sent as a fixed value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page_no", String.valueOf(page_no));
        map.put("page_size", String.valueOf(PAGE_SIZE));
        map.put("use_has_next", String.valueOf(true));
        map.put("source", String.valueOf(1));

        // The keyword is added only when it is non-empty, so an empty search lists all customers.
        if (!StringUtils.isEmpty(searchKeyword)) {
            map.put("keyword", searchKeyword);
        }

        CustomerApi.getInstance().fetchCustomerList(this, map,
                new ApiCallback<BuyerListEntity>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        // Restores the idle search state and ends any pending bottom load before
                        // the reply is handled.
                        setLoading(true);
                        listView.onBottomComplete();
                        return true;
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        // On a connection error the progress wheel is shown and the search box
                        // loses focusability.
                        setLoading(false);
                    }

                    @Override
                    public void onData(BuyerListEntity data, int status) {
                        setLoading(true);
                        if (data != null) {
                            emptyWarning.setVisibility(View.GONE);
                            // The keyword is saved only when data arrives, so later bottom loads
                            // reuse the search that produced the shown rows.
                            keyword = searchKeyword;
                            if (data.buyerList != null && data.buyerList.size() > 0) {
                                // Reads the field pageNo, not page_no, which is why every new
                                // search resets the field first. For example, the first search
                                // gets 20 rows with hasNext, calls setItems and sets pageNo to 2.
                                // The bottom load then asks for page 2 and calls addItems; if that
                                // reply has no next page, pageNo stays 2 and load-more is turned
                                // off.
                                if (pageNo == 1) {
                                    listView.setSelection(0);
                                }

                                if (pageNo == 1) {
                                    adapter.setItems(data.buyerList);
                                } else {
                                    adapter.addItems(data.buyerList);
                                }

                                if (data.hasNext) {
                                    pageNo++;
                                }

                                setLoadMoreEnabled(data.hasNext);
                            } else if (pageNo > 1) {
                                // An empty later page only ends paging and keeps the rows
                                // already loaded.
                                setLoadMoreEnabled(false);
                            } else {
                                // An empty first page clears the whole list and shows the empty
                                // warning.
                                adapter.clear();
                                emptyWarning.setVisibility(View.VISIBLE);
                                if (!StringUtils.isEmpty(searchKeyword)) {
                                    emptyWarning.setText(getString(R.string.label_no_such_info));
                                } else {
                                    emptyWarning.setText(getString(R.string.label_customer_manage_none));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 根据搜索状况 设置搜索框和按钮的状态
     */
    private void setLoading(boolean stopSearching) {
        // true hides the wheel, shows the search button and refocuses the input; false does the
        // reverse and makes the input unfocusable while a request runs.
        if (stopSearching) {
            progressWheel.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else {
            progressWheel.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            searchInput.setFocusable(false);
        }
    }

    /**
     * 没下一页，去掉加载更多界面
     */
    private void setLoadMoreEnabled(boolean enabled) {
        // Switches the has-more flag, auto-load and footer style together, and ends any pending
        // bottom load.
        listView.setHasMore(enabled);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(enabled);
        listView.setOnBottomStyle(enabled);
    }


    /**
     * class 加载下一页
     */
    class BottomLoadListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Requests the current pageNo with the saved keyword; the previous reply has already
            // advanced pageNo when more pages exist.
            loadPage(pageNo, keyword);
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == searchButton) {
            pageNo = 1;
            // The search button reads the text through the VdsAgent tracking wrapper and always
            // restarts from page 1.
            loadPage(1, VdsAgent.trackEditTextSilent(searchInput).toString());
        }
    }

    /**
     * 选中联系人后，跳短信分享
     */
    private void shareBySms(String phoneNumber) {
        // Opens an smsto URI with the share text as sms_body. resolveActivity checks that an SMS
        // handler exists before starting it, otherwise only a toast is shown.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                smsToUri);
        intent.putExtra("sms_body", shareContent);
        if (intent.resolveActivity(getPackageManager()) != null) {
            //复制电话号码到剪贴板
            KeyboardUtils.copyToClipboard(getApplicationContext(), phoneNumber, false);
            ToastUtils2.show("联系人已复制剪贴板");
            startActivity(intent);
        } else {
            ToastUtils2.show("没有发现短信应用");
        }
    }

}
