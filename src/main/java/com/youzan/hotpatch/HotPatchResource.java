package com.youzan.hotpatch;

import com.dornevik.wxd.R;

/**
 * Resource ids of this library, by the names its classes use.
 */
public final class HotPatchResource {

    public static final class Id {
        public static final int btCleanPatchReStart = R.id.btCleanPatchReStart;
        public static final int btPatch = R.id.btPatch;
        public static final int btReStart = R.id.btReStart;
        public static final int ll_load = R.id.ll_load;
        public static final int ll_patch = R.id.ll_patch;
        public static final int tvLoadResult = R.id.tvLoadResult;
        public static final int tvPatchResult = R.id.tvPatchResult;
    }

    public static final class IdRes {
        public static final int rvPatchInfo = R.id.rvPatchInfo;
        public static final int toolbar = R.id.toolbar;
        public static final int tvKey = R.id.tvKey;
        public static final int tvValue = R.id.tvValue;
    }

    public static final class Layout2 {
        public static final int activity_patch = R.layout.activity_patch;
    }

    public static final class LayoutRes {
        public static final int activity_patch_info = R.layout.activity_patch_info;
        public static final int item_patch_info = R.layout.item_patch_info;
    }

    public static final class StringRes {
        public static final int hot_patch_info = R.string.hot_patch_info;
    }

}
