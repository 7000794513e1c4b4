/*
 * Shows a list of picture URIs as swipeable pages and lets the user toggle whether the visible
 * picture is in a selection capped at a maximum count. newInstance stores the lists, the start
 * page and the cap both in fields and in the argument bundle. onCreate reloads them only from a
 * saved state, and onCreateView wires the pager and the select button. Page changes and taps
 * report back to the host, which must be an AddMultiplePicPagerActivity because getActivity() is
 * cast to it, so it can refresh the "n/total" title and the selected-count text. The selection
 * list is edited in place.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMultiplePicPagerFragment extends BaseFragment {

    /**
     * Static, so one cap is shared by every instance; each newInstance call or state restore
     * overwrites it.
     */
    private static int maxSelectedPicNum = 0;
    private ViewPager picPager;
    private Button selectButton;
    private ImageView selectSignImage;
    /**
     * URIs currently chosen; the select button adds and removes them in place, and they are
     * compared by equals against entries of picUris.
     */
    private List<String> selectedPicUris;
    private List<String> picUris;
    /**
     * Index into picUris of the page on screen; set at creation and by onPageSelected, and it must
     * stay in range for the picUris.get calls.
     */
    private int position;
    /**
     * Title denominator, fixed when the instance is built or restored.
     */
    private int picNum;

    public static AddMultiplePicPagerFragment newInstance(int position,
                                                          List<String> selectedPicUris,
                                                          List<String> picUris,
                                                          int maxPicNum) {
        AddMultiplePicPagerFragment f = new AddMultiplePicPagerFragment();
        f.position = position;
        f.selectedPicUris = selectedPicUris;
        f.picUris = picUris;
        f.picNum = picUris.size();
        maxSelectedPicNum = maxPicNum;
        Bundle b = new Bundle();
        b.putInt("STATE_POSITION", position);
        // Both lists must be ArrayList instances because they are cast here; any other List type
        // throws ClassCastException.
        b.putStringArrayList("STATE_SELECTED_PICURIS", (ArrayList<String>) selectedPicUris);
        b.putStringArrayList("STATE_PICURIS", (ArrayList<String>) picUris);
        b.putInt("STATE_PICNUM", f.picNum);
        b.putInt("STATE_MAX_SELECTED_PIC_NUM", maxSelectedPicNum);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance keeps the fields newInstance assigned directly; only a saved state
        // overwrites them, using the keys written by onSaveInstanceState.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("STATE_POSITION");
            selectedPicUris = savedInstanceState.getStringArrayList("STATE_SELECTED_PICURIS");
            picUris = savedInstanceState.getStringArrayList("STATE_PICURIS");
            picNum = savedInstanceState.getInt("STATE_PICNUM");
            maxSelectedPicNum = savedInstanceState.getInt("STATE_MAX_SELECTED_PIC_NUM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_multiple_pic_pager, container, false);

        picPager = (ViewPager) v.findViewById(R.id.add_pic_pager);
        selectButton = (Button) v.findViewById(R.id.select_pic_button);
        selectSignImage = (ImageView) v.findViewById(R.id.select_pic_sign);

        picPager.setAdapter(new ImagePagerAdapter(picUris, getActivity()));
        picPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                LogUtil.log("onPageSelected=" + i);
                // Keeps position in step with swipes so the select button acts on the visible
                // picture, then refreshes the title and check mark for that page.
                position = i;
                showPage(position);
                selectSignImage.setBackgroundResource(isSelected(picUris.get(position)) ? R.drawable.create_check_h : R.drawable.create_check_n);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Three outcomes: a selected picture is removed; an unselected one is refused with
                // a toast once the cap is reached; otherwise it is added. Example: with cap 9 and
                // 9 chosen, tapping an unchosen page only shows the toast, while tapping a chosen
                // page drops the count to 8.
                if (isSelected(picUris.get(position))) {
                    selectSignImage.setBackgroundResource(R.drawable.create_check_n);
                    selectedPicUris.remove(picUris.get(position));
                } else if (maxSelectedPicNum <= selectedPicUris.size()) {
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.you_can_only_select_a_maximum_of) + maxSelectedPicNum + getActivity().getString(R.string.you_can_only_select_pics));
                } else {
                    selectSignImage.setBackgroundResource(R.drawable.create_check_h);
                    selectedPicUris.add(picUris.get(position));
                }
                // Runs on every tap, the refused one included, so the activity's count text is
                // refreshed each time.
                updateSelectPicNum(selectedPicUris.size());
            }
        });

        // Jumps to the starting page and draws its check mark; an empty picUris makes picUris.get
        // throw here.
        showPage(position);
        selectSignImage.setBackgroundResource(isSelected(picUris.get(position)) ? R.drawable.create_check_h : R.drawable.create_check_n);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pager's current item, so the restored page is the one on screen.
        outState.putInt("STATE_POSITION", picPager.getCurrentItem());
        outState.putStringArrayList("STATE_SELECTED_PICURIS", (ArrayList<String>) selectedPicUris);
        outState.putStringArrayList("STATE_PICURIS", (ArrayList<String>) picUris);
        outState.putInt("STATE_PICNUM", picNum);
        outState.putInt("STATE_MAX_SELECTED_PIC_NUM", maxSelectedPicNum);
    }

    /**
     * The page shown now.
     */
    public int getPosition() {
        return position;
    }

    private void updateSelectPicNum(int selectedPicNum) {
        ((AddMultiplePicPagerActivity) getActivity()).setSelectPicNumText(selectedPicNum, maxSelectedPicNum);
    }

    /**
     * The title is one-based: position 0 of 12 pictures shows "1/12".
     */
    private void updateTitle(int position) {
        LogUtil.log("setTitle=" + position);
        ((AddMultiplePicPagerActivity) getActivity()).setActionbarTitle((position + 1) + "/" + picNum);
    }

    public void showPage(int position) {
        picPager.setCurrentItem(position);
        updateTitle(position);
    }

    /**
     * Linear scan using equals; returns false when nothing is selected.
     */
    private boolean isSelected(String picPath) {
        boolean isSelected = false;
        for (int i = 0; i < selectedPicUris.size(); i++) {
            if (selectedPicUris.get(i).equals(picPath)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }


}
