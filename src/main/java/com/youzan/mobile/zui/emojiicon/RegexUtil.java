/*
 * Finds emoji codes in text and gives links their own click handling. emojiMatcher returns a
 * Matcher over the given text, which the caller walks with find(). MyURLSpan reports each click to
 * VdsAgent and then hands its URL to UrlLauncher.openInWebView.
 */
package com.youzan.mobile.zui.emojiicon;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    /**
     * The pattern is compiled again on every call, so callers matching in a loop pay that cost
     * each time. Matching is literal: bracketed names, the "/:" short codes and the HTML-escaped
     * forms ("&lt;", "&gt;", "&amp;", "&#x27;") are separate alternatives, so text must arrive in
     * one of these exact spellings.
     */
    public static Matcher emojiMatcher(String url) {
        // The outer alternation has three kinds of branch. The first is "[" plus a name plus "]",
        // such as [微笑]. The second is "/" followed either by a bare name (/微笑) or by ":" and a
        // short code (/:bye, /::) ). The third is a tail of raw codes with literal < > & ', such
        // as /::<. Java tries alternatives left to right, so a new code that is a prefix of
        // another must come after the longer one, or find() stops at the shorter match.
        return Pattern.compile(
                "(?:\\[(?:\\微笑\\]|\\撇嘴\\]|\\色\\]|\\发(?:\\呆\\]|\\怒\\]|\\抖\\])|\\得意\\]|\\流(?:\\泪\\]|\\汗\\])|\\害羞\\]|\\闭嘴\\]|\\睡\\]|\\大哭\\]|\\尴尬\\]|\\调皮\\]|\\呲牙\\]|\\惊(?:\\讶\\]|\\恐\\])|\\难过\\]|\\酷\\]|\\冷汗\\]|\\抓狂\\]|\\吐\\]|\\偷笑\\]|\\愉快\\]|\\白眼\\]|\\傲慢\\]|\\饥饿\\]|\\困\\]|\\憨笑\\]|\\悠闲\\]|\\奋斗\\]|\\咒骂\\]|\\疑问\\]|\\嘘\\]|\\晕\\]|\\疯了\\]|\\衰\\]|\\骷髅\\]|\\敲打\\]|\\再见\\]|\\擦汗\\]|\\抠鼻\\]|\\鼓掌\\]|\\糗大了\\]|\\坏笑\\]|\\左(?:\\哼哼\\]|\\太极\\])|\\右(?:\\哼哼\\]|\\太极\\])|\\哈欠\\]|\\鄙视\\]|\\委屈\\]|\\快哭了\\]|\\阴险\\]|\\亲亲\\]|\\吓\\]|\\可怜\\]|\\菜刀\\]|\\西瓜\\]|\\啤酒\\]|\\篮球\\]|\\乒乓\\]|\\咖啡\\]|\\饭\\]|\\猪头\\]|\\玫瑰\\]|\\凋谢\\]|\\嘴唇\\]|\\爱(?:\\心\\]|\\你\\]|\\情\\])|\\心碎\\]|\\蛋糕\\]|\\闪电\\]|\\炸弹\\]|\\刀\\]|\\足球\\]|\\瓢虫\\]|\\便便\\]|\\月亮\\]|\\太阳\\]|\\礼物\\]|\\拥抱\\]|\\强\\]|\\弱\\]|\\握手\\]|\\胜利\\]|\\抱拳\\]|\\勾引\\]|\\拳头\\]|\\差劲\\]|NO\\]|OK\\]|\\飞吻\\]|\\跳(?:\\跳\\]|\\绳\\])|\\怄火\\]|\\转圈\\]|\\磕头\\]|\\回头\\]|\\投降\\]|\\激动\\]|\\乱舞\\]|\\献吻\\])|\\/(?:\\:(?:8(?:\\-\\)|\\*)|\\:(?:8|\\)|\\~|B|\\||\\&(?:lt\\;|\\#x27\\;(?:\\(|\\|)|gt\\;)|\\$|X|Z|\\-(?:\\||S|O)|\\@|P|D|O|\\(|\\+|Q|T|d|g|\\!|L|\\,\\@|\\*)|\\-\\-b|\\,\\@(?:P|\\-D|o|f|x|\\@|\\!)|\\|\\-\\)|\\?|\\!\\!\\!|xx|b(?:ye|eer|a(?:sketb|d)|reak|ome)|w(?:ipe|eak)|dig|h(?:andclap|eart|ug|iphot)|\\&(?:amp\\;(?:\\-\\(|\\&gt\\;)|lt\\;(?:\\@|W\\&gt\\;|L\\&gt\\;|O\\&gt\\;|\\&amp\\;)|gt\\;\\-\\|)|B\\-\\)|\\@(?:\\&gt\\;|x|\\)|\\@)|P\\-\\(|X\\-\\)|p(?:d|ig)|o[okY]|c(?:offee|ake|ircle)|eat|rose|f(?:ade|ootb)|s(?:h(?:owlove|it|a(?:re|ke))|un|trong|kip)|l(?:i|adybug|vu|ove)|k(?:n|otow|iss)|moon|gift|v|j(?:j|ump)|no|turn|\\#\\-0)|\\微笑|\\撇嘴|\\色|\\发(?:\\呆|\\怒|\\抖)|\\得意|\\流(?:\\泪|\\汗)|\\害羞|\\闭嘴|\\睡|\\大(?:\\哭|\\兵)|\\尴尬|\\调皮|\\呲牙|\\惊(?:\\讶|\\恐)|\\难过|\\酷|\\冷汗|\\抓狂|\\吐|\\偷笑|\\可(?:\\爱|\\怜)|\\白眼|\\傲慢|\\饥饿|\\困|\\憨笑|\\奋斗|\\咒骂|\\疑问|\\嘘|\\晕|\\折磨|\\衰|\\骷髅|\\敲打|\\再见|\\擦汗|\\抠鼻|\\鼓掌|\\糗大了|\\坏笑|\\左(?:\\哼哼|\\太极)|\\右(?:\\哼哼|\\太极)|\\哈欠|\\鄙视|\\委屈|\\快哭了|\\阴险|\\亲亲|\\吓|\\菜刀|\\西瓜|\\啤酒|\\篮球|\\乒乓|\\咖啡|\\饭|\\猪头|\\玫瑰|\\凋谢|\\示爱|\\爱(?:\\心|\\你|\\情)|\\心碎|\\蛋糕|\\闪电|\\炸弹|\\刀|\\足球|\\瓢虫|\\便便|\\月亮|\\太阳|\\礼物|\\拥抱|\\强|\\弱|\\握手|\\胜利|\\抱拳|\\勾引|\\拳头|\\差劲|NO|OK|\\飞吻|\\跳(?:\\跳|\\绳)|\\怄火|\\转圈|\\磕头|\\回头|\\挥手|\\激动|\\街舞|\\献吻))|/::<|/::'\\(|/::>|/:&-\\(|/:<@|/:@>|/:>-\\||/::'\\||/:<W>|/:<L>|/:<O>|/:<&|/:&>"
        ).matcher(url);
    }

    /**
     * URLSpan whose click opens the link through UrlLauncher rather than URLSpan's default
     * ACTION_VIEW on the raw URL.
     */
    public static class MyURLSpan extends URLSpan {

        protected MyURLSpan() {
            super((String) null);
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            // Called before navigation, so it runs even if opening the URL below throws.
            VdsAgent.onClick(this, widget);
            Uri uri = Uri.parse(getURL());
            UrlLauncher.openInWebView(widget.getContext(), uri.toString());
        }
    }

}
