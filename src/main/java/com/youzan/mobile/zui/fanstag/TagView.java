/*
 * Inflates a tag layout holding a title text, a delete icon and an edit field, shows a Tag's
 * title, and switches which of those parts are visible, plus the text color and background,
 * according to the tag's integer state. Events from the edit field (the IME done action, backspace
 * on empty text and every text change) are passed to a TagActionListener when one is set.
 * setFansTag must run before setTagState, because setTagState reads and writes the stored tag. Tag
 * is a Parcelable record of id, title and state.
 */
package com.youzan.mobile.zui.fanstag;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.zui.R;

public class TagView extends RelativeLayout implements TextView.OnEditorActionListener, View.OnKeyListener {
    private Resources resources;
    private TextView titleText;
    private EditText titleEdit;
    private ImageView deleteIcon;
    private View titleView;
    private Tag tag;
    private TagActionListener tagActionListener;

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        resources = context.getResources();
        // The layout is inflated with this view as its root, so its children join this
        // RelativeLayout directly and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.zui_fans_tag, this);
        titleView = findViewById(R.id.fans_tag_title_view);
        deleteIcon = (ImageView) findViewById(R.id.fans_tag_delete_icon);
        titleText = (TextView) findViewById(R.id.fans_tag_title_text);
        titleEdit = (EditText) findViewById(R.id.fans_tag_title_edit);
        // The done action makes the keyboard deliver its action to onEditorAction below.
        titleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleEdit.setOnEditorActionListener(this);
        titleEdit.setOnKeyListener(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including text set from code, and passes the whole current
                // text rather than only the changed part.
                if (tagActionListener != null) {
                    tagActionListener.onTagTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns what is typed in the edit field; the tag's title is not updated by editing.
     */
    public String getTagText() {
        return VdsAgent.trackEditTextSilent(titleEdit).toString();
    }

    public void setOnTagActionListener(TagActionListener tagActionListener) {
        this.tagActionListener = tagActionListener;
    }

    public void setFansTag(Tag tag) {
        this.tag = tag;
        titleText.setText(tag.getTitle());
        updateStyle();
    }

    /**
     * Needs a tag from setFansTag first; the state is stored on that Tag object, so it also shows
     * up wherever else the same Tag is held.
     */
    public void setTagState(int state) {
        tag.setState(state);
        updateStyle();
    }

    private void updateStyle() {
        // States 1 and 2 look the same. State 4 does not touch the delete icon or the text color,
        // so they stay as the previous state left them. Any value outside 0 to 4 changes nothing.
        switch (tag.getState()) {
            case 0: // normal
                titleView.setVisibility(VISIBLE);
                deleteIcon.setVisibility(GONE);
                titleEdit.setVisibility(GONE);
                titleText.setTextColor(resources.getColor(R.color.zui_fans_tag_color_normal_text));
                setBackgroundResource(R.drawable.zui_fans_tag_bg_normal);

                break;

            case 1: // selected
            case 2:
                titleView.setVisibility(VISIBLE);
                deleteIcon.setVisibility(GONE);
                titleEdit.setVisibility(GONE);
                titleText.setTextColor(resources.getColor(R.color.zui_fans_tag_color_selected));
                setBackgroundResource(R.drawable.zui_fans_tag_bg_selected);
                break;

            case 3: // selected with delete icon shown
                titleView.setVisibility(VISIBLE);
                deleteIcon.setVisibility(VISIBLE);
                titleEdit.setVisibility(GONE);
                titleText.setTextColor(resources.getColor(R.color.zui_fans_tag_color_selected_edited));
                setBackgroundResource(R.drawable.zui_fans_tag_bg_selected_edit);
                break;

            case 4: // text input shown
                titleView.setVisibility(GONE);
                titleEdit.setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.zui_fans_tag_bg_edit);
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Any action from the edit field counts as done, whatever the actionId, and returning true
        // consumes it; without a listener, false lets the default handling run.
        if (v == titleEdit && tagActionListener != null) {
            tagActionListener.onEditorDone();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Fires only on key down of delete while the field is already empty. For example, with
        // text "a" the first backspace returns false and deletes normally, and the next one calls
        // onBackspaceEmpty and is consumed.
        if (v == titleEdit && event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DEL == keyCode && TextUtils.isEmpty(VdsAgent.trackEditTextSilent(((EditText) v)).toString()) && tagActionListener != null) {
            tagActionListener.onBackspaceEmpty();
            return true;
        }
        return false;
    }

    public interface TagActionListener {

        void onEditorDone();

        void onTagTextChanged(String text);

        void onBackspaceEmpty();
    }

    /**
     * Holds a tag's id, title and display state; the state is changed in place through setState.
     */
    public static class Tag implements Parcelable {
        private long id;
        private String title;
        private int state;

        public String getTitle() {
            return title;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order long, string, int, which the Parcel constructor must read back
            // in the same order.
            dest.writeLong(this.id);
            dest.writeString(this.title);
            dest.writeInt(this.state);
        }

        protected Tag(Parcel in) {
            this.id = in.readLong();
            this.title = in.readString();
            this.state = in.readInt();
        }

        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel source) {
                return new Tag(source);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }
}
