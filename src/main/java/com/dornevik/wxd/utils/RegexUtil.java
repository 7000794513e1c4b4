/*
 * Static regex helpers plus a linkify routine that turns text containing HTML anchor tags into a
 * styled, clickable SpannableStringBuilder. linkify collects every anchor match as a LinkMatch,
 * then walks them in order. For each one it appends the plain stretch before the link through
 * buildAutoLinkSpan and the link text through buildLinkSpan, and at the end it appends the tail.
 * In plain stretches, bare URLs, IPv4 addresses and e-mail addresses get click and colour spans.
 * URLs and IPs open through IntentUtils.openUrl, and e-mails go through IntentUtils.sendEmail.
 */
package com.dornevik.wxd.utils;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则的相关方法
 *
 */
public class RegexUtil {

    /**
     * 匹配HTML超链接的正则.
     *
     * @param src the string to match.
     * @return matcher, group(1):url, group(2):链接文本
     */
    public static Matcher matchHtmlLinks(String src) {
        // Group 1 runs from the href quote up to the quote-and-bracket that closes the tag, and
        // group 2 is the link text. The lazy (.*?) stops at the first closing tag and does not
        // cross line breaks.
        String regex = "<a [^>]*href=\"([^>]*)\">(.*?)(</a>)";
        Pattern p = Pattern.compile(regex);
        return p.matcher(src);
    }

    /**
     * 文本中寻找1条或多条URL.
     *
     * @param src the string to match.
     */
    public static Matcher matchUrls(String src) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern p = Pattern.compile(regex);
        return p.matcher(src);
    }

    /**
     * @param ip the string to match.
     */
    public static Matcher matchIpAddresses(String ip) {
        String regex = "\\b([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\b";
        Pattern p = Pattern.compile(regex);
        return p.matcher(ip);
    }

    /**
     * @param eMail the string to match.
     */
    public static Matcher matchEmails(String eMail) {
        String regex = "[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";
        Pattern p = Pattern.compile(regex);
        return p.matcher(eMail);
    }

    /**
     * 文本中补全超链接.
     */
    public static SpannableStringBuilder linkify(String original, int color) {
        SpannableStringBuilder double_span_builder = new SpannableStringBuilder();
        List<LinkMatch> links = new ArrayList<>();
        Matcher link_matcher = RegexUtil.matchHtmlLinks(original);
        // Matches are found left to right and never overlap, so starts and ends increase through
        // the list; the slicing below relies on this.
        while (link_matcher.find()) {
            if (link_matcher.groupCount() >= 3) {
                links.add(new LinkMatch(
                                link_matcher.start(),
                                link_matcher.end(),
                                link_matcher.group(1),
                                link_matcher.group(2)
                        )
                );
            }
        }
        for (int i = 0; i < links.size(); i++) {
            LinkMatch link = links.get(i);

            int link_start = link.getStart();
            // The plain text before link i starts where link i-1 ended, or at 0 for the first
            // link, and the tags themselves are dropped. For example, "go <a href="u">here</a>
            // now" becomes "go ", then " here " linked to u, then " now".
            int before_start = 0;
            if (i != 0) {
                before_start = links.get(i - 1).getEnd();
            }
            SpannableString span = buildAutoLinkSpan(original.substring(before_start, link_start), color);
            double_span_builder.append(span);

            SpannableString link_span = buildLinkSpan(links.get(i).getText(), links.get(i).getUrl(), color);
            double_span_builder.append(link_span);
        }
        if (links.size() == 0) {
            double_span_builder.append(buildAutoLinkSpan(original, color));
        } else {
            double_span_builder.append(buildAutoLinkSpan(original.substring(links.get(links.size() - 1).getEnd(), original.length()), color));
        }
        return double_span_builder;
    }

    /**
     * 构建 链接文本，处理点击事件.
     */
    private static SpannableString buildLinkSpan(String show_text, String url, int color) {
        // The text is padded with one space on each side. Spans cover indices 1 to length+1, so
        // the padding is neither coloured nor clickable.
        SpannableString spannable = new SpannableString(" " + show_text + " ");
        final CharacterStyle clickSpan = new MyURLSpan(url);
        final CharacterStyle colorSpan = new ForegroundColorSpan(color);
        spannable.setSpan(clickSpan, 1, show_text.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(colorSpan, 1, show_text.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * 查找 文本中的 URL,IP,EMAIL并单独设置样式.
     */
    private static SpannableString buildAutoLinkSpan(String srcText, int color) {
        SpannableString ss = new SpannableString(srcText);
        Matcher urlMatcher = RegexUtil.matchUrls(srcText);
        while (urlMatcher.find()) {
            String url = urlMatcher.group();
            CharacterStyle clickSpan = new MyURLSpan(url);
            ss.setSpan(clickSpan, urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            final CharacterStyle colorSpan = new ForegroundColorSpan(color);
            ss.setSpan(colorSpan, urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        Matcher ipMatcher = RegexUtil.matchIpAddresses(srcText);
        while (ipMatcher.find()) {
            String ip = ipMatcher.group();
            IpSpan ipSpan = new IpSpan(ip);
            ss.setSpan(ipSpan, ipMatcher.start(), ipMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            final CharacterStyle colorSpan = new ForegroundColorSpan(color);
            ss.setSpan(colorSpan, ipMatcher.start(), ipMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        Matcher emailMatcher = RegexUtil.matchEmails(srcText);
        while (emailMatcher.find()) {
            String email = emailMatcher.group();
            EmailSpan emailSpan = new EmailSpan(email);
            ss.setSpan(emailSpan, emailMatcher.start(), emailMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            final CharacterStyle colorSpan = new ForegroundColorSpan(color);
            ss.setSpan(colorSpan, emailMatcher.start(), emailMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }


    /**
     * URL Span.
     */
    public static class MyURLSpan extends URLSpan {
        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(getURL());
            IntentUtils.openUrl(widget.getContext(), uri.toString());
        }
    }

    /**
     * 邮件 Span.
     */
    public static class EmailSpan extends ClickableSpan {

        private String email;

        public EmailSpan(String url) {
            this.email = url;
        }

        @Override
        public void onClick(View widget) {
            IntentUtils.sendEmail(widget.getContext(), this.email);
        }
    }

    public static class IpSpan extends ClickableSpan {

        private String address;

        public IpSpan(String address) {
            this.address = address;
        }

        @Override
        public void onClick(View widget) {
            // The bare dotted address, with no scheme, is what gets passed to openUrl.
            IntentUtils.openUrl(widget.getContext(), address);
        }
    }

    /**
     * Start and end bound the whole anchor tag in the source text, url is regex group 1, and text
     * is group 2.
     */
    public static class LinkMatch {
        private int start;
        private int end;
        private String url;
        private String text;

        public LinkMatch(int start, int end, String url, String text) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

    }
}
