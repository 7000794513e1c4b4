package com.youzan.weex.logviewer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.WeexPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug log panel of the Weex pages: keeps the engine's log lines and shows the latest ones over
 * the page while debugging.
 */
public class LogViewer implements WXLogUtils.LogWatcher {

    private static final int MAX_LINES = 200;
    private static final LogViewer INSTANCE = new LogViewer();

    private final List<String> lines = new ArrayList<>();
    private TextView panel;

    public static LogViewer getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void onLog(String level, String tag, String msg) {
        lines.add(level + "/" + tag + ": " + msg);
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public void show(Activity activity, WeexPage page) {
        hide();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        panel = new TextView(activity);
        panel.setBackgroundColor(0xCC000000);
        panel.setTextColor(Color.WHITE);
        panel.setTextSize(10);
        StringBuilder text = new StringBuilder();
        for (String line : getLines()) {
            text.append(line).append('\n');
        }
        panel.setText(text);
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void hide() {
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel = null;
    }
}
