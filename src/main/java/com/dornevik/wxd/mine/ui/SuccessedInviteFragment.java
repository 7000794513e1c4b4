/*
 * Lists the shops that a member has successfully invited, one page at a time, with
 * swipe-to-refresh and load-more at the bottom. initData and onRefresh both call loadPage, whose
 * callback passes the response to onInvitesLoaded. That method appends the members to the shared
 * shopItems list, updates the success count, and works out whether another page exists. The
 * pageNo, hasMore and refreshing fields carry this paging state from one request to the next. The
 * header also shows a state string passed in the fragment arguments, coloured according to its
 * value.
 */
package com.dornevik.wxd.mine.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.EnterpriseApi;
import com.dornevik.wxd.mine.entity.InviteMemembersResponse;
import com.dornevik.wxd.mine.entity.InviteShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuccessedInviteFragment extends AbsFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owned by this fragment and also held by InviteShopAdapter, so changes made here become
     * visible once notifyDataSetChanged is called.
     */
    private List<InviteShopItem> shopItems;
    private InviteShopAdapter adapter;
    private TextView rightStateView;
    private TextView successCountView;
    private SwipeRefreshLayout refreshLayout;
    private DropDownListView listView;

    /**
     * Number of the next page to request; onInvitesLoaded moves it forward only when more pages
     * remain.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private boolean hasMore = false;
    /**
     * Set by onRefresh so that the next successful response clears the old rows before its members
     * are added.
     */
    private boolean refreshing = false;

    private String rightState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_management_invite, container,
                false);
        bindViews(view);
        setupViews();
        return view;
    }


    private void bindViews(View view) {
        rightStateView = (TextView) view.findViewById(R.id.enterprise_invite_right_state);
        successCountView = (TextView) view.findViewById(R.id.enterprise_invite_success_num);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
    }

    private void setupViews() {
        if (shopItems == null) {
            shopItems = new ArrayList<>();
        }

        // Shows zero until the first response brings the real total.
        updateSuccessCount(0);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        adapter = new InviteShopAdapter(shopItems);
        listView.setAdapter(adapter);
        // A tap on the list's bottom view calls loadPage again with the current pageNo, which can
        // be used to retry a failed page.
        listView.setOnBottomListener(new RetryClickListener());

        // The header state is read from the "invite_right_state" argument, so the fragment needs
        // arguments that contain this key.
        rightState = getArguments().getString("invite_right_state");
        rightStateView.setText(rightState);

        // Green is used only when the state is exactly this literal; any other value gets the
        // theme colour.
        if (rightState.equals("已开启")) {
            rightStateView.setTextColor(getResources().getColor(R.color.swipe_progress_green_color));
        } else {
            rightStateView.setTextColor(getResources().getColor(R.color.theme_primary_color));
        }

    }

    @Override
    public void onRefresh() {
        // Going back to page 1 and marking a refresh makes the next result replace the list rather
        // than add to it.
        refreshing = true;
        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    protected void initData() {
        // The first load shows the progress indicator, which stopRefreshing hides whether the call
        // succeeds or fails.
        showProgress();
        loadPage(pageNo);
    }

    /**
     * Hides both indicators together, because a load may have been started by initData (progress)
     * or by a swipe (refresh spinner).
     */
    protected void stopRefreshing() {
        hideProgress();
        refreshLayout.setRefreshing(false);
    }


    private class RetryClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            loadPage(pageNo);
        }
    }

    /**
     * The parameter hides the field, so a caller can ask for any page; the field is changed only
     * in onRefresh and onInvitesLoaded.
     */
    private void loadPage(int pageNo) {
        Map<String, String> param = new HashMap<>();
        param.put("page_no", pageNo + "");
        param.put("page_size", pageSize + "");
        param.put("fields", "");
        param.put("use_has_next", "0");

        // The two callback paths are the error path, handleResponse, which shows the server
        // message, and the data path, onData; both end by stopping the progress indicators.
        EnterpriseApi.getInstance().getInviteMembers(getActivity(), param, new ApiCallback<InviteMemembersResponse>() {

                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        ToastUtils.showToast(getActivity(), resultStatus.getMsg());
                        stopRefreshing();
                        return false;
                    }


                    @Override
                    public void onData(InviteMemembersResponse inviteMemembersResponse, int code) {
                        onInvitesLoaded(inviteMemembersResponse);
                        stopRefreshing();
                    }
                }
        );
    }

    private void updateSuccessCount(int count) {
        if (successCountView != null) {
            // The total is put into the string resource's format as text, so the resource must
            // have one string placeholder.
            successCountView.setText(String.format(getActivity().getString(R.string.enterprise_invite_success_num), count + ""));
        }
    }

    private void onInvitesLoaded(InviteMemembersResponse response) {
        // The old rows are cleared only now, when new data has arrived, so a failed refresh leaves
        // the current list on screen.
        if (refreshing) {
            refreshing = false;
            shopItems.clear();
        }

        if (View.GONE == listView.getVisibility()) {
            listView.setVisibility(View.VISIBLE);
        }

        // totalResults is the total count on the server, not the size of this page, and the header
        // shows it.
        int total = response.totalResults;
        updateSuccessCount(total);

        // With nothing to add, the adapter is still notified so that a refresh that cleared the
        // list shows as empty; paging state is not changed.
        if (total == 0 || response.members == null || response.members.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < response.members.size(); i++) {
            InviteShopItem shopItem = response.members.get(i);
            shopItems.add(shopItem);
        }
        adapter.notifyDataSetChanged();

        // Number of pages, rounded up: a total of 45 with a page size of 20 gives 2 plus 1 for the
        // remainder of 5, so 3 pages.
        int pages = total / pageSize;
        if (total % pageSize != 0) {
            pages += 1;
        }
        // With 3 pages and pageNo 1 there is more to load, so pageNo becomes 2 for the next bottom
        // load; at pageNo 3, hasMore turns false and pageNo stays 3.
        if (pageNo < pages) {
            hasMore = true;
            pageNo++;
        } else {
            hasMore = false;
        }

        updateLoadMore(hasMore);

    }


    /**
     * Passes the paging result to the list: it ends the current loading state and turns
     * auto-loading and the bottom style on or off to match.
     */
    private void updateLoadMore(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.completeLoading();
        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }


    /**
     * Shows invited shops from the list it is given, which is the fragment's shopItems.
     */
    class InviteShopAdapter extends BaseAdapter {
        private List<InviteShopItem> shopItems;

        public InviteShopAdapter(List<InviteShopItem> shopItems) {
            this.shopItems = shopItems;
        }

        @Override
        public int getCount() {
            return shopItems != null ? shopItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return shopItems != null ? shopItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view holder is a local class, so the cast in the recycled-view branch only works
            // because every tagged holder is made by this same method.
            class InviteItemHolder {
                ImageView shopHeadImg;
                TextView shopNameView;
                TextView nameView;
                TextView phoneView;
                View halfHorLine;
                View normalHorLine;
                View normalHorLineTop;
            }

            InviteItemHolder inviteItemHolder;
            // A new row is inflated and its child views looked up once; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_enterprise_management_invite_list_item, parent, false);
                inviteItemHolder = new InviteItemHolder();
                inviteItemHolder.shopHeadImg = (ImageView) convertView.findViewById(R.id.management_invite_list_item_img_shophead);
                inviteItemHolder.shopNameView = (TextView) convertView.findViewById(R.id.management_invite_list_item_tv_shopname);
                inviteItemHolder.nameView = (TextView) convertView.findViewById(R.id.management_invite_list_item_tv_name);
                inviteItemHolder.phoneView = (TextView) convertView.findViewById(R.id.management_invite_list_item_tv_phone);
                inviteItemHolder.halfHorLine = convertView.findViewById(R.id.half_hor_line);
                inviteItemHolder.normalHorLine = convertView.findViewById(R.id.normal_hor_line);
                inviteItemHolder.normalHorLineTop = convertView.findViewById(R.id.normal_hor_line_top);
                convertView.setTag(inviteItemHolder);
            } else {
                inviteItemHolder = (InviteItemHolder) convertView.getTag();
            }
            InviteShopItem inviteShopItem = shopItems.get(position);

            Resources resources = getResources();
            // The suffix is appended to the teamLogo URL as it stands before the image is loaded
            // into the row.
            ImageLoader.getInstance().createRequest(getActivity()).load(inviteShopItem.teamLogo + "!200x200.jpg")
                    .into(inviteItemHolder.shopHeadImg)
                    .start();
            inviteItemHolder.shopNameView.setText(inviteShopItem.teamName);
            inviteItemHolder.nameView.setText(String.format(resources.getString(R.string.enterprise_invite_list_name), inviteShopItem.teamOwner));
            inviteItemHolder.phoneView.setText(String.format(resources.getString(R.string.enterprise_invite_list_phone), inviteShopItem.mobile));

            // The last row shows the full-width divider and every other row shows the half one, so
            // with 3 items only position 2 gets the full line.
            if (position == shopItems.size() - 1) {
                inviteItemHolder.halfHorLine.setVisibility(View.GONE);
                inviteItemHolder.normalHorLine.setVisibility(View.VISIBLE);
            } else {
                inviteItemHolder.halfHorLine.setVisibility(View.VISIBLE);
                inviteItemHolder.normalHorLine.setVisibility(View.GONE);
            }
            // Only the first row shows the top divider.
            if (position == 0) {
                inviteItemHolder.normalHorLineTop.setVisibility(View.VISIBLE);
            } else {
                inviteItemHolder.normalHorLineTop.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
