package com.youzan.mobile.zui.web;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.zui.R;

public class HtmlBuilder {

    /**
     * A plain, case-sensitive substring test: any occurrence of "video" counts, whether in a tag,
     * an attribute or ordinary text. Null or empty input gives false.
     */
    public static boolean containsVideo(String html){
        return !TextUtils.isEmpty(html) && html.contains("video");
    }

    public static String buildHtml(final Context context, final String content){
        // Resolved before anything is appended, so a missing resource throws before any output is
        // built.
        final String copyright = context.getResources().getString(R.string.zui_youzanyun_copyright);
        final StringBuilder sb = new StringBuilder();

        // The head is the same in both cases. The viewport meta caps scale at 1, and the img rules
        // force images to at most the container width with auto height, so wide pictures shrink
        // and keep their aspect ratio.
        sb.append(
                "<!DOCTYPE html>" +
                "<html lang=\"zh-cmn-Hans\">" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta " +
                "name=\"viewport\" " +
                "content=\"width=device-width,initial-scale=1,maximum-scale=1\">" +
                "<style>" +
                "html,iframe{" +
                "width:auto;" +
                "height:100%;" +
                "margin:0;" +
                "padding:0;" +
                "border:0;" +
                "font:inherit;" +
                "vertical-align:baseline;" +
                "max-width:100%" +
                "}" +
                "img{" +
                "max-width: 100% !important;" +
                "width:auto !important;" +
                "height:auto !important;" +
                "margin:0;" +
                "padding:0;" +
                "border:0;" +
                "font:inherit;" +
                "vertical-align:baseline;" +
                "max-width:100%" +
                "}" +
                "ol,ul{" +
                "list-style:none;" +
                "padding:0" +
                "}" +
                "a{" +
                "text-decoration:none" +
                "}" +
                ".fixed-body{" +
                "margin:0;" +
                "padding:0;" +
                "width:auto;" +
                "position:relative;" +
                "height:100%" +
                "}" +
                "body{" +
                "margin:0;" +
                "padding:0;" +
                "width:auto;" +
                "position:relative;" +
                "min-height:100%" +
                "}" +
                ".container{" +
                "margin:8px 8px 0 8px;" +
                "position:relative;" +
                "min-height:640px;" +
                "}" +
                ".fixed-container{" +
                "margin:8px 8px 0 8px;" +
                "height:100%" +
                "}" +
                ".edui-faked-video{" +
                "width:100%;" +
                "height:255px" +
                "}" +
                ".foot-copyright{" +
                "position:relative;" +
                "width:100%;" +
                "bottom:0;" +
                "z-index:1;" +
                "background-color:#f8f8f8;" +
                "color:#999;" +
                "font-size:12px;" +
                "line-height:16px;" +
                "border-top-width:1px" +
                "}" +
                ".fixed-foot-copyright{" +
                "position:absolute;" +
                "width:100%;" +
                "bottom:0;" +
                "z-index:1;" +
                "background-color:#f8f8f8;" +
                "color:#999;" +
                "font-size:12px;" +
                "line-height:16px;" +
                "border-top-width:1px" +
                "}" +
                ".foot-copyright-text{" +
                "margin:0;" +
                "color:#ccc;" +
                "text-align:center;" +
                "padding:24px 0 24px" +
                "}" +
                ".empty-hint-text{" +
                "font-size:16pt;" +
                "text-align:center;" +
                "color:#888;" +
                "margin:0 auto;" +
                "position:relative;" +
                "top:40%" +
                "}" +
                "</style>" +
                "</head>\n"
        );

        // Null and "" both count as empty. The empty case uses the fixed-* classes: a full-height
        // body, a placeholder message placed 40% down, and a footer absolutely pinned to the
        // bottom. Non-empty content gets a container with a 640px minimum height and a footer that
        // flows after it.
        final boolean isEmptyData = TextUtils.isEmpty(content);
        if (isEmptyData){
            sb.append(
                    "<body class=\"fixed-body\">" +
                    "<div class=\"fixed-container\">" +
                    "<p class=\"empty-hint-text\">" +
                    "店主很忙, 什么也没留下" +
                    "</p>"
            );
        }else {
            sb.append(
                    "<body>" +
                    "<div class=\"container\">"
            );
        }

        if (!isEmptyData){
            // Content is inserted as is, so the caller's markup is rendered, not shown as text.
            sb.append(content);
        }

        // Both branches close the container div opened above; only the footer class differs.
        if (isEmptyData){
            sb.append(
                    "</div>" +
                    "<div class=\"fixed-foot-copyright\">" +
                    "<p class=\"foot-copyright-text\">"
            );
        }else {
            sb.append(
                    "</div>" +
                    "<div class=\"foot-copyright\">" +
                    "<p class=\"foot-copyright-text\">"
            );
        }

        sb.append(
                copyright == null ? "" : copyright
        ).append(
                "</p>" +
                "</div>" +
                "</body>" +
                "</html>"
        );

        return sb.toString();
    }

}
