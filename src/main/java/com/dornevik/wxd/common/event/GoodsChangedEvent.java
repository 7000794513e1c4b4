package com.dornevik.wxd.common.event;

/**
 * Posted when the shop's goods may have changed, so that goods lists reload.
 */
public class GoodsChangedEvent {
}
