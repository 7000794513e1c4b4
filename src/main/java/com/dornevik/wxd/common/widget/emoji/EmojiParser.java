/*
 * Turns emoji text inside a Spannable into EmojiSpan image spans, using three lookup tables that
 * the static initializer fills once. addEmojiSpans first removes any EmojiSpan already on the
 * text. It then spans each RegexUtil emoticon match whose exact text is a key of the text table,
 * and finally walks the text char by char, spanning private-use chars and Unicode code points
 * found in the other two tables. Every table value is a drawable resource ID from the common R
 * class, and a lookup that returns null or 0 means the text gets no image.
 */
package com.dornevik.wxd.common.widget.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseIntArray;

import com.dornevik.wxd.common.utils.RegexUtil;

import java.util.HashMap;
import java.util.regex.Matcher;

import static com.dornevik.wxd.common.R.drawable.*;

/**
 * Holds only static tables and static methods, so callers use it through addEmojiSpans without
 * creating an instance.
 */
public final class EmojiParser {

    /**
     * Maps a whole emoticon string to its drawable. The key must equal the regex match exactly,
     * including brackets, slash and colon, because lookup is a plain HashMap.get. A missing key
     * yields null, not 0.
     */
    private final static HashMap<String, Integer> textEmojiMap = new HashMap<>();

    /**
     * Maps a full Unicode code point, not a UTF-16 char, to its drawable. The constructor argument
     * is only an initial capacity and does not cap the number of entries.
     */
    private final static SparseIntArray codePointEmojiMap = new SparseIntArray(846);

    /**
     * Keyed by a single UTF-16 char value in the private use range, so each key here is one char
     * long in the text. As with the code point table, the constructor argument is an initial
     * capacity only.
     */
    private final static SparseIntArray privateCharEmojiMap = new SparseIntArray(471);

