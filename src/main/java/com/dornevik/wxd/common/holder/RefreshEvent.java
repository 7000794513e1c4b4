/*
 * Empty deprecated class with no fields or behaviour at all.
 */
package com.dornevik.wxd.common.holder;

@Deprecated
public class RefreshEvent {
}
