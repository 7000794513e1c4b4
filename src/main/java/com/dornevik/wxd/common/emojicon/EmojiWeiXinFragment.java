/*
 * Fragment that shows the preset emoji in a grid beside a delete image. Tapping a cell hands that
 * Emojicon to the emoji-click listener. Pressing the delete image fires the backspace listener at
 * once and then repeatedly while it stays held, through RepeatTouchListener. Both listeners are
 * optional and are read at click time, so they can be set before or after the view exists.
 */
package com.dornevik.wxd.common.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.emojicon.presets.EmojiPresets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiWeiXinFragment  extends BaseFragment implements AdapterView.OnItemClickListener{

    private GridView gridView;
    /**
     * This is a copy of the presets, and the adapter shares it, so a grid position in onItemClick
     * indexes the same element the cell shows.
     */
    private List<Emojicon> emojis = new ArrayList<>(Arrays.asList(EmojiPresets.emojis));
    private EmojiAdapter adapter;
    private ImageView deleteImageView;

    private OnEmojiconBackspaceClickedListener deleteClickListener;
    private OnEmojiconClickedListener emojiClickListener;

    public static EmojiWeiXinFragment newInstance() {
        return new EmojiWeiXinFragment();
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_grid, container, false);

        gridView = (GridView) view.findViewById(R.id.fragment_emoji_grid);
        gridView.setOnItemClickListener(this);
        adapter = new EmojiAdapter(emojis);
        gridView.setAdapter(adapter);

        deleteImageView = (ImageView) view.findViewById(R.id.fragment_emoji_grid_delete_emoji_img);
        // The click fires on touch down, again after 600 ms, and then every 50 ms until release.
        deleteImageView.setOnTouchListener(new RepeatTouchListener(600, 50, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (deleteClickListener != null) {
                    deleteClickListener.onEmojiconBackspaceClicked(v);
                }
            }
        }));

        return view;
    }


    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (emojiClickListener != null) {
            // With no listener set, the tap is dropped without effect.
            emojiClickListener.onEmojiconClicked(emojis.get(position));
        }
    }
}
