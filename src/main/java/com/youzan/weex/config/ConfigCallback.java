package com.youzan.weex.config;

import com.youzan.weex.config.entities.ZWeexConfig;

/**
 * Description:
 * 1.请求配置回调
 * 2.其中包含了状态码、配置实体以及js
 * 3.status:
 *  (1)-1：未找到配置
 *  (2)-2：配置为空，未初始化或者初始化失败
 *  (3)-4：js 下载失败
 *  (4) 0：js 从内存缓存中加载
 *  (5) 1：js 从本地文件或 assets 中加载
 *  (6) 2：js 从网络加载（md5 校验不通过时 js 为空）
 */

public interface ConfigCallback {
    /**
     * status uses the codes above; js is "" whenever status is negative or the md5 check fails.
     */
    void onConfigLoaded(ZWeexConfig config, String js, int status);
}
