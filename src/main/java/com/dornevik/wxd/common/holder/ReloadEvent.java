/*
 * Empty class with no fields or behaviour; only its type matters.
 */
package com.dornevik.wxd.common.holder;

public class ReloadEvent {
}
