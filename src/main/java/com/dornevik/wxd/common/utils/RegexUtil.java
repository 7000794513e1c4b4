/*
 * Turns chat text containing HTML anchor tags into a SpannableStringBuilder with coloured,
 * clickable links. linkifyHtml finds each anchor with matchAnchorTags and replaces it with a span
 * of its own text. The plain text between anchors goes through linkifyText, which marks URLs, IP
 * addresses and emails using the other match methods. A click on a URL or IP span fetches a web
 * service through ModuleManager and hands it the target; an email span opens the mail chooser in
 * ClipboardHelper. Each match method compiles its pattern anew and returns an unstarted Matcher
 * that callers drive with find().
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.web.api.WebRouter;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html URL 正则表达式.
 */

public class RegexUtil {
    /**
     * 匹配 &lt;a&gt; 标签
     *
     * @param str matcher的字符串
     * @return 返回Matcher类型
     */
    public static Matcher matchAnchorTags(String str) {
        Matcher matcherAnchorTag;
        // Group 1 is the href value and group 2 the link text, and a space after "<a" is required.
        // The lazy text group ends at the first closing tag. Because group 1 is [^>]*, any
        // attributes after href are captured too: for <a href="u" id="k">, group 1 is u" id="k.
        String anchorTagRegex = "<a [^>]*href=\"([^>]*)\">(.*?)(</a>)";
        Pattern patternAnchorTag = Pattern.compile(anchorTagRegex);
        matcherAnchorTag = patternAnchorTag.matcher(str);
        return matcherAnchorTag;
    }

    /**
     * 匹配 http 地址链接
     *
     * @param str matcher的字符串
     * @return 返回Matcher类型
     */
    public static Matcher matchUrls(String str) {
        Matcher matcherUrl;
        String urlRegex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern patternUrl = Pattern.compile(urlRegex);
        matcherUrl = patternUrl.matcher(str);
        return matcherUrl;
    }

    /**
     * 匹配IP地址(简单匹配，形如：192.168.31.253).
     *
     * @param str matcher的字符串
     * @return 返回Matcher
     */
    public static Matcher matchIpAddresses(String str) {
        String ipAddressRegex = "\\b([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]"
                + "\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d"
                + "|25[0-5])\\b";

        Pattern pattern = Pattern.compile(ipAddressRegex);

        return pattern.matcher(str);
    }

    /**
     * 简单的email地址匹配。
     *
     * @param str matcher的字符串
     * @return 返回Matcher
     */
    public static Matcher matchEmails(String str) {
        String emailRegex = "[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@["
                + "A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";

        Pattern pattern = Pattern.compile(emailRegex);

        return pattern.matcher(str);
    }

    /**
     * 包含URL标签的LinkMatch.
     */
    public static class LinkMatch {
        /**
         * start and end are the offsets of the whole anchor tag in the source HTML, with end
         * exclusive as returned by Matcher.end(); text is the anchor's inner text.
         */
        private int start;
        private int end;
        private String url;
        private String text;

        /**
         * 构建LinkMatch.
         *
         * @param start start
         * @param end   end
         * @param url   url
         * @param text  text
         */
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

    /**
     * Forwards to linkifyHtml unchanged.
     */
    public static SpannableStringBuilder highlightLinks(String html, int color) {
        return linkifyHtml(html, color);
    }

    public static SpannableStringBuilder linkifyHtml(String html, int mColor) {
        SpannableStringBuilder linkifiedHtmlMessage = new SpannableStringBuilder();
        List<LinkMatch> linkMatches = new ArrayList<>();

        Matcher matcher = matchAnchorTags(html);
        // find() reports matches in order without overlap, so linkMatches is sorted by start, and
        // the gap slicing below relies on that.
        while (matcher.find()) {
            if (matcher.groupCount() >= 3) {
                linkMatches.add(new LinkMatch(matcher.start(), matcher.end(),
                        matcher.group(1), matcher.group(2)));
            }
        }

        for (int i = 0; i < linkMatches.size(); i++) {
            int textStart = linkMatches.get(i).getStart();

            // Each gap runs from the previous anchor's end, or 0, to this anchor's start. For "see
            // <a href="u">x</a> now" the single match spans 4 to 21: "see " is linkified, " x " is
            // added as a link, and the tail " now" follows below.
            String htmlLinkGap = html.substring(i == 0 ? 0 : linkMatches
                    .get(i - 1).getEnd(), textStart);
            linkifiedHtmlMessage.append(linkifyText(htmlLinkGap, mColor));

            linkifiedHtmlMessage.append(createLinkSpan(linkMatches.get(i)
                    .getText(), linkMatches.get(i).getUrl(), mColor));
        }

        // With no anchors the whole input goes through linkifyText; otherwise only the text after
        // the last anchor is left to add.
        if (linkMatches.size() == 0) {
            linkifiedHtmlMessage.append(linkifyText(html, mColor));
        } else {
            linkifiedHtmlMessage.append(linkifyText(
                    html.substring(linkMatches.get(linkMatches.size() - 1)
                            .getEnd(), html.length()), mColor));
        }

        return linkifiedHtmlMessage;
    }