    static {
        // The first text form is a name in square brackets. Each name maps to a qq_emoji drawable
        // numbered 1 to 105.
        textEmojiMap.put("[微笑]", qq_emoji_1);
        textEmojiMap.put("[撇嘴]", qq_emoji_2);
        textEmojiMap.put("[色]", qq_emoji_3);
        textEmojiMap.put("[发呆]", qq_emoji_4);
        textEmojiMap.put("[得意]", qq_emoji_5);
        textEmojiMap.put("[流泪]", qq_emoji_6);
        textEmojiMap.put("[害羞]", qq_emoji_7);
        textEmojiMap.put("[闭嘴]", qq_emoji_8);
        textEmojiMap.put("[睡]", qq_emoji_9);
        textEmojiMap.put("[大哭]", qq_emoji_10);
        textEmojiMap.put("[尴尬]", qq_emoji_11);
        textEmojiMap.put("[发怒]", qq_emoji_12);
        textEmojiMap.put("[调皮]", qq_emoji_13);
        textEmojiMap.put("[呲牙]", qq_emoji_14);
        textEmojiMap.put("[惊讶]", qq_emoji_15);
        textEmojiMap.put("[难过]", qq_emoji_16);
        textEmojiMap.put("[酷]", qq_emoji_17);
        textEmojiMap.put("[冷汗]", qq_emoji_18);
        textEmojiMap.put("[抓狂]", qq_emoji_19);
        textEmojiMap.put("[吐]", qq_emoji_20);
        textEmojiMap.put("[偷笑]", qq_emoji_21);
        textEmojiMap.put("[可爱]", qq_emoji_22);
        // A second bracketed name points at the same drawable as the line above, so both spellings
        // render one image.
        textEmojiMap.put("[愉快]", qq_emoji_22);
        textEmojiMap.put("[白眼]", qq_emoji_23);
        textEmojiMap.put("[傲慢]", qq_emoji_24);
        textEmojiMap.put("[饥饿]", qq_emoji_25);
        textEmojiMap.put("[困]", qq_emoji_26);
        textEmojiMap.put("[惊恐]", qq_emoji_27);
        textEmojiMap.put("[流汗]", qq_emoji_28);
        textEmojiMap.put("[憨笑]", qq_emoji_29);
        textEmojiMap.put("[大兵]", qq_emoji_30);
        textEmojiMap.put("[奋斗]", qq_emoji_31);
        textEmojiMap.put("[咒骂]", qq_emoji_32);
        textEmojiMap.put("[疑问]", qq_emoji_33);
        textEmojiMap.put("[嘘]", qq_emoji_34);
        textEmojiMap.put("[晕]", qq_emoji_35);
        textEmojiMap.put("[折磨]", qq_emoji_36);
        textEmojiMap.put("[衰]", qq_emoji_37);
        textEmojiMap.put("[骷髅]", qq_emoji_38);
        textEmojiMap.put("[敲打]", qq_emoji_39);
        textEmojiMap.put("[再见]", qq_emoji_40);
        textEmojiMap.put("[擦汗]", qq_emoji_41);
        textEmojiMap.put("[抠鼻]", qq_emoji_42);
        textEmojiMap.put("[鼓掌]", qq_emoji_43);
        textEmojiMap.put("[糗大了]", qq_emoji_44);
        textEmojiMap.put("[坏笑]", qq_emoji_45);
        textEmojiMap.put("[左哼哼]", qq_emoji_46);
        textEmojiMap.put("[右哼哼]", qq_emoji_47);
        textEmojiMap.put("[哈欠]", qq_emoji_48);
        textEmojiMap.put("[鄙视]", qq_emoji_49);
        textEmojiMap.put("[委屈]", qq_emoji_50);
        textEmojiMap.put("[快哭了]", qq_emoji_51);
        textEmojiMap.put("[阴险]", qq_emoji_52);
        textEmojiMap.put("[亲亲]", qq_emoji_53);
        textEmojiMap.put("[吓]", qq_emoji_54);
        textEmojiMap.put("[可怜]", qq_emoji_55);
        textEmojiMap.put("[菜刀]", qq_emoji_56);
        textEmojiMap.put("[西瓜]", qq_emoji_57);
        textEmojiMap.put("[啤酒]", qq_emoji_58);
        textEmojiMap.put("[篮球]", qq_emoji_59);
        textEmojiMap.put("[乒乓]", qq_emoji_60);
        textEmojiMap.put("[咖啡]", qq_emoji_61);
        textEmojiMap.put("[饭]", qq_emoji_62);
        textEmojiMap.put("[猪头]", qq_emoji_63);
        textEmojiMap.put("[玫瑰]", qq_emoji_64);
        textEmojiMap.put("[凋谢]", qq_emoji_65);
        textEmojiMap.put("[示爱]", qq_emoji_66);
        textEmojiMap.put("[爱心]", qq_emoji_67);
        textEmojiMap.put("[心碎]", qq_emoji_68);
        textEmojiMap.put("[蛋糕]", qq_emoji_69);
        textEmojiMap.put("[闪电]", qq_emoji_70);
        textEmojiMap.put("[炸弹]", qq_emoji_71);
        textEmojiMap.put("[刀]", qq_emoji_72);
        textEmojiMap.put("[足球]", qq_emoji_73);
        textEmojiMap.put("[瓢虫]", qq_emoji_74);
        textEmojiMap.put("[便便]", qq_emoji_75);
        textEmojiMap.put("[月亮]", qq_emoji_76);
        textEmojiMap.put("[太阳]", qq_emoji_77);
        textEmojiMap.put("[礼物]", qq_emoji_78);
        textEmojiMap.put("[拥抱]", qq_emoji_79);
        textEmojiMap.put("[强]", qq_emoji_80);
        textEmojiMap.put("[弱]", qq_emoji_81);
        textEmojiMap.put("[握手]", qq_emoji_82);
        textEmojiMap.put("[胜利]", qq_emoji_83);
        textEmojiMap.put("[抱拳]", qq_emoji_84);
        textEmojiMap.put("[勾引]", qq_emoji_85);
        textEmojiMap.put("[拳头]", qq_emoji_86);
        textEmojiMap.put("[差劲]", qq_emoji_87);
        textEmojiMap.put("[爱你]", qq_emoji_88);
        textEmojiMap.put("[NO]", qq_emoji_89);
        textEmojiMap.put("[OK]", qq_emoji_90);
        textEmojiMap.put("[爱情]", qq_emoji_91);
        textEmojiMap.put("[飞吻]", qq_emoji_92);
        textEmojiMap.put("[跳跳]", qq_emoji_93);
        textEmojiMap.put("[发抖]", qq_emoji_94);
        textEmojiMap.put("[怄火]", qq_emoji_95);
        textEmojiMap.put("[转圈]", qq_emoji_96);
        textEmojiMap.put("[磕头]", qq_emoji_97);
        textEmojiMap.put("[回头]", qq_emoji_98);
        textEmojiMap.put("[跳绳]", qq_emoji_99);
        textEmojiMap.put("[挥手]", qq_emoji_100);
        textEmojiMap.put("[激动]", qq_emoji_101);
        textEmojiMap.put("[街舞]", qq_emoji_102);
        textEmojiMap.put("[献吻]", qq_emoji_103);
        textEmojiMap.put("[左太极]", qq_emoji_104);
        textEmojiMap.put("[右太极]", qq_emoji_105);
        // The second text form reuses the same names with a leading slash and no brackets, and
        // maps them to the same drawables in the same order.
        textEmojiMap.put("/微笑", qq_emoji_1);
        textEmojiMap.put("/撇嘴", qq_emoji_2);
        textEmojiMap.put("/色", qq_emoji_3);
        textEmojiMap.put("/发呆", qq_emoji_4);
        textEmojiMap.put("/得意", qq_emoji_5);
        textEmojiMap.put("/流泪", qq_emoji_6);
        textEmojiMap.put("/害羞", qq_emoji_7);
        textEmojiMap.put("/闭嘴", qq_emoji_8);
        textEmojiMap.put("/睡", qq_emoji_9);
        textEmojiMap.put("/大哭", qq_emoji_10);
        textEmojiMap.put("/尴尬", qq_emoji_11);
        textEmojiMap.put("/发怒", qq_emoji_12);
        textEmojiMap.put("/调皮", qq_emoji_13);
        textEmojiMap.put("/呲牙", qq_emoji_14);
        textEmojiMap.put("/惊讶", qq_emoji_15);
        textEmojiMap.put("/难过", qq_emoji_16);
        textEmojiMap.put("/酷", qq_emoji_17);
        textEmojiMap.put("/冷汗", qq_emoji_18);
        textEmojiMap.put("/抓狂", qq_emoji_19);
        textEmojiMap.put("/吐", qq_emoji_20);
        textEmojiMap.put("/偷笑", qq_emoji_21);
        textEmojiMap.put("/可爱", qq_emoji_22);
        textEmojiMap.put("/白眼", qq_emoji_23);
        textEmojiMap.put("/傲慢", qq_emoji_24);
        textEmojiMap.put("/饥饿", qq_emoji_25);
        textEmojiMap.put("/困", qq_emoji_26);
        textEmojiMap.put("/惊恐", qq_emoji_27);
        textEmojiMap.put("/流汗", qq_emoji_28);
        textEmojiMap.put("/憨笑", qq_emoji_29);
        textEmojiMap.put("/大兵", qq_emoji_30);
        textEmojiMap.put("/奋斗", qq_emoji_31);
        textEmojiMap.put("/咒骂", qq_emoji_32);
        textEmojiMap.put("/疑问", qq_emoji_33);
        textEmojiMap.put("/嘘", qq_emoji_34);
        textEmojiMap.put("/晕", qq_emoji_35);
        textEmojiMap.put("/折磨", qq_emoji_36);
        textEmojiMap.put("/衰", qq_emoji_37);
        textEmojiMap.put("/骷髅", qq_emoji_38);
        textEmojiMap.put("/敲打", qq_emoji_39);
        textEmojiMap.put("/再见", qq_emoji_40);
        textEmojiMap.put("/擦汗", qq_emoji_41);
        textEmojiMap.put("/抠鼻", qq_emoji_42);
        textEmojiMap.put("/鼓掌", qq_emoji_43);
        textEmojiMap.put("/糗大了", qq_emoji_44);
        textEmojiMap.put("/坏笑", qq_emoji_45);
        textEmojiMap.put("/左哼哼", qq_emoji_46);
        textEmojiMap.put("/右哼哼", qq_emoji_47);
        textEmojiMap.put("/哈欠", qq_emoji_48);
        textEmojiMap.put("/鄙视", qq_emoji_49);
        textEmojiMap.put("/委屈", qq_emoji_50);
        textEmojiMap.put("/快哭了", qq_emoji_51);
        textEmojiMap.put("/阴险", qq_emoji_52);
        textEmojiMap.put("/亲亲", qq_emoji_53);
        textEmojiMap.put("/吓", qq_emoji_54);
        textEmojiMap.put("/可怜", qq_emoji_55);
        textEmojiMap.put("/菜刀", qq_emoji_56);
        textEmojiMap.put("/西瓜", qq_emoji_57);
        textEmojiMap.put("/啤酒", qq_emoji_58);
        textEmojiMap.put("/篮球", qq_emoji_59);
        textEmojiMap.put("/乒乓", qq_emoji_60);
        textEmojiMap.put("/咖啡", qq_emoji_61);
        textEmojiMap.put("/饭", qq_emoji_62);
        textEmojiMap.put("/猪头", qq_emoji_63);
        textEmojiMap.put("/玫瑰", qq_emoji_64);
        textEmojiMap.put("/凋谢", qq_emoji_65);
        textEmojiMap.put("/示爱", qq_emoji_66);
        textEmojiMap.put("/爱心", qq_emoji_67);
        textEmojiMap.put("/心碎", qq_emoji_68);
        textEmojiMap.put("/蛋糕", qq_emoji_69);
        textEmojiMap.put("/闪电", qq_emoji_70);
        textEmojiMap.put("/炸弹", qq_emoji_71);
        textEmojiMap.put("/刀", qq_emoji_72);
        textEmojiMap.put("/足球", qq_emoji_73);
        textEmojiMap.put("/瓢虫", qq_emoji_74);
        textEmojiMap.put("/便便", qq_emoji_75);
        textEmojiMap.put("/月亮", qq_emoji_76);
        textEmojiMap.put("/太阳", qq_emoji_77);
        textEmojiMap.put("/礼物", qq_emoji_78);
        textEmojiMap.put("/拥抱", qq_emoji_79);
        textEmojiMap.put("/强", qq_emoji_80);
        textEmojiMap.put("/弱", qq_emoji_81);
        textEmojiMap.put("/握手", qq_emoji_82);
        textEmojiMap.put("/胜利", qq_emoji_83);
        textEmojiMap.put("/抱拳", qq_emoji_84);
        textEmojiMap.put("/勾引", qq_emoji_85);
        textEmojiMap.put("/拳头", qq_emoji_86);
        textEmojiMap.put("/差劲", qq_emoji_87);
        textEmojiMap.put("/爱你", qq_emoji_88);
        textEmojiMap.put("/NO", qq_emoji_89);
        textEmojiMap.put("/OK", qq_emoji_90);
        textEmojiMap.put("/爱情", qq_emoji_91);
        textEmojiMap.put("/飞吻", qq_emoji_92);
        textEmojiMap.put("/跳跳", qq_emoji_93);
        textEmojiMap.put("/发抖", qq_emoji_94);
        textEmojiMap.put("/怄火", qq_emoji_95);
        textEmojiMap.put("/转圈", qq_emoji_96);
        textEmojiMap.put("/磕头", qq_emoji_97);
        textEmojiMap.put("/回头", qq_emoji_98);
        textEmojiMap.put("/跳绳", qq_emoji_99);
        textEmojiMap.put("/挥手", qq_emoji_100);
        textEmojiMap.put("/激动", qq_emoji_101);
        textEmojiMap.put("/街舞", qq_emoji_102);
        textEmojiMap.put("/献吻", qq_emoji_103);
        textEmojiMap.put("/左太极", qq_emoji_104);
        textEmojiMap.put("/右太极", qq_emoji_105);
        // The third text form is slash-colon ASCII shorthand, again mapped to drawables 1 to 105
        // in order. Because case matters in HashMap keys, "/::D" and "/::d" are separate entries
        // with different images.
        textEmojiMap.put("/::)", qq_emoji_1);
        textEmojiMap.put("/::~", qq_emoji_2);
        textEmojiMap.put("/::B", qq_emoji_3);
        textEmojiMap.put("/::|", qq_emoji_4);
        textEmojiMap.put("/:8-)", qq_emoji_5);
        textEmojiMap.put("/::<", qq_emoji_6);
        textEmojiMap.put("/::$", qq_emoji_7);
        textEmojiMap.put("/::X", qq_emoji_8);
        textEmojiMap.put("/::Z", qq_emoji_9);
        textEmojiMap.put("/::'(", qq_emoji_10);
        textEmojiMap.put("/::-|", qq_emoji_11);
        textEmojiMap.put("/::@", qq_emoji_12);
        textEmojiMap.put("/::P", qq_emoji_13);
        textEmojiMap.put("/::D", qq_emoji_14);
        textEmojiMap.put("/::O", qq_emoji_15);
        textEmojiMap.put("/::(", qq_emoji_16);
        textEmojiMap.put("/::+", qq_emoji_17);
        textEmojiMap.put("/:--b", qq_emoji_18);
        textEmojiMap.put("/::Q", qq_emoji_19);
        textEmojiMap.put("/::T", qq_emoji_20);
        textEmojiMap.put("/:,@P", qq_emoji_21);
        textEmojiMap.put("/:,@-D", qq_emoji_22);
        textEmojiMap.put("/::d", qq_emoji_23);
        textEmojiMap.put("/:,@o", qq_emoji_24);
        textEmojiMap.put("/::g", qq_emoji_25);
        textEmojiMap.put("/:|-)", qq_emoji_26);
        textEmojiMap.put("/::!", qq_emoji_27);
        textEmojiMap.put("/::L", qq_emoji_28);
        textEmojiMap.put("/::>", qq_emoji_29);
        textEmojiMap.put("/::,@", qq_emoji_30);
        textEmojiMap.put("/:,@f", qq_emoji_31);
        textEmojiMap.put("/::-S", qq_emoji_32);
        textEmojiMap.put("/:?", qq_emoji_33);
        textEmojiMap.put("/:,@x", qq_emoji_34);
        textEmojiMap.put("/:,@@", qq_emoji_35);
        textEmojiMap.put("/::8", qq_emoji_36);
        textEmojiMap.put("/:,@!", qq_emoji_37);
        textEmojiMap.put("/:!!!", qq_emoji_38);
        textEmojiMap.put("/:xx", qq_emoji_39);
        textEmojiMap.put("/:bye", qq_emoji_40);
        textEmojiMap.put("/:wipe", qq_emoji_41);
        textEmojiMap.put("/:dig", qq_emoji_42);
        textEmojiMap.put("/:handclap", qq_emoji_43);
        textEmojiMap.put("/:&-(", qq_emoji_44);
        textEmojiMap.put("/:B-)", qq_emoji_45);
        textEmojiMap.put("/:<@", qq_emoji_46);
        textEmojiMap.put("/:@>", qq_emoji_47);
        textEmojiMap.put("/::-O", qq_emoji_48);
        textEmojiMap.put("/:>-|", qq_emoji_49);
        textEmojiMap.put("/:P-(", qq_emoji_50);
        textEmojiMap.put("/::'|", qq_emoji_51);
        textEmojiMap.put("/:X-)", qq_emoji_52);
        textEmojiMap.put("/::*", qq_emoji_53);
        textEmojiMap.put("/:@x", qq_emoji_54);
        textEmojiMap.put("/:8*", qq_emoji_55);
        textEmojiMap.put("/:pd", qq_emoji_56);
        textEmojiMap.put("/:<W>", qq_emoji_57);
        textEmojiMap.put("/:beer", qq_emoji_58);
        textEmojiMap.put("/:basketb", qq_emoji_59);
        textEmojiMap.put("/:oo", qq_emoji_60);
        textEmojiMap.put("/:coffee", qq_emoji_61);
        textEmojiMap.put("/:eat", qq_emoji_62);
        textEmojiMap.put("/:pig", qq_emoji_63);
        textEmojiMap.put("/:rose", qq_emoji_64);
        textEmojiMap.put("/:fade", qq_emoji_65);
        textEmojiMap.put("/:showlove", qq_emoji_66);
        textEmojiMap.put("/:heart", qq_emoji_67);
        textEmojiMap.put("/:break", qq_emoji_68);
        textEmojiMap.put("/:cake", qq_emoji_69);
        textEmojiMap.put("/:li", qq_emoji_70);
        textEmojiMap.put("/:bome", qq_emoji_71);
        textEmojiMap.put("/:kn", qq_emoji_72);
        textEmojiMap.put("/:footb", qq_emoji_73);
        textEmojiMap.put("/:ladybug", qq_emoji_74);
        textEmojiMap.put("/:shit", qq_emoji_75);
        textEmojiMap.put("/:moon", qq_emoji_76);
        textEmojiMap.put("/:sun", qq_emoji_77);
        textEmojiMap.put("/:gift", qq_emoji_78);
        textEmojiMap.put("/:hug", qq_emoji_79);
        textEmojiMap.put("/:strong", qq_emoji_80);
        textEmojiMap.put("/:weak", qq_emoji_81);
        textEmojiMap.put("/:share", qq_emoji_82);
        textEmojiMap.put("/:v", qq_emoji_83);
        textEmojiMap.put("/:@)", qq_emoji_84);
        textEmojiMap.put("/:jj", qq_emoji_85);
        textEmojiMap.put("/:@@", qq_emoji_86);
        textEmojiMap.put("/:bad", qq_emoji_87);
        textEmojiMap.put("/:lvu", qq_emoji_88);
        textEmojiMap.put("/:no", qq_emoji_89);
        textEmojiMap.put("/:ok", qq_emoji_90);
        textEmojiMap.put("/:love", qq_emoji_91);
        textEmojiMap.put("/:<L>", qq_emoji_92);
        textEmojiMap.put("/:jump", qq_emoji_93);
        textEmojiMap.put("/:shake", qq_emoji_94);
        textEmojiMap.put("/:<O>", qq_emoji_95);
        textEmojiMap.put("/:circle", qq_emoji_96);
        textEmojiMap.put("/:kotow", qq_emoji_97);
        textEmojiMap.put("/:turn", qq_emoji_98);
        textEmojiMap.put("/:skip", qq_emoji_99);
        textEmojiMap.put("/:oY", qq_emoji_100);
        textEmojiMap.put("/:#-0", qq_emoji_101);
        textEmojiMap.put("/:hiphot", qq_emoji_102);
        textEmojiMap.put("/:kiss", qq_emoji_103);
        textEmojiMap.put("/:<&", qq_emoji_104);
        textEmojiMap.put("/:&>", qq_emoji_105);

        // Code points above U+FFFF occupy two chars (a surrogate pair) in the Spannable. The scan
        // in addEmojiSpans therefore reads whole code points for this table, and a span it adds
        // covers both chars.
        codePointEmojiMap.put(0x1F604, emoji_1f604);
        codePointEmojiMap.put(0x1F637, emoji_1f637);
        codePointEmojiMap.put(0x1F602, emoji_1f602);
        codePointEmojiMap.put(0x1F61D, emoji_1f61d);
        codePointEmojiMap.put(0x1F632, emoji_1f632);
        codePointEmojiMap.put(0x1F633, emoji_1f633);
        codePointEmojiMap.put(0x1F631, emoji_1f631);
        codePointEmojiMap.put(0x1F614, emoji_1f614);
        codePointEmojiMap.put(0x1F609, emoji_1f609);
        codePointEmojiMap.put(0x1F60C, emoji_1f60c);
        codePointEmojiMap.put(0x1F612, emoji_1f612);
        codePointEmojiMap.put(0x1F613, emoji_1f613);
        codePointEmojiMap.put(0x1F60D, emoji_1f60d);
        codePointEmojiMap.put(0x1F47F, emoji_1f47f);
        codePointEmojiMap.put(0x1F44D, emoji_1f44d);
        codePointEmojiMap.put(0x1F44E, emoji_1f44e);
        codePointEmojiMap.put(0x1F44C, emoji_1f44c);
        codePointEmojiMap.put(0x270C, emoji_270c);
        codePointEmojiMap.put(0x1F64F, emoji_1f64f);
        codePointEmojiMap.put(0x1F4A9, emoji_1f4a9);

        // The same faces in the SoftBank private-use codes that older WeChat clients write.
        privateCharEmojiMap.put(0xE415, emoji_1f604);
        // Each value reuses a drawable already keyed in the code point table, so both encodings of
        // an emoji render the same image.
        privateCharEmojiMap.put(0xE40C, emoji_1f637);
        privateCharEmojiMap.put(0xE412, emoji_1f602);
        privateCharEmojiMap.put(0xE409, emoji_1f61d);
        privateCharEmojiMap.put(0xE410, emoji_1f632);
        privateCharEmojiMap.put(0xE40D, emoji_1f633);
        privateCharEmojiMap.put(0xE107, emoji_1f631);
        privateCharEmojiMap.put(0xE403, emoji_1f614);
        privateCharEmojiMap.put(0xE405, emoji_1f609);
        privateCharEmojiMap.put(0xE40A, emoji_1f60c);
        privateCharEmojiMap.put(0xE40E, emoji_1f612);
        privateCharEmojiMap.put(0xE108, emoji_1f613);
        privateCharEmojiMap.put(0xE106, emoji_1f60d);
        privateCharEmojiMap.put(0xE11A, emoji_1f47f);
        privateCharEmojiMap.put(0xE00E, emoji_1f44d);
        privateCharEmojiMap.put(0xE421, emoji_1f44e);
        privateCharEmojiMap.put(0xE420, emoji_1f44c);
        privateCharEmojiMap.put(0xE011, emoji_270c);
        privateCharEmojiMap.put(0xE41D, emoji_1f64f);
        privateCharEmojiMap.put(0xE05A, emoji_1f4a9);
    }

