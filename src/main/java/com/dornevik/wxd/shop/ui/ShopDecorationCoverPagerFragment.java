/*
 * Pages through the cover images with a ViewPager and, on request, sets the visible one as the
 * template cover on the server. Arguments carry the list and the start index. showPage is the one
 * place that updates the pager position, the host toolbar title and the image id to send; it runs
 * once at creation and again on every page selection. setCover sends that id with the feature id,
 * and on success it closes both this screen and the settings screen and returns the chosen image's
 * URL.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.CoverPagerAdapter;
import com.dornevik.wxd.shop.entity.DecorationCoverItem;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺装修封面图展示Fragment
 */
public class ShopDecorationCoverPagerFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * Filled from picInfos in the same order, so a pager position indexes both lists alike.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ArrayList<DecorationCoverItem> picInfos;
    private int currentIndex;
    private int imageId;

    public static ShopDecorationCoverPagerFragment newInstance(ArrayList<DecorationCoverItem> picInfos, int currentPicIndex) {

        final Bundle args = new Bundle();
        args.putParcelableArrayList(ShopDecorationCoverPagerActivity.PIC_INFOS, picInfos);
        args.putInt(ShopDecorationCoverPagerActivity.CURRENT_PIC_INDEX, currentPicIndex);
        final ShopDecorationCoverPagerFragment fragment = new ShopDecorationCoverPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_shop_decoration_cover_pager, container, false);

        final Bundle arguments = getArguments();
        // newInstance always stores this key, so the default of 1 only applies to arguments built
        // some other way.
        currentIndex = arguments.getInt(ShopDecorationCoverPagerActivity.CURRENT_PIC_INDEX, 1);
        picInfos = arguments.getParcelableArrayList(ShopDecorationCoverPagerActivity.PIC_INFOS);

        loadImageUrls();

        viewPager = (ViewPager) view.findViewById(R.id.fragment_shop_decoration_cover_pager);
        viewPager.setAdapter(new CoverPagerAdapter(imageUrls));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with the page so onData returns the URL of the same image whose id
                // was sent.
                currentIndex = position;
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showPage(currentIndex);
        return view;
    }

    private void loadImageUrls() {
        for (DecorationCoverItem item : picInfos) {
            imageUrls.add(item.imageUrl);
        }
    }

    /**
     * Requires the host to be ShopDecorationCoverPagerActivity, since the title goes through its
     * getToolbar, and requires position to be a valid index into picInfos.
     */
    public void showPage(int position) {
        viewPager.setCurrentItem(position);
        ((ShopDecorationCoverPagerActivity) getActivity())
                .getToolbar()
                .setTitle(String.format(getString(R.string.shop_decoration_cover_pager_title), position + 1, picInfos.size()));
        this.imageId = picInfos.get(position).imageId;
    }

    public void setCover(String featureId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("feature_id", featureId);
        // Sends the id recorded by the latest showPage call, converted to a decimal string.
        params.put("image_id", imageId + "");
        ShopApi.getInstance().updateTemplate(getActivity(), params, "", new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                return false;
            }

            @Override
            public void onData(Boolean data, int statusCode) {
                hideProgress();
                ToastUtils.show(getActivity(), R.string.shop_decoration_cover_set_success);
                // ShopDecorationCoverSettingsActivity listens for this event text and finishes, so
                // the settings screen closes along with this one.
                EventBus.getDefault().post(new FinishEvent("finish_shopdecoration"));
                Intent intent = new Intent();
                intent.putExtra("EXTRA_IMAGE_URL", picInfos.get(currentIndex).imageUrl);
                // The result code here is 17; because the settings fragment opened this screen
                // with FLAG_ACTIVITY_FORWARD_RESULT, the result goes to whichever activity started
                // the settings screen.
                getActivity().setResult(16 + 1, intent);
                getActivity().finish();
            }

            @Override
            public void onConnect(ApiError error) {
                showProgress();
            }
        }, null);
    }
}