    /**
     * 创建超链接.
     *
     * @param text 显示的文本
     * @param url  指向的URL
     * @return spannableString spannableString.
     */
    private static SpannableString createLinkSpan(String text, String url, int mColor) {
        // The link text is padded with a space on each side, and both spans cover only the text,
        // at offsets 1 to length+1; for "x" the string is " x " and the spans cover index 1 to 2.
        SpannableString spannableString = new SpannableString(" " + text + " ");
        spannableString.setSpan(new MyURLSpan(url), 1, text.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mColor), 1, text.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 处理自动检测到的URL，Email，IP地址等.
     *
     * @param text 要处理的文本
     * @return SpannableString SpannableString.
     */
    private static SpannableString linkifyText(String text, int mColor) {
        // Receives only the text between anchors, so href values inside anchor markup never reach
        // these patterns.
        SpannableString linkifiedText = new SpannableString(text);

        // URL, IP and email spans are applied independently, so one range can receive several
        // clickable spans.
        Matcher matcherUrl = matchUrls(text);
        while (matcherUrl.find()) {
            linkifiedText.setSpan(new MyURLSpan(matcherUrl.group()), matcherUrl.start(),
                    matcherUrl.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            linkifiedText.setSpan(new ForegroundColorSpan(mColor), matcherUrl.start(),
                    matcherUrl.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        Matcher matcherIpAddress = matchIpAddresses(text);
        while (matcherIpAddress.find()) {
            linkifiedText.setSpan(new IpAddressSpan(matcherIpAddress.group()),
                    matcherIpAddress.start(),
                    matcherIpAddress.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            linkifiedText.setSpan(new ForegroundColorSpan(mColor), matcherIpAddress.start(),
                    matcherIpAddress.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        Matcher matcherEmail = matchEmails(text);
        while (matcherEmail.find()) {
            linkifiedText.setSpan(new EmailSpan(matcherEmail.group()), matcherEmail.start(),
                    matcherEmail.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            linkifiedText.setSpan(new ForegroundColorSpan(mColor), matcherEmail.start(),
                    matcherEmail.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return linkifiedText;
    }

    /**
     * 匹配表情
     *
     * @param str matcher的字符串
     * @return 返回Matcher类型
     */
    public static Matcher matchEmoticons(String str) {
        // A single alternation of fixed emoticon tokens, in bracketed forms, forms starting with
        // "/" and bare forms. The pattern is compiled on every call, and the returned Matcher is
        // left for the caller to iterate.
        String regEx_imgTag = "(?:\\[(?:\\\u5fae\\\u7b11\\]|\\\u6487\\\u5634\\]|\\\u8272\\]|\\\u53d1(?:\\\u5446\\]|\\\u6012\\]|\\\u6296\\])|\\\u5f97\\\u610f\\]|\\\u6d41(?:\\\u6cea\\]|\\\u6c57\\])|\\\u5bb3\\\u7f9e\\]|\\\u95ed\\\u5634\\]|\\\u7761\\]|\\\u5927\\\u54ed\\]|\\\u5c34\\\u5c2c\\]|\\\u8c03\\\u76ae\\]|\\\u5472\\\u7259\\]|\\\u60ca(?:\\\u8bb6\\]|\\\u6050\\])|\\\u96be\\\u8fc7\\]|\\\u9177\\]|\\\u51b7\\\u6c57\\]|\\\u6293\\\u72c2\\]|\\\u5410\\]|\\\u5077\\\u7b11\\]|\\\u6109\\\u5feb\\]|\\\u767d\\\u773c\\]|\\\u50b2\\\u6162\\]|\\\u9965\\\u997f\\]|\\\u56f0\\]|\\\u61a8\\\u7b11\\]|\\\u60a0\\\u95f2\\]|\\\u594b\\\u6597\\]|\\\u5492\\\u9a82\\]|\\\u7591\\\u95ee\\]|\\\u5618\\]|\\\u6655\\]|\\\u75af\\\u4e86\\]|\\\u8870\\]|\\\u9ab7\\\u9ac5\\]|\\\u6572\\\u6253\\]|\\\u518d\\\u89c1\\]|\\\u64e6\\\u6c57\\]|\\\u62a0\\\u9f3b\\]|\\\u9f13\\\u638c\\]|\\\u7cd7\\\u5927\\\u4e86\\]|\\\u574f\\\u7b11\\]|\\\u5de6(?:\\\u54fc\\\u54fc\\]|\\\u592a\\\u6781\\])|\\\u53f3(?:\\\u54fc\\\u54fc\\]|\\\u592a\\\u6781\\])|\\\u54c8\\\u6b20\\]|\\\u9119\\\u89c6\\]|\\\u59d4\\\u5c48\\]|\\\u5feb\\\u54ed\\\u4e86\\]|\\\u9634\\\u9669\\]|\\\u4eb2\\\u4eb2\\]|\\\u5413\\]|\\\u53ef\\\u601c\\]|\\\u83dc\\\u5200\\]|\\\u897f\\\u74dc\\]|\\\u5564\\\u9152\\]|\\\u7bee\\\u7403\\]|\\\u4e52\\\u4e53\\]|\\\u5496\\\u5561\\]|\\\u996d\\]|\\\u732a\\\u5934\\]|\\\u73ab\\\u7470\\]|\\\u51cb\\\u8c22\\]|\\\u5634\\\u5507\\]|\\\u7231(?:\\\u5fc3\\]|\\\u4f60\\]|\\\u60c5\\])|\\\u5fc3\\\u788e\\]|\\\u86cb\\\u7cd5\\]|\\\u95ea\\\u7535\\]|\\\u70b8\\\u5f39\\]|\\\u5200\\]|\\\u8db3\\\u7403\\]|\\\u74e2\\\u866b\\]|\\\u4fbf\\\u4fbf\\]|\\\u6708\\\u4eae\\]|\\\u592a\\\u9633\\]|\\\u793c\\\u7269\\]|\\\u62e5\\\u62b1\\]|\\\u5f3a\\]|\\\u5f31\\]|\\\u63e1\\\u624b\\]|\\\u80dc\\\u5229\\]|\\\u62b1\\\u62f3\\]|\\\u52fe\\\u5f15\\]|\\\u62f3\\\u5934\\]|\\\u5dee\\\u52b2\\]|NO\\]|OK\\]|\\\u98de\\\u543b\\]|\\\u8df3(?:\\\u8df3\\]|\\\u7ef3\\])|\\\u6004\\\u706b\\]|\\\u8f6c\\\u5708\\]|\\\u78d5\\\u5934\\]|\\\u56de\\\u5934\\]|\\\u6295\\\u964d\\]|\\\u6fc0\\\u52a8\\]|\\\u4e71\\\u821e\\]|\\\u732e\\\u543b\\])|\\/(?:\\:(?:8(?:\\-\\)|\\*)|\\:(?:8|\\)|\\~|B|\\||\\&(?:lt\\;|\\#x27\\;(?:\\(|\\|)|gt\\;)|\\$|X|Z|\\-(?:\\||S|O)|\\@|P|D|O|\\(|\\+|Q|T|d|g|\\!|L|\\,\\@|\\*)|\\-\\-b|\\,\\@(?:P|\\-D|o|f|x|\\@|\\!)|\\|\\-\\)|\\?|\\!\\!\\!|xx|b(?:ye|eer|a(?:sketb|d)|reak|ome)|w(?:ipe|eak)|dig|h(?:andclap|eart|ug|iphot)|\\&(?:amp\\;(?:\\-\\(|\\&gt\\;)|lt\\;(?:\\@|W\\&gt\\;|L\\&gt\\;|O\\&gt\\;|\\&amp\\;)|gt\\;\\-\\|)|B\\-\\)|\\@(?:\\&gt\\;|x|\\)|\\@)|P\\-\\(|X\\-\\)|p(?:d|ig)|o[okY]|c(?:offee|ake|ircle)|eat|rose|f(?:ade|ootb)|s(?:h(?:owlove|it|a(?:re|ke))|un|trong|kip)|l(?:i|adybug|vu|ove)|k(?:n|otow|iss)|moon|gift|v|j(?:j|ump)|no|turn|\\#\\-0)|\\\u5fae\\\u7b11|\\\u6487\\\u5634|\\\u8272|\\\u53d1(?:\\\u5446|\\\u6012|\\\u6296)|\\\u5f97\\\u610f|\\\u6d41(?:\\\u6cea|\\\u6c57)|\\\u5bb3\\\u7f9e|\\\u95ed\\\u5634|\\\u7761|\\\u5927(?:\\\u54ed|\\\u5175)|\\\u5c34\\\u5c2c|\\\u8c03\\\u76ae|\\\u5472\\\u7259|\\\u60ca(?:\\\u8bb6|\\\u6050)|\\\u96be\\\u8fc7|\\\u9177|\\\u51b7\\\u6c57|\\\u6293\\\u72c2|\\\u5410|\\\u5077\\\u7b11|\\\u53ef(?:\\\u7231|\\\u601c)|\\\u767d\\\u773c|\\\u50b2\\\u6162|\\\u9965\\\u997f|\\\u56f0|\\\u61a8\\\u7b11|\\\u594b\\\u6597|\\\u5492\\\u9a82|\\\u7591\\\u95ee|\\\u5618|\\\u6655|\\\u6298\\\u78e8|\\\u8870|\\\u9ab7\\\u9ac5|\\\u6572\\\u6253|\\\u518d\\\u89c1|\\\u64e6\\\u6c57|\\\u62a0\\\u9f3b|\\\u9f13\\\u638c|\\\u7cd7\\\u5927\\\u4e86|\\\u574f\\\u7b11|\\\u5de6(?:\\\u54fc\\\u54fc|\\\u592a\\\u6781)|\\\u53f3(?:\\\u54fc\\\u54fc|\\\u592a\\\u6781)|\\\u54c8\\\u6b20|\\\u9119\\\u89c6|\\\u59d4\\\u5c48|\\\u5feb\\\u54ed\\\u4e86|\\\u9634\\\u9669|\\\u4eb2\\\u4eb2|\\\u5413|\\\u83dc\\\u5200|\\\u897f\\\u74dc|\\\u5564\\\u9152|\\\u7bee\\\u7403|\\\u4e52\\\u4e53|\\\u5496\\\u5561|\\\u996d|\\\u732a\\\u5934|\\\u73ab\\\u7470|\\\u51cb\\\u8c22|\\\u793a\\\u7231|\\\u7231(?:\\\u5fc3|\\\u4f60|\\\u60c5)|\\\u5fc3\\\u788e|\\\u86cb\\\u7cd5|\\\u95ea\\\u7535|\\\u70b8\\\u5f39|\\\u5200|\\\u8db3\\\u7403|\\\u74e2\\\u866b|\\\u4fbf\\\u4fbf|\\\u6708\\\u4eae|\\\u592a\\\u9633|\\\u793c\\\u7269|\\\u62e5\\\u62b1|\\\u5f3a|\\\u5f31|\\\u63e1\\\u624b|\\\u80dc\\\u5229|\\\u62b1\\\u62f3|\\\u52fe\\\u5f15|\\\u62f3\\\u5934|\\\u5dee\\\u52b2|NO|OK|\\\u98de\\\u543b|\\\u8df3(?:\\\u8df3|\\\u7ef3)|\\\u6004\\\u706b|\\\u8f6c\\\u5708|\\\u78d5\\\u5934|\\\u56de\\\u5934|\\\u6325\\\u624b|\\\u6fc0\\\u52a8|\\\u8857\\\u821e|\\\u732e\\\u543b))|/::<|/::'\\(|/::>|/:&-\\(|/:<@|/:@>|/:>-\\||/::'\\||/:<W>|/:<L>|/:<O>|/:<&|/:&>";
        Pattern p_image = Pattern.compile(regEx_imgTag);
        return p_image.matcher(str);
    }

    /**
     * URL span whose click goes through the app's web service instead of URLSpan's default view
     * intent.
     */
    public static class MyURLSpan extends URLSpan {
        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        @Instrumented
        public void onClick(final View widget) {
            // VdsAgent is told of the click first; the view's context is captured before the
            // asynchronous fetch so the callback can use it.
            VdsAgent.onClick(this, widget);
            Uri uri = Uri.parse(getURL());
            final Context context = widget.getContext();
            // The service is looked up by its class-name string, and the launch happens in
            // onServiceFetched once ModuleManager supplies it.
            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                    new ServiceCallback<WebRouter>() {
                    	@Override
                    	protected void onServiceFetched(WebRouter service) {
                    		service.launchUrl(context, uri.toString());
                    	}
                    });
        }
    }

    /**
     * 点击打开IP地址的span.
     * */
    public static class IpAddressSpan extends ClickableSpan {
        private String ipAddress;

        public IpAddressSpan(String ipAddress) {
            super();
            this.ipAddress = ipAddress;
        }

        @Override
        @Instrumented
        public void onClick(final View widget) {
            VdsAgent.onClick(this, widget);
            final Context context = widget.getContext();
            // Hands the bare matched address, with no scheme added, to the same web service that
            // MyURLSpan uses.
            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                    new ServiceCallback<WebRouter>() {
            	@Override
            	protected void onServiceFetched(WebRouter service) {
            		service.launchUrl(context, ipAddress);
            	}
            });
        }
    }

    /**
     * 点击可以发送Email的span.
     * */
    public static class EmailSpan extends ClickableSpan {
        private String email;

        public EmailSpan(String email) {
            super();
            this.email = email;
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            // Opens the email chooser addressed to the matched text; if no mail app is found, a
            // toast is shown instead.
            ClipboardHelper.sendEmail(widget.getContext(), email);
        }
    }
}