    // True for chars in the private use range U+E000-U+EFFF
    private static boolean isPrivateUseChar(char c) {
        // Shifting right by 12 keeps only the top hex digit of the 16-bit char. For example,
        // 0xE415 >> 12 is 0xE, so it passes, while 0xF000 >> 12 is 0xF, so it fails.
        return (c >> 12) == 0xe;
    }

    /**
     * Returns null when the text is not a key. addEmojiSpans checks for null before it creates a
     * span.
     */
    private static Integer getTextEmojiResId(Context context, String text) {
        return textEmojiMap.get(text);
    }

    /**
     * SparseIntArray.get returns 0 for an absent key, and addEmojiSpans treats 0 as no emoji.
     */
    private static int getCodePointEmojiResId(Context context, int codePoint) {
        return codePointEmojiMap.get(codePoint);
    }

    /**
     * The char widens to an int key. An unknown char returns 0, and the caller then falls back to
     * the code point path.
     */
    private static int getPrivateCharEmojiResId(char c) {
        return privateCharEmojiMap.get(c);
    }

    /**
     * Adds spans in place on spanText, first for regex-matched emoticon text and then for single
     * emoji characters. Text emoticons get size plus 4 and character emoji get size unchanged, so
     * with size 16 a "[微笑]" match gets 20 and a code point emoji gets 16.
     */
    public static void addEmojiSpans(Context context, Spannable spanText, int size) {
        // A null Spannable leaves the method with nothing done. An empty one passes through both
        // passes without adding any span.
        if (spanText == null) {
            return;
        }

        // The length is read once. Setting and removing spans does not change the characters, so
        // it stays valid for both passes.
        final int len = spanText.length();
        // Clearing the old EmojiSpans first keeps repeated calls on the same text from stacking
        // spans. Spans of other types are left untouched.
        for (EmojiSpan span : spanText.getSpans(0, len, EmojiSpan.class)) {
            spanText.removeSpan(span);
        }

        // The regex runs on a plain String copy, and its match offsets are used directly as span
        // offsets on spanText, because both hold the same characters.
        final Matcher m = RegexUtil.matchEmoticons(spanText.toString());
        while (m.find()) {
            // A match only gets an image if its exact text is a table key. Any other match is
            // passed over without a span.
            final Integer resId = getTextEmojiResId(context, m.group());
            final int start = m.start();
            final int end = m.end();
            // The span covers the whole match, from m.start() up to but not including m.end(). For
            // example, "[微笑]" at offset 0 spans chars 0 to 4.
            if (resId != null) {
                spanText.setSpan(new EmojiSpan(context, resId, size + 4), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


        }
        // The second pass moves forward by cplen on each step rather than by 1. This lets a
        // surrogate pair be handled once as one code point instead of as two separate chars.
        for (int idx = 0; idx < len; ) {
            final char c = spanText.charAt(idx);
            // cplen ends at 1 or more on every path: 1 after a private-use match, or
            // Character.charCount of the code point otherwise. The loop therefore always advances.
            int cplen = 0;
            int resId = 0;

            // Private-use chars are checked first and only by single char. A hit sets cplen to 1
            // so the span covers just that char.
            if (isPrivateUseChar(c)) {
                resId = getPrivateCharEmojiResId(c);
                // A private-use char that is not in the table keeps resId 0. The code point path
                // below then handles it like any other char.
                if (resId != 0) {
                    cplen = 1;
                }
            }

            // This branch runs for ordinary chars and for private-use chars with no table entry.
            if (resId == 0) {
                // On a high surrogate followed by a low surrogate, this returns the combined code
                // point and charCount gives 2. For example, U+1F604 at idx spans idx to idx+2.
                final int cp = Character.codePointAt(spanText, idx);
                cplen = Character.charCount(cp);

                // Code points at or below 0xFF are never looked up, so plain ASCII and Latin-1
                // text skips the table.
                if (cp > 0xff) {
                    resId = getCodePointEmojiResId(context, cp);
                }

                if ((resId == 0) && (idx + cplen < len)) {
                    Character.codePointAt(spanText, idx + cplen);
                }
            }

            // Android resource IDs are positive, and the lookups return 0 for a miss, so this
            // check separates a hit from a miss.
            if (resId > 0) {
                spanText.setSpan(new EmojiSpan(context, resId, size), idx, idx + cplen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The index moves to the next unread char, stepping over both halves of a surrogate
            // pair once it has been read as one code point.
            idx += cplen;
        }
    }

}
