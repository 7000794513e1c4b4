/*
 * Shows a swipeable preview of the pictures that ImageCopyTask loads and, unless the preview-only
 * flag is set, lets the user toggle the current picture into or out of a selected list capped at a
 * maximum count. newInstance packs the start position, selected list, cap and flag into arguments,
 * which onCreate reads back. onViewCreated starts the copy task, and its onPicsLoaded callback
 * fills picUris, clamps the position and calls setupViews, which builds the adapter, wires the
 * select button and page listener and shows the first page. currentPosition and selectedPicUris
 * are shared by the click handler, the page listener and the accessors. Title and count updates go
 * to the host activity, which must be a PreviewMultiPicsPagerActivity.
 */
package com.youzan.imagepicker.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.task.ImageCopyTask;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PreviewMultiPicsPagerFragment extends Fragment implements
        ImageCopyTask.Callback2 {

    private ViewPager pager;
    private PreviewPagerAdapter adapter;
    /**
     * Stays null until onPicsLoaded runs, so nothing that reads it may run before the task
     * finishes.
     */
    private List<String> picUris; //全部图片
    /**
     * Set only by the page listener, so it stays false until the user changes page, even when the
     * pager opens on page 0.
     */
    private boolean isFirstPage; //是否是第一页

    private boolean outerPreviewOnly;
    private int maxPicNum; //最多可选中的图片数

    //传递过来的已选图片
    private List<String> selectedPicUris;

    private ImageView selectedSign; //当前图片是否是选中状态
    private View bottomContainer;
    private Button selectedButton;

    private int currentPosition = 0;

    public static PreviewMultiPicsPagerFragment newInstance(int position,
                                                            List<String> selectedPicUris,
                                                            int maxPicNum,
                                                            boolean previewOnly) {
        Bundle args = new Bundle();
        args.putInt("current_position", position);
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        args.putStringArrayList("selected_pic_uris", (ArrayList<String>) selectedPicUris);
        args.putInt("max_pic_num", maxPicNum);
        args.putBoolean("outer_preview_only", previewOnly);

        PreviewMultiPicsPagerFragment fragment = new PreviewMultiPicsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PreviewMultiPicsPagerFragment() {
    }

    public PreviewPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        currentPosition = bundle.getInt("current_position", 0);
        selectedPicUris = bundle.getStringArrayList("selected_pic_uris");
        // With the default of 0, every attempt to add a picture is refused, because 0 > size() is
        // never true.
        maxPicNum = bundle.getInt("max_pic_num", 0);
        outerPreviewOnly = bundle.getBoolean("outer_preview_only");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_multi_pics_pager, container, false);

        pager = (ViewPager) view.findViewById(R.id.multi_pic_pager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The task starts only once the view exists, so the callback can find the pager; if the
        // view is gone by then, getView() is null and setupViews returns early.
        ImageCopyTask task = new ImageCopyTask(getContext());
        task.setCallback(this);
        task.execute();
    }

    private void setupViews(View view) {
        if (getActivity() == null || view == null) {
            return;
        }

        // The adapter keeps a reference to picUris, which is built once per load.
        adapter = new PreviewPagerAdapter(picUris, getActivity());

        // In preview-only mode the bottom container, button and sign are never looked up and stay
        // null, so the click and sign code below must stay inside these checks.
        if (!outerPreviewOnly) {
            bottomContainer = view.findViewById(R.id.pager_bottom_container);
            bottomContainer.setVisibility(View.VISIBLE);

            selectedButton = (Button) view.findViewById(R.id.pager_pic_selected_btn);
            selectedSign = (ImageView) view.findViewById(R.id.pager_selected_sign);

            selectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A tap removes the current picture if it is already selected, otherwise adds
                    // it if there is room. For example, with maxPicNum 3 and two selected it adds
                    // a third; with three selected it only shows the over-limit message.
                    if (isPicSelected(picUris.get(currentPosition))) {
                        selectedSign.setBackgroundResource(R.drawable.pic_unchecked);
                        selectedPicUris.remove(picUris.get(currentPosition));
                    } else {
                        if (maxPicNum > selectedPicUris.size()) {
                            selectedSign.setBackgroundResource(R.drawable.pic_checked);
                            selectedPicUris.add(picUris.get(currentPosition));
                        } else {
                            Toast toast = Toast.makeText(getActivity(), String.format(getString(R.string.max_pic_num_over_msg), maxPicNum), Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    }

                    // Runs after every tap, including a refused one, so the menu always shows the
                    // list's current size.
                    updateMenuText(selectedPicUris.size());
                }
            });

            //设置当前状态
            selectedSign.setBackgroundResource(!picUris.isEmpty() && isPicSelected(picUris.get(currentPosition)) ? R.drawable.pic_checked : R.drawable.pic_unchecked);
        }

        pager.setAdapter(adapter);
        // Only onPageSelected does work. It keeps currentPosition in step with swipes and redraws
        // the title and the selection sign for the new page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    isFirstPage = true;
                } else {
                    isFirstPage = false;
                }
                currentPosition = position;
                showPage(currentPosition);

                if (!outerPreviewOnly) {
                    selectedSign.setBackgroundResource(isPicSelected(picUris.get(currentPosition)) ? R.drawable.pic_checked : R.drawable.pic_unchecked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Moves the pager to the clamped start position and sets the title, because the listener
        // does not fire for the initial item.
        showPage(currentPosition);
    }

    private void updateMenuText(int selectedPicNum) {
        ((PreviewMultiPicsPagerActivity) getActivity()).setMenuText(selectedPicNum, maxPicNum);
    }

    private void updateTitle(int position) {
        ((PreviewMultiPicsPagerActivity) getActivity()).setTitle(position + 1, picUris.size());
    }

    public void showPage(int position) {
        pager.setCurrentItem(position);
        updateTitle(position);
    }

    /**
     * Matching uses String.equals, so two spellings of the same path count as different pictures.
     */
    private boolean isPicSelected(String picPath) {
        boolean result = false;
        for (int i = 0; i < selectedPicUris.size(); i++) {
            if (selectedPicUris.get(i).equals(picPath)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Changes only the field; the pager does not move until showPage is called.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public ViewPager getPager() {
        return pager;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {

    }

    @Override
    public void onPicsLoaded(List<String> result) {
        // A new list is built each time, so a null result leaves an empty list instead of a null
        // one.
        picUris = new ArrayList<>();
        if (result != null) {
            picUris.addAll(result);
        }

        // Clamps a start position at or past the end to the last index, or to 0 for an empty list.
        if (currentPosition >= picUris.size()) {
            currentPosition = Math.max(picUris.size() - 1, 0);
        }

        setupViews(getView());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first and then passes the same event to VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
