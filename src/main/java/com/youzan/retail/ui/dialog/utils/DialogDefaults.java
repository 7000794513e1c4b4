/*
 * Process-wide default styles and config, read by DialogController.initStyles through the single
 * INSTANCE. Every getter returns a static field, so all controllers read the same values. A null
 * result leaves that controller field to be filled by a later initStyles call.
 */
package com.youzan.retail.ui.dialog.utils;

public final class DialogDefaults {

    private static DialogTextInfo titleStyle;
    private static DialogTextInfo messageStyle;
    private static DialogTextInfo buttonStyle;
    private static boolean titleEnabled = true;
    private static boolean messageEnabled = true;

    public final DialogTextInfo getTitleStyle() {
        return DialogDefaults.titleStyle;
    }

    public final DialogTextInfo getMessageStyle() {
        return DialogDefaults.messageStyle;
    }

    public final DialogTextInfo getButtonStyle() {
        return DialogDefaults.buttonStyle;
    }

    //全局配置
    public final DialogConfig getConfig() {
        return DialogDefaults.config;
    }

    public final DialogTextInfo getCancelStyle() {
        return DialogDefaults.cancelStyle;
    }

    private static DialogTextInfo cancelStyle;
    private static DialogConfig config;

    public final static DialogDefaults INSTANCE = new DialogDefaults();

    private DialogDefaults() {
    }

}
