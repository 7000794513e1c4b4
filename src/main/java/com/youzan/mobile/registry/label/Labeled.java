/*
 * Contract for objects that report a text label through getLabel.
 */
package com.youzan.mobile.registry.label;

public interface Labeled {
    String getLabel();
}
