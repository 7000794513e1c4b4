/*
 * Lets the user pick customers from a searchable, paged list and then opens an SMS app addressed
 * to them, with the text passed in as "share_content" as the message. Tapping a row toggles its
 * selection in the adapter and adds or removes an avatar chip in selectedContainer. Tapping a chip
 * deselects that customer again, and the action-bar button shows the selected count. loadCustomers
 * fetches pages of 20, showing a progress wheel and locking the input from onStart until a reply
 * arrives; pageNo and keyword hold the paging state that LoadMoreListener continues from. onCreate
 * builds the action bar and finds views before initList and the first load, which use them.
 */
package com.dornevik.wxd.business.buyer.ui;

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

import com.e.a.t;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.buyer.adapter.SelectedCustomerAdapter;
import com.dornevik.wxd.business.buyer.api.BuyerApi;
import com.dornevik.wxd.business.buyer.entity.BuyerListEntity;
import com.dornevik.wxd.business.buyer.entity.CustomerItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DimenUtils;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.dornevik.wxd.medium.widget.BezelImageView;
import com.dornevik.wxd.medium.widget.DropDownListView;
import com.dornevik.wxd.medium.widget.ProgressWheel;
import com.youzan.network.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class CustomerShareActivity extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private HorizontalScrollView selectedScroll;
    private TextView saveText;
    private ImageView searchButton;
    private EditText searchInput;
    private DropDownListView resultList;
    private LinearLayout selectedContainer;
    private TextView emptyWarning;
    private ProgressWheel progressWheel;
    private List<CustomerItem> selectedItems;
    private SelectedCustomerAdapter adapter;
    private LayoutInflater inflater;
    private String keyword;
    private String shareContent;
    /**
     * Next page to request; reset to 1 for each new search and raised by one after a page that
     * reports hasNext.
     */
    private int pageNo = 1;

    @Inject
    t imageLoader;

    private void setupActionBar() {
        toolbar = getToolbar();

        final View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(view);

        final TextView actionBarText = (TextView) view.findViewById(R.id.actionbar_text);
        actionBarText.setText(R.string.title_activity_customer_share);

        saveText = (TextView) view
                .findViewById(R.id.actionbar_single_menu_item_text);
        saveText.setText(R.string.save);
        // Stays hidden until at least one customer is selected; updateConfirmButton toggles it.
        saveText.setVisibility(View.INVISIBLE);
        saveText.setOnClickListener(this::onConfirmClick);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(this::onBackClick);
    }

    /**
     * Sends to the adapter's selected mobiles and then closes the screen, whether or not an SMS
     * app was found.
     */
    void onConfirmClick(View view) {
        shareBySms(adapter.getSelectedMobiles());
        finish();
    }

    void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_share);

        /* Action Bar */
        setupActionBar();


        /* Main Content */
        findViews();

        // keyword is still null at this point, so the first request lists all customers.
        initList();
        pageNo = 1;
        loadCustomers(pageNo, keyword);
    }

    private void initList() {
        pageNo = 1;
        selectedItems = new ArrayList<>();
        adapter = new SelectedCustomerAdapter();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        resultList.setAdapter(adapter);
        resultList.setItemsCanFocus(false);
        resultList.setOnBottomListener(new LoadMoreListener());
        resultList.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(this::onEditorAction);

        Intent intent = getIntent();
        if (intent != null) {
            // share_content becomes the SMS body in shareBySms and stays null if the extra is
            // absent.
            shareContent = intent
                    .getStringExtra("share_content");
        }
    }

    /**
     * Search from the keyboard action restarts at page 1 with the current input; returning true
     * consumes the action.
     */
    boolean onEditorAction(TextView editText, int i, KeyEvent keyEvent) {
        pageNo = 1;
        loadCustomers(pageNo, editText.getText().toString());
        return true;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CustomerItem) {
            CustomerItem customer = (CustomerItem) item;
            // The result picks the branch: 1 adds a chip through selectCustomer, 0 removes the
            // chip and the selection, and any other value changes neither here.
            int checkResult = adapter.toggleSelection(customer.mobile);
            if (1 == checkResult) {
                selectCustomer(customer);
            } else if (checkResult == 0) {
                // The chip index is taken from the adapter's selected entries, so chips must stay
                // in the same order as those entries.
                int index = adapter.indexOfSelected(customer.mobile);
                selectedContainer.removeViewAt(index);
                adapter.removeSelected(customer.mobile);
            }

            // After every toggle the button label, the tapped row and the search box are
            // refreshed.
            updateConfirmButton();
            adapter.refreshItemAt(resultList, position);
            searchInput.setText("");

        }
    }

    public void updateConfirmButton() {
        if (adapter.getSelectedCount() == 0) {
            saveText.setVisibility(View.INVISIBLE);
        } else {
            saveText.setVisibility(View.VISIBLE);
            saveText.setText(
                    this.getResources()
                            .getString(R.string.customer_share_actionbar_confirm, adapter.getSelectedCount()));
        }
    }

    private void selectCustomer(final CustomerItem customer) {

        // Prevents a second chip for the same mobile: if it is already selected, nothing is added.
        if (!adapter.isSelected(customer.mobile)) {
            adapter.addSelected(customer.mobile);
        } else { // Already Selected
            return;
        }
        final View selectedCustomerContainer = LayoutInflater.from(CustomerShareActivity.this)
                .inflate(R.layout.customer_share_round_image_container, null);
        final BezelImageView removeButton = (BezelImageView)
                selectedCustomerContainer.findViewById(R.id.round_image);

        // Tapping a chip removes it. The adapter entry is removed only if it is still present, and
        // the matching list row is redrawn.
        selectedCustomerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedContainer.removeView(v);
                if (adapter.indexOfSelected(customer.mobile) != -1) {
                    adapter.removeSelected(customer.mobile);
                    adapter.refreshCustomer(resultList, customer);
                }
                updateConfirmButton();
            }
        });

        // Customers without an avatar get a placeholder drawable; otherwise 45dp in pixels is used
        // for both dimensions.
        if (StringUtils.isEmpty(customer.avatar)) {
            removeButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.un_data_register_bg));
        } else {
            int width = DimenUtils.dpToPx(this, 45.0F);
            imageLoader.a(customer.avatar).a(width, width)
                    .a(removeButton);
        }
        selectedContainer.addView(selectedCustomerContainer);
    }

    private void findViews() {
        searchInput = (EditText) findViewById(R.id.edt_customer_share_search_input);
        selectedContainer = (LinearLayout) findViewById(R.id.ll_customer_selected_results);
        resultList = (DropDownListView) findViewById(R.id.listview_customer_selected);
        emptyWarning = (TextView) findViewById(R.id.texview_warning_none_customer);
        selectedScroll = (HorizontalScrollView) findViewById(R.id.hor_scroll_selected_results);
        progressWheel = (ProgressWheel) findViewById(R.id.searching_customer_on_progress_wheel);
        searchButton = (ImageView) findViewById(R.id.img_search_customer);
        searchButton.setOnClickListener(this);
    }

    /**
     * page is only sent to the server; onSuccess reads and advances the field pageNo to decide
     * between replace and append. For example, a search sets pageNo to 1, a reply with hasNext
     * makes it 2, and the next LoadMoreListener click requests page 2 and appends it.
     */
    private void loadCustomers(final int page, final String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(20));
        params.put("use_has_next", String.valueOf(true));
        params.put("source", String.valueOf(1));

        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        BuyerApi.getInstance().getBuyerList(this, params, new ApiCallback<BuyerListEntity>() {
            @Override
            public boolean onError(ApiError error) {
                // Both replies restore the idle search state (true means finished) and end the
                // list's bottom loading.
                setSearching(true);
                resultList.onBottomComplete();
                return true;
            }

            @Override
            public void onSuccess(BuyerListEntity response, int errorCode) {
                CustomerShareActivity.this.setSearching(true);
                if (response != null) {
                    emptyWarning.setVisibility(View.GONE);
                    // The keyword is stored only when a reply arrives, so later page loads reuse
                    // the last answered search.
                    CustomerShareActivity.this.keyword = keyword;
                    if (response.items != null && response.items.size() > 0) {
                        if (pageNo == 1) { // first page
                            resultList.setSelection(0);
                            adapter.setData(response.items);
                        } else {
                            adapter.addData(response.items);
                        }
                        if (response.hasNext) {
                            pageNo += 1;
                        }
                        updateListState(response.hasNext);
                    } else {
                        // An empty reply clears earlier rows and shows the warning, worded either
                        // for a keyword search or for having no customers at all.
                        adapter.clearData();
                        emptyWarning.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(keyword)) {
                            emptyWarning.setText(getString(R.string.label_no_such_info));
                        } else {
                            emptyWarning.setText(getString(R.string.label_customer_manage_none));
                        }
                    }
                }
            }

            @Override
            public void onStart(ErrorInfo info) {
                // Runs before the reply. It shows the progress wheel, hides the search button and
                // makes the input unfocusable until onSuccess or onError.
                CustomerShareActivity.this.setSearching(false);
            }
        });
    }

    /**
     * true restores the idle state and gives focus back to the input; false sets the busy state.
     */
    private void setSearching(boolean isFinished) {
        if (isFinished) {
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
     * hasNext drives the list footer. When it is false, more-loading, auto-load at the bottom and
     * the load-more style are all switched off.
     */
    private void updateListState(boolean hasNext) {
        resultList.setHasMore(hasNext);
        resultList.onBottomComplete();
        resultList.setAutoLoadOnBottom(hasNext);
        resultList.setOnBottomStyle(hasNext);
    }

    private void shareBySms(String selectedNumber) {

        // The selected mobiles go into an smsto: URI, and share_content goes into the sms_body
        // extra.
        Uri smsUri = Uri.parse("smsto:" + selectedNumber);
        Intent sendSmsIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        sendSmsIntent.putExtra("sms_body", shareContent);

        // Only when some activity can handle the intent are the numbers copied to the clipboard, a
        // toast shown and the SMS app started. Otherwise only a different toast is shown.
        if (sendSmsIntent.resolveActivity(getPackageManager()) != null) {
            KeyboardUtils.copyToClipboard(getApplicationContext(), selectedNumber, false);
            ToastUtils2.show("联系人已复制剪贴板");
            startActivity(sendSmsIntent);
        } else {
            ToastUtils2.show("没有发现短信应用");
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the search button is handled here: it starts a new search from page 1 with the
        // current input.
        if (view == searchButton) {
            pageNo = 1;
            String keyword = searchInput.getText().toString();
            loadCustomers(pageNo, keyword);
        }
    }

    /**
     * Each bottom click loads pageNo with the stored keyword, continuing the last answered search.
     * After a reply without hasNext, pageNo is not advanced and auto-load is off, so a click
     * requests the same page.
     */
    class LoadMoreListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            CustomerShareActivity.this.loadCustomers(pageNo, keyword);
        }

    }
}
