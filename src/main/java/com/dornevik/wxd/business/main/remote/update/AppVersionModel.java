/*
 * Carries a version-check result in public fields; isForcible treats an unusable current version
 * the same as a mandatory upgrade, so either flag forces the update.
 */
package com.dornevik.wxd.business.main.remote.update;

import android.support.annotation.Keep;

@Keep
public class AppVersionModel {

    public boolean is_valid;//是否可用
    public boolean need_upgrade;//是否需要升级
    public boolean must_upgrade;//是否强制升级
    public String version;//最新可用版本号
    public String title;//版本信息标题
    public String content;//版本信息内容
    public String download;//版本下载地址

    public boolean isForcible(){
        return !is_valid || must_upgrade;
    }

}
