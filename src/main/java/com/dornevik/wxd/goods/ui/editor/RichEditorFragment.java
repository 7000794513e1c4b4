/*
 * Wraps a HulkRichEditor with buttons for bold, text color, image insertion and hiding the
 * keyboard, and turns its HTML into the result sent back to the host activity. The editor reports
 * the style at the cursor as a text string. That string is parsed to keep the bold icon and the
 * color picker's checked swatch in step. Picked images are inserted under their local paths, then
 * compressed and uploaded. Each successful upload records the local path and its online URL in
 * imageUrlMap, and replaceImageUrls applies those pairs whenever content is read. A weakly held
 * handler shows and hides the upload progress dialog.
 */
package com.dornevik.wxd.goods.ui.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.component.imgpicker.ImagePickerActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.upload.UploadCallback;
import com.dornevik.wxd.common.network.upload.UploadTask;
import com.dornevik.wxd.common.utils.ImageUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.DimmedPopup;
import com.dornevik.wxd.common.widget.RoundProgressDialog;
import com.dornevik.wxd.goods.R;
import com.youzan.hulkeditor.CircleColorView;
import com.youzan.hulkeditor.HulkColorPicker;
import com.youzan.hulkeditor.HulkRichEditor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RichEditorFragment extends BaseFragment implements View.OnClickListener {

    private TextView bottomTipView;
    private HulkRichEditor editor;
    private ImageButton boldButton;
    private ImageButton colorButton;
    private ImageButton imageButton;
    private ImageButton hideKeyboardButton;

    /**
     * Color at the cursor as a seven-character "#rrggbb" string, or null when none could be
     * parsed; showColorPicker checks the swatch that matches it.
     */
    private String currentColor;
    private boolean boldEnabled;
    /**
     * Six swatch colors in picker order. showColorPicker indexes this array by its six pickers,
     * and index 0 is also the editor's default text color.
     */
    private static final String presetColors[] =
            new String[]{
                    "#595959",
                    "#e53e35",
                    "#29b5f0",
                    "#10bf3c",
                    "#d34b8b",
                    "#ffb637"
            };

    private DimmedPopup colorPickerPopup = null;
    private InputMethodManager inputMethodManager;
    private RoundProgressDialog loadingDialog;
    private String defaultHtml;
    private String bottomTip;
    /**
     * Maps each local image path to its uploaded URL; paths whose upload failed stay unmapped and
     * are left as they are by replaceImageUrls.
     */
    private Map<String, String> imageUrlMap;
    /**
     * Upload start and finish are posted through this handler rather than called directly from the
     * upload code.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    public static RichEditorFragment newInstance(String defaultHtml, String bottomTip) {
        RichEditorFragment fragment = new RichEditorFragment();
        // Passed as arguments so a fragment recreated by the system gets the same defaultHtml
        // and bottomTip.
        Bundle args = new Bundle();
        args.putString("default_html", defaultHtml);
        args.putString("bottom_tip", bottomTip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so URL mappings survive the view being recreated.
        imageUrlMap = new HashMap<>();
        if (getArguments() != null) {
            defaultHtml = getArguments().getString("default_html");
            bottomTip = getArguments().getString("bottom_tip");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_rich_editor, container, false);

        editor = (HulkRichEditor) layout.findViewById(R.id.hulk_editor);
        bottomTipView = (TextView) layout.findViewById(R.id.hulk_editor_bottom_tips);
        boldButton = (ImageButton) layout.findViewById(R.id.rich_editor_text_size);
        colorButton = (ImageButton) layout.findViewById(R.id.rich_editor_text_color);
        imageButton = (ImageButton) layout.findViewById(R.id.rich_editor_text_image);
        hideKeyboardButton = (ImageButton) layout.findViewById(R.id.rich_editor_hide_imm);

        boldButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        hideKeyboardButton.setOnClickListener(this);

        editor.setEditorHeight(500);
        editor.setPlaceholder(getActivity().getString(R.string.goods_edit_goods_description_editor_hint));
        editor.setDefaultTextColor(Color.parseColor(presetColors[0]));

        editor.setOnDecorationChangeListener(new HulkRichEditor.OnDecorationStateListener() {

            @Override
            public void onStateChangeListener(String text, List<HulkRichEditor.Type> types) {

                LogUtil.log("rich_editor", text);

                String color = parseTextColor(text);
                if (color == null) {
                    currentColor = null;
                } else if (color.equals("#000000")) {
                    currentColor = presetColors[0];
                } else {
                    currentColor = color;
                }

                // Matches BOLD as a whole token or joined to another token by &. For example,
                // TEXTCOLOR=#595959&BOLD sets bold, while a lone TEXTCOLOR token clears it.
                if (text.contains("&BOLD") || text.contains("BOLD&") || text.equals("BOLD")) {
                    boldEnabled = true;
                    boldButton.setImageResource(R.drawable.ic_rich_editor_font_bold_selected);
                } else {
                    boldEnabled = false;
                    boldButton.setImageResource(R.drawable.ic_rich_editor_font_bold_unselected);
                }

            }
        });
        // Loads the initial HTML, which the activity later compares with getEditorContent().
        editor.setHtml(defaultHtml);
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                // Returning true consumes the touch that closed the color picker, so it does not
                // also reach the editor.
                if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
                    colorPickerPopup.dismiss();
                    result = true;
                }
                return result;
            }
        });

        editor.setRemoveImageListener(new HulkRichEditor.RemoveImageListener() {
            @Override
            public void onRemoveImage(String url) {
                // The editor holds images under the src they were inserted with (the local path
                // for uploaded ones), so it removes them by that same src.
                editor.removeImage(url);
            }
        });

        if (!StringUtils.isEmpty(bottomTip)) {
            bottomTipView.setText(bottomTip);
            bottomTipView.setVisibility(View.VISIBLE);
        } else {
            bottomTipView.setVisibility(View.GONE);
        }

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        return layout;
    }

    /**
     * Returns the TEXTCOLOR value only when it starts with # and has seven characters, otherwise
     * null. For BOLD&TEXTCOLOR=#e53e35 the text splits on &, the token TEXTCOLOR=#e53e35 splits on
     * = into two parts, and #e53e35 is returned; TEXTCOLOR=red gives null.
     */
    private String parseTextColor(String text) {

        String result = null;
        String match = null;

        if (!text.contains("&")) {
            // With no &, the whole text is the only token.
            if (text.startsWith("TEXTCOLOR") && text.split("=").length > 1) {
                match = text.split("=")[1];
            }
        } else {
            String attributes[] = text.split("&");
            for (String str : attributes) {
                // When several TEXTCOLOR tokens appear, the last one wins.
                if (str.startsWith("TEXTCOLOR") && str.split("=").length > 1) {
                    match = str.split("=")[1];
                }
            }
        }

        if (match != null && match.startsWith("#") && match.length() == 7) {
            result = match;
        }

        return result;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rich_editor_text_size) {
            // Each formatting or insert action first gives the editor focus if it lacks it.
            ensureEditorFocus();
            // The icon and boldEnabled are flipped here before setBold; a later state report from
            // the editor overwrites both.
            if (boldEnabled) {
                boldEnabled = false;
                boldButton.setImageResource(R.drawable.ic_rich_editor_font_bold_unselected);
            } else {
                boldEnabled = true;
                boldButton.setImageResource(R.drawable.ic_rich_editor_font_bold_selected);
            }
            editor.setBold();
        } else if (v.getId() == R.id.rich_editor_text_color) {
            ensureEditorFocus();
            showColorPicker();
        } else if (v.getId() == R.id.rich_editor_text_image) {
            ensureEditorFocus();
            openImagePicker();
        } else if (v.getId() == R.id.rich_editor_hide_imm) {
            dismissColorPicker();
            hideKeyboard();
        }

    }

    private void ensureEditorFocus() {
        if (editor.isFocused() == false) {
            editor.focusEditor();
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(hideKeyboardButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shared by all six swatches: applies the tapped swatch's color, closes the popup and shows
     * the keyboard for the editor again.
     */
    private View.OnClickListener colorPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int color = ((CircleColorView) v).getDefaultColor();
            editor.setTextColor(color);
            if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
                colorPickerPopup.dismiss();
            }
            inputMethodManager.showSoftInput(editor, 0);
        }
    };

    @SuppressLint("DefaultLocale")
    private void showColorPicker() {

        // A new popup is built on every open, so swatch checked states are recomputed from
        // currentColor each time.
        colorPickerPopup = new DimmedPopup(getActivity(), R.layout.layout_color_picker_popup, false);

        HulkColorPicker pickers[] = new HulkColorPicker[6];
        pickers[0] = (HulkColorPicker) colorPickerPopup.findView(R.id.rich_editor_pick_color1);
        pickers[1] = (HulkColorPicker) colorPickerPopup.findView(R.id.rich_editor_pick_color2);
        pickers[2] = (HulkColorPicker) colorPickerPopup.findView(R.id.rich_editor_pick_color3);
        pickers[3] = (HulkColorPicker) colorPickerPopup.findView(R.id.rich_editor_pick_color4);
        pickers[4] = (HulkColorPicker) colorPickerPopup.findView(R.id.rich_editor_pick_color5);
        pickers[5] = (HulkColorPicker) colorPickerPopup.findView(R.id.rich_editor_pick_color6);

        for (int i = 0; i < pickers.length; ++i) {
            pickers[i].setCircleButtonClickListener(colorPickListener);
            pickers[i].setColor(presetColors[i]);
            // The comparison ignores case, so a parsed "#E53E35" still checks the "#e53e35"
            // swatch.
            if (currentColor != null && currentColor.toLowerCase().equals(pickers[i].getColorStr().toLowerCase())) {
                pickers[i].setChecked(true);
            } else {
                pickers[i].setChecked(false);
            }
        }

        colorPickerPopup.setBackground(new PaintDrawable(0));
        // The negative vertical offset of twice the button's measured height moves the popup up
        // from its drop-down position below the button.
        colorPickerPopup.showAsDropDown(colorButton, 0, -colorButton.getMeasuredHeight() * 2);

    }

    /**
     * Returns true only when a visible popup was closed; onBackPressed relies on this to use one
     * back press for closing the picker.
     */
    public boolean dismissColorPicker() {
        boolean result = false;
        if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            result = true;
        }
        return result;
    }

    private void openImagePicker() {
        ImagePickerActivity.PickerOptions options = new ImagePickerActivity.PickerOptions()
                .setMaxCount(9) // 最多可选择的图片数量
                .setXRatio(1)
                .setYRatio(1)
                .setCropPic(false); // 是否裁剪
        // Started from the activity with request code 0x11, which
        // RichEditorActivity.onActivityResult handles as REQUEST_SELECT_IMAGE and forwards to
        // uploadImages.
        ImagePickerActivity.select(getActivity(), options, 0x11);
    }

    /**
     * Uses the same conversion as finishWithResult; the activity calls it to detect unsaved
     * changes.
     */
    public String getEditorContent() {
        return replaceImageUrls(editor.getHtml());
    }

    /**
     * Returns the converted HTML with RESULT_RICH_EDITOR, then hides the keyboard and closes the
     * host activity.
     */
    public void finishWithResult() {

        String editorHtml = replaceImageUrls(editor.getHtml());
        Intent intent = new Intent();
        intent.putExtra(RichEditorActivity.EXTRA_RESULT_HTML, editorHtml);
        getActivity().setResult(RichEditorActivity.RESULT_RICH_EDITOR, intent);
        hideKeyboard();
        getActivity().finish();
    }

    /**
     * Decodes percent escapes first, then replaces each occurrence of every mapped local path with
     * its URL. For example, with /sdcard/a.jpg mapped, an img src of /sdcard/a.jpg comes back with
     * the online URL, while unmapped paths stay as they are.
     */
    private String replaceImageUrls(String html) {
        String result = Uri.decode(html);
        for (Map.Entry<String, String> item : imageUrlMap.entrySet()) {
            LogUtil.log("rich_editor", item.getKey() + " replace " + item.getValue());
            result = result.replace(item.getKey(), item.getValue());
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and disables the editor before super tears the view down.
        inputMethodManager.hideSoftInputFromWindow(hideKeyboardButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        editor.setEnabled(false);
        super.onDestroyView();
    }

    public void uploadImages(final List<String> paths) {
        // A null list does nothing: nothing is inserted, no dialog is shown and nothing is
        // uploaded.
        if (paths != null) {
            final List<String> compressedPaths = new ArrayList<>();
            final List<String> sourcePaths = new ArrayList<>();
            final AtomicInteger finishedCount = new AtomicInteger(0);
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // Each image goes into the editor under its local path right away. Later uploads
                // only change what replaceImageUrls substitutes, not the editor's own HTML.
                editor.insertImage(path, "images");
                // Compressed copies are written into the cache directory named by list index
                // (0.jpg, 1.jpg and so on).
                String filePath = ImageUtils.compressImage(
                        path, getActivity().getCacheDir() + File.separator + i + ".jpg", 1000, 0, 0);
                // An empty result means compression failed and the image is skipped. sourcePaths
                // keeps the original path at the same index as compressedPaths.
                if (!"".equals(filePath)) {
                    compressedPaths.add(filePath);
                    sourcePaths.add(path);
                }
            }
            // Posted before the task starts; the handler then shows the progress dialog.
            handler.sendEmptyMessage(FragmentHandler.START_UPLOAD);
            new UploadTask(getActivity())
                    .setProgressDialog(loadingDialog)
                    .setFilePaths(compressedPaths)
                    .useTokenRefresh()
                    .setCallback(new UploadCallback() {
                        @Override
                        public void onUploaded(JsonObject responseJson, int seq) {

                            // A response with a missing or non-zero code leaves that path unmapped
                            // but still counts toward finishedCount below.
                            if (responseJson != null && responseJson.has("code") && responseJson.get("code").getAsInt() == 0) {
                                String onlineUrl = responseJson.get("data").getAsJsonObject().get("attachment_full_url").getAsString();
                                // seq is used as 1-based, so seq 1 maps to sourcePaths.get(0).
                                imageUrlMap.put(sourcePaths.get(seq - 1), onlineUrl);
                            }

                            // Posted once the last file has uploaded, so the dialog stays until
                            // all uploads finish.
                            if (finishedCount.incrementAndGet() == compressedPaths.size()) {
                                handler.sendEmptyMessage(FragmentHandler.FINISH_UPLOAD);
                            }

                        }

                        @Override
                        public void onError(ResultStatus status) {
                            // An upload error closes the progress dialog at once and does not wait
                            // for the remaining files.
                            hideLoading();
                            super.onError(status);
                        }
                    }).start();
        }
    }

    /**
     * Builds a new dialog only when none is showing, so a second START_UPLOAD keeps the visible
     * one; progress runs on a scale of 1000.
     */
    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new RoundProgressDialog(getActivity());
            loadingDialog.show();
            loadingDialog.getProgressBar().setMax(1000);
            loadingDialog.setCancelFlag(true);
            loadingDialog.startProgress();
        }
    }

    /**
     * Called from the handler on FINISH_UPLOAD and from onError; it sets a do-nothing dismiss
     * listener on a showing dialog before dismissOrComplete.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {

            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        loadingDialog.dismissOrComplete();
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a destroyed fragment alive;
     * messages that arrive after it has been collected are ignored.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<RichEditorFragment> fragmentRef;
        public static final int START_UPLOAD = 0x03;
        public static final int FINISH_UPLOAD = 0x02;

        FragmentHandler(RichEditorFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RichEditorFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case START_UPLOAD:
                        fragment.showLoading();
                        break;
                    case FINISH_UPLOAD:
                        fragment.hideLoading();
                        break;
                }
            }
        }
    }
}
