/*
 * Mutable record of public fields, with no behaviour of its own.
 */
package com.youzan.weex.config.entities;

public class ZWeexConfig {

    public int id;
    public int pageId;
    public String url;
    public String configParams;
    public String md5;
    public String js;

}
