/*
 * Fragment that shows a grid of Emojicon items and forwards taps to an EmojiconClickListener. The
 * array travels in the arguments under "zui_emojicons". onViewCreated reads it, falls back to
 * DefaultEmojicons.DEFAULT_EMOJICONS when there are no arguments, and binds it through an
 * EmojiconAdapter. In onAttach the listener must be the hosting activity or else the parent
 * fragment, and it is cleared in onDetach. The lifecycle overrides also report item clicks, pause,
 * resume, hidden and visibility changes to VdsAgent.
 */
package com.youzan.mobile.zui.emojiicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.emojiicon.emoji.DefaultEmojicons;
import com.youzan.mobile.zui.emojiicon.emoji.Emojicon;

@Instrumented
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private EmojiconClickListener mOnEmojiconClickListener;
    private Emojicon[] mData;

    protected static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
        EmojiconGridFragment emojiGridFragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onViewCreated.
        args.putSerializable("zui_emojicons", emojicons);
        emojiGridFragment.setArguments(args);
        return emojiGridFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.zui_emojicon_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView grid = (GridView) view.findViewById(R.id.emoji_gridview);
        // The default set is used only when there are no arguments at all, and fragments built by
        // newInstance always have them.
        mData = getArguments() == null ? DefaultEmojicons.DEFAULT_EMOJICONS : (Emojicon[]) getArguments().getSerializable("zui_emojicons");
        EmojiconAdapter adapter = new EmojiconAdapter(view.getContext(), mData);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("zui_emojicons", mData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked first and wins when both it and the parent fragment implement
        // the listener. If neither does, attaching fails with IllegalArgumentException.
        if (activity instanceof EmojiconClickListener) {
            mOnEmojiconClickListener = (EmojiconClickListener) activity;
        } else if (getParentFragment() instanceof EmojiconClickListener) {
            mOnEmojiconClickListener = (EmojiconClickListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " + EmojiconClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener drops the reference to the host, so a click that arrives after
        // detach is dropped by the null check in onItemClick.
        mOnEmojiconClickListener = null;
        super.onDetach();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // VdsAgent is told of the click before the listener runs.
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (mOnEmojiconClickListener != null) {
            // getItemAtPosition asks the grid's adapter for the item, and the cast assumes it is
            // an Emojicon.
            mOnEmojiconClickListener.onEmojiconClick((Emojicon) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
