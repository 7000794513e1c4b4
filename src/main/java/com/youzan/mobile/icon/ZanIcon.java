/*
 * Lists the glyphs of the icon font as enum constants for the Icon interface and pairs each
 * constant with its character in the font. getKey derives each icon's key from the constant name,
 * so renaming a constant changes the key used to look it up.
 */
package com.youzan.mobile.icon;

import com.youzan.mobile.iconify.Icon;

public enum ZanIcon implements Icon {
    zicon_shop_o('\ue800'),
    zicon_shop('\ue801'),
    zicon_customer_o('\ue802'),
    zicon_customer('\ue803'),
    zicon_marketing_o('\ue804'),
    zicon_marketing('\ue805'),
    zicon_more_o('\ue806'),
    zicon_more('\ue807'),
    zicon_up_shelf('\ue808'),
    zicon_down_shelf('\ue809'),
    zicon_error_o('\ue80a'),
    zicon_error('\ue80b'),
    zicon_qrcode('\ue80c'),
    zicon_check('\ue80d'),
    zicon_close('\ue80e'),
    zicon_close_circle_o('\ue80f'),
    zicon_close_circle('\ue810'),
    zicon_edit('\ue811'),
    zicon_check_circle_o('\ue812'),
    zicon_check_circle('\ue813'),
    zicon_help_circle_o('\ue814'),
    zicon_help_circle('\ue815'),
    zicon_info_circle_o('\ue816'),
    zicon_info_circle('\ue817'),
    zicon_female_o('\ue818'),
    zicon_male('\ue819'),
    zicon_caret_up('\ue81a'),
    zicon_caret_dowm('\ue81b'),
    zicon_ascend('\ue81c'),
    zicon_descend('\ue81d'),
    zicon_search('\ue81e'),
    zicon_share('\ue81f'),
    zicon_show_more('\ue820'),
    zicon_scan('\ue821'),
    ziocn_preview('\ue822'),
    zicon_dustbin('\ue823'),
    zicon_group('\ue824'),
    zicon_clock('\ue825'),
    zicon_plus('\ue826'),
    zicon_plus_circle_o('\ue827'),
    zicon_circle_o('\ue828'),
    zicon_arrow_down('\ue829'),
    zicon_arrow_up('\ue82a'),
    zicon_arrow_left('\ue82b'),
    zicon_arrow_right('\ue82c'),
    zicon_delete_circle_o('\ue82d'),
    zicon_delete_circle('\ue82e')
    ;

    /**
     * The glyph's code point in the font file, returned unchanged by getCharacter.
     */
    char character;

    ZanIcon(char character) {
        this.character = character;
    }

    @Override
    public String getKey() {
        // Underscores become hyphens, so zicon_close_circle_o gives "zicon-close-circle-o" and
        // ziocn_preview gives "ziocn-preview".
        return name().replace('_','-');
    }

    @Override
    public char getCharacter() {
        return character;
    }


}
