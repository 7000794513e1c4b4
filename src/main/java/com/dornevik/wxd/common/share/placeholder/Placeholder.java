package com.dornevik.wxd.common.share.placeholder;

/**
 * 空类，没有成员。
 */
public class Placeholder {
}
