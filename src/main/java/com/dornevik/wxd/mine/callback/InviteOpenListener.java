package com.dornevik.wxd.mine.callback;

/**
 * Callback carrying the result of the distributor-invite open check.
 */
public interface InviteOpenListener {
    /**
     * 获取是否可开通权限通知
     *
     * @param isOpen 是否可开通
     */
    void getInviteOpen(Boolean isOpen);
}
