// A plain stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
