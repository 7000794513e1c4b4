package com.youzan.hulkeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Rich-text editor in a WebView: a contenteditable page whose script reports the content
 * (re-callback://), the decoration at the caret (re-state://, "&"-joined tokens such as
 * "BOLD&TEXTCOLOR=#e53e35") and taps on images (re-image://) through URL loads.
 * Commands sent before the page has loaded are queued and run once it has.
 */
public class HulkRichEditor extends WebView {

    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINE,
        STRIKETHROUGH,
        TEXTCOLOR
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    public interface RemoveImageListener {
        void onRemoveImage(String url);
    }

    private static final String CALLBACK_SCHEME = "re-callback://";
    private static final String STATE_SCHEME = "re-state://";
    private static final String IMAGE_SCHEME = "re-image://";

    private static final String EDITOR_HTML = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;}"
            + "#editor{padding:10px;outline:0;overflow-y:auto;word-wrap:break-word;font-size:16px;}"
            + "#editor img{max-width:100%;}"
            + "#editor[placeholder]:empty:not(:focus):before{content:attr(placeholder);color:#999999;}"
            + "</style></head><body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');RE.range=null;"
            + "RE.dec=function(s){return decodeURIComponent(s.replace(/\\+/g,'%20'));};"
            + "RE.callback=function(){window.location.href='" + CALLBACK_SCHEME + "'+encodeURIComponent(RE.editor.innerHTML);};"
            + "RE.setHtml=function(c){RE.editor.innerHTML=RE.dec(c);RE.callback();};"
            + "RE.setPlaceholder=function(p){RE.editor.setAttribute('placeholder',RE.dec(p));};"
            + "RE.setHeight=function(h){RE.editor.style.minHeight=h;};"
            + "RE.setBaseTextColor=function(c){RE.editor.style.color=c;};"
            + "RE.backuprange=function(){var s=window.getSelection();if(s.rangeCount>0){RE.range=s.getRangeAt(0).cloneRange();}};"
            + "RE.restorerange=function(){if(RE.range){var s=window.getSelection();s.removeAllRanges();s.addRange(RE.range);}};"
            + "RE.focus=function(){RE.editor.focus();if(RE.range){RE.restorerange();return;}"
            + "var r=document.createRange();r.selectNodeContents(RE.editor);r.collapse(false);"
            + "var s=window.getSelection();s.removeAllRanges();s.addRange(r);};"
            + "RE.setBold=function(){RE.restorerange();document.execCommand('bold',false,null);RE.backuprange();RE.state();RE.callback();};"
            + "RE.setTextColor=function(c){RE.restorerange();document.execCommand('styleWithCSS',false,true);"
            + "document.execCommand('foreColor',false,c);document.execCommand('styleWithCSS',false,false);RE.backuprange();RE.state();RE.callback();};"
            + "RE.insertImage=function(u,a){RE.restorerange();var i=document.createElement('img');i.setAttribute('src',RE.dec(u));"
            + "i.setAttribute('alt',RE.dec(a));var s=window.getSelection();"
            + "if(s.rangeCount>0&&RE.editor.contains(s.getRangeAt(0).commonAncestorContainer)){var r=s.getRangeAt(0);r.deleteContents();r.insertNode(i);"
            + "r.setStartAfter(i);r.collapse(true);s.removeAllRanges();s.addRange(r);}else{RE.editor.appendChild(i);}"
            + "RE.backuprange();RE.callback();};"
            + "RE.removeImage=function(u){var t=RE.dec(u);var m=RE.editor.getElementsByTagName('img');"
            + "for(var k=m.length-1;k>=0;k--){if(m[k].getAttribute('src')==t){m[k].parentNode.removeChild(m[k]);}}RE.range=null;RE.callback();};"
            + "RE.hex=function(c){var m=/rgba?\\((\\d+),\\s*(\\d+),\\s*(\\d+)/.exec(c);if(!m){return c;}var h='#';"
            + "for(var k=1;k<4;k++){var x=parseInt(m[k]).toString(16);h+=(x.length<2?'0':'')+x;}return h;};"
            + "RE.state=function(){var t=[];if(document.queryCommandState('bold'))t.push('BOLD');"
            + "if(document.queryCommandState('italic'))t.push('ITALIC');if(document.queryCommandState('underline'))t.push('UNDERLINE');"
            + "if(document.queryCommandState('strikeThrough'))t.push('STRIKETHROUGH');"
            + "var c=document.queryCommandValue('foreColor');if(c)t.push('TEXTCOLOR='+RE.hex(c));"
            + "window.location.href='" + STATE_SCHEME + "'+encodeURIComponent(t.join('&'));};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "RE.editor.addEventListener('keyup',function(){RE.backuprange();RE.state();});"
            + "RE.editor.addEventListener('click',function(e){RE.backuprange();"
            + "if(e.target&&e.target.tagName=='IMG'){window.location.href='" + IMAGE_SCHEME + "'+encodeURIComponent(e.target.getAttribute('src'));}"
            + "else{RE.state();}});"
            + "</script></body></html>";

    private boolean isReady = false;
    private final List<String> pending = new ArrayList<>();
    private String contents;
    private OnDecorationStateListener decorationStateListener;
    private RemoveImageListener removeImageListener;

    public HulkRichEditor(Context context) {
        this(context, null);
    }

    public HulkRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HulkRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new EditorWebViewClient());
        loadDataWithBaseURL("file:///android_asset/", EDITOR_HTML, "text/html", "UTF-8", null);
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        this.decorationStateListener = listener;
    }

    public void setRemoveImageListener(RemoveImageListener listener) {
        this.removeImageListener = listener;
    }

    public void setHtml(String html) {
        if (html == null) {
            html = "";
        }
        this.contents = html;
        exec("javascript:RE.setHtml('" + encode(html) + "');");
    }

    public String getHtml() {
        return contents;
    }

    public void setPlaceholder(String placeholder) {
        exec("javascript:RE.setPlaceholder('" + encode(placeholder) + "');");
    }

    public void setEditorHeight(int px) {
        exec("javascript:RE.setHeight('" + px + "px');");
    }

    public void setDefaultTextColor(int color) {
        exec("javascript:RE.setBaseTextColor('" + toHex(color) + "');");
    }

    public void setTextColor(int color) {
        exec("javascript:RE.setTextColor('" + toHex(color) + "');");
    }

    public void setBold() {
        exec("javascript:RE.setBold();");
    }

    public void focusEditor() {
        requestFocus();
        exec("javascript:RE.focus();");
    }

    public void insertImage(String url, String alt) {
        exec("javascript:RE.insertImage('" + encode(url) + "','" + encode(alt) + "');");
    }

    /**
     * Removes every image of the content whose src is the given url.
     */
    public void removeImage(String url) {
        exec("javascript:RE.removeImage('" + encode(url) + "');");
    }

    private static String toHex(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void exec(String trigger) {
        if (isReady) {
            loadUrl(trigger);
        } else {
            pending.add(trigger);
        }
    }

    private void onImageClicked(final String url) {
        PopupMenu menu = new PopupMenu(getContext(), this);
        menu.getMenu().add(0, HulkResource.IdRes.action_img_remove, 0, HulkResource.StringRes.remove_image);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != HulkResource.IdRes.action_img_remove) {
                    return false;
                }
                if (removeImageListener != null) {
                    removeImageListener.onRemoveImage(url);
                } else {
                    removeImage(url);
                }
                return true;
            }
        });
        menu.show();
    }

    private void stateCheck(String state) {
        List<Type> types = new ArrayList<>();
        for (String token : state.split("&")) {
            String name = token.split("=")[0];
            for (Type type : Type.values()) {
                if (type.name().equals(name)) {
                    types.add(type);
                }
            }
        }
        if (decorationStateListener != null) {
            decorationStateListener.onStateChangeListener(state, types);
        }
    }

    private class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isReady = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            isReady = true;
            List<String> queued = new ArrayList<>(pending);
            pending.clear();
            for (String trigger : queued) {
                loadUrl(trigger);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.indexOf(url, CALLBACK_SCHEME) == 0) {
                contents = Uri.decode(url.substring(CALLBACK_SCHEME.length()));
                return true;
            } else if (TextUtils.indexOf(url, STATE_SCHEME) == 0) {
                stateCheck(Uri.decode(url.substring(STATE_SCHEME.length())));
                return true;
            } else if (TextUtils.indexOf(url, IMAGE_SCHEME) == 0) {
                onImageClicked(Uri.decode(url.substring(IMAGE_SCHEME.length())));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
