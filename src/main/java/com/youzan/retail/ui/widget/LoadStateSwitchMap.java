/*
 * Lookup table from each SmartRefreshLayout RefreshState ordinal to a switch case number, covering
 * the load-more states plus None and Refreshing: None 1, PullUpToLoad 2, Loading 3, LoadReleased
 * 4, ReleaseToLoad 5, Refreshing 6. A state not listed, such as the pull-down states, keeps 0 and
 * so matches no numbered case.
 */
package com.youzan.retail.ui.widget;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public final class LoadStateSwitchMap {
    public static final int[] $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.None.ordinal()] = 1;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.PullUpToLoad.ordinal()] = 2;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.Loading.ordinal()] = 3;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.LoadReleased.ordinal()] = 4;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.ReleaseToLoad.ordinal()] = 5;
        $SwitchMap$com$scwang$smartrefresh$layout$constant$RefreshState[RefreshState.Refreshing.ordinal()] = 6;
    }
}
