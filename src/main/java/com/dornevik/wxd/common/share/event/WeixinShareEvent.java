package com.dornevik.wxd.common.share.event;

/**
 * Posted on the EventBus when a WeChat share came back and the chosen channel should share again.
 */
public class WeixinShareEvent {
}
