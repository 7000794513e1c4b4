/*
 * An avatar frame that shows either an image or a text label on one of eight round coloured
 * backgrounds. Attributes are read before the layout is inflated because initView applies the
 * stored text size and colour. setAvatar decides whether a usable URL exists and, if not, picks
 * the background from the list position. Callers then check hasAvatar and call either
 * showAvatarImage, loading the picture themselves through getAvatarView, or showAvatarText, which
 * applies that background.
 */
package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;

/**
 * 文字缺省头像
 */
public class TextAvatar extends FrameLayout {
    private boolean hasAvatarUrl = false;
    private ImageView avatarImage;
    private TextView avatarText;
    private int avatarBackground;
    /**
     * Indexed by position modulo 8, e.g. position 10 uses entry 2; a negative position gives a
     * negative index and throws.
     */
    private static final int[] avatarTextIds = {
            R.drawable.round_admin_avatar_text_0,
            R.drawable.round_admin_avatar_text_1,
            R.drawable.round_admin_avatar_text_2,
            R.drawable.round_admin_avatar_text_3,
            R.drawable.round_admin_avatar_text_4,
            R.drawable.round_admin_avatar_text_5,
            R.drawable.round_admin_avatar_text_6,
            R.drawable.round_admin_avatar_text_7
    };
    private float textSize;
    private int textColor;


    public TextAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray avatarAttrs = context.obtainStyledAttributes(attrs, R.styleable.AdminAvatarFrameLayout);
        // Falls back to 36 raw pixels; initView passes COMPLEX_UNIT_PX, so the value is not scaled
        // again.
        textSize = avatarAttrs.getDimensionPixelSize(R.styleable.AdminAvatarFrameLayout_adminAvatarTextSize,
                36);
        textColor = avatarAttrs.getColor(R.styleable.AdminAvatarFrameLayout_adminAvatarTextColor,
                ContextCompat.getColor(context, android.R.color.white));
        avatarAttrs.recycle();
    }

    private void initView(Context context) {
        // Inflated with no parent, so parent-dependent attributes on the layout's root are dropped
        // and addView supplies default params.
        View view = LayoutInflater.from(context).inflate(R.layout.admin_avatar_framelayout, null);
        avatarImage = (ImageView) view.findViewById(R.id.admin_avatar_image);
        avatarText = (TextView) view.findViewById(R.id.admin_avatar_text);
        avatarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        avatarText.setTextColor(textColor);
        addView(view);
    }

    public void setAvatar(int position, String url, String text, final AvatarClickListener listener) {
        // An empty URL, or one pointing at the default placeholder image, counts as no avatar.
        if (TextUtils.isEmpty(url) || url.contains("https://img.cdn.example/upload_files/avatar.png")) {
            hasAvatarUrl = false;
            // Only updated in this branch, so with a URL the previous background is kept.
            avatarBackground = avatarTextIds[position % avatarTextIds.length];
        } else {
            hasAvatarUrl = true;
        }
        // Makes the text visible in both branches; showAvatarImage or showAvatarText decides what
        // finally shows.
        setAvatarText(text);
        setOnAvatarClickListener(listener);
    }

    public boolean hasAvatar() {
        return hasAvatarUrl;
    }

    public void showAvatarImage() {
        avatarImage.setVisibility(View.VISIBLE);
        avatarText.setVisibility(View.GONE);
    }

    public void showAvatarText() {
        avatarImage.setVisibility(View.GONE);
        avatarText.setVisibility(View.VISIBLE);
        // If setAvatar never took the no-URL branch, this is 0, which clears the background.
        avatarText.setBackgroundResource(avatarBackground);
    }

    public void setAndShowUserEmpty(int iconRes) {
        avatarImage.setVisibility(View.VISIBLE);
        avatarText.setVisibility(View.GONE);
        avatarImage.setImageResource(iconRes);
    }

    public ImageView getAvatarView() {
        return avatarImage;
    }

    public void setAvatarText(String text) {
        avatarText.setText(text);
        avatarText.setVisibility(VISIBLE);
    }

    /**
     * Each call replaces the earlier handler and makes the frame clickable; with a null listener,
     * clicks are consumed and do nothing.
     */
    public void setOnAvatarClickListener(final AvatarClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });
    }

    public interface AvatarClickListener {
        void onAvatarClick();
    }

}
