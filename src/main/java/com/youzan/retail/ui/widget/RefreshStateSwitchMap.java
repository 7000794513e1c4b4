/*
 * Lookup table from each RefreshState ordinal to a switch case number, covering the pull-down
 * refresh states: None 1, PullDownToRefresh 2, Refreshing 3, RefreshReleased 4, ReleaseToRefresh
 * 5, ReleaseToTwoLevel 6, Loading 7. A state not listed, such as PullUpToLoad, keeps 0 and so
 * matches no numbered case.
 */
package com.youzan.retail.ui.widget;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public final class RefreshStateSwitchMap {
    public static final int[] $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.None.ordinal()] = 1;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.PullDownToRefresh.ordinal()] = 2;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.Refreshing.ordinal()] = 3;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.RefreshReleased.ordinal()] = 4;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.ReleaseToRefresh.ordinal()] = 5;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.ReleaseToTwoLevel.ordinal()] = 6;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.Loading.ordinal()] = 7;
    }
}
