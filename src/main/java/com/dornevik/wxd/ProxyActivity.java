/*
 * Routes an incoming intent and finishes in every branch without showing its own layout. A
 * logged-out user goes to login, and an unknown_notify extra reopens the main tab. A data URI with
 * the yzgoods scheme opens the distribution goods page for its alias parameter.
 */
package com.dornevik.wxd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornevik.wxd.base.BaseActivity;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.goods.DistributionGoodsWebActivity;
import com.dornevik.wxd.login.NewLoginActivity;
import com.dornevik.wxd.utils.ActivityHelper;
import com.dornevik.wxd.utils.StringUtils;

public class ProxyActivity extends BaseActivity {

	private final String scheme = "yzgoods";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if(!SessionManager.getLoginState()){
			NewLoginActivity.start(this);
			finish();
		}else{
			if(intent.getBooleanExtra("unknown_notify", false)){
				this.openMainTabFromPush();
				finish();
			}else {
				String dataUri = intent.getDataString();
				if (!StringUtils.isEmpty(dataUri)) {
					Uri uri = Uri.parse(dataUri);
					// alias is read before the scheme check and may be null when the URI lacks it;
					// it is passed on unchanged.
					String goodsAlias = uri.getQueryParameter("alias");
					if (scheme.equals(uri.getScheme())) {
						openDistributionGoods(goodsAlias);
					}
				}
				finish();
			}
		}

	}

	// 打开分销商品
	private void openDistributionGoods(String goodsAlias) {
		Intent intent = new Intent(this, DistributionGoodsWebActivity.class);
		intent.putExtra("goods_alias", goodsAlias);
		intent.putExtra("from_web", true);
		startActivity(intent);
	}

	private void openMainTabFromPush() {
		ActivityHelper.cancelNotification(this, 16);
		Intent intent = new Intent(this, TabMainActivity.class);
		intent.putExtra("from_push", true);
		intent.putExtra("create_tab_main", false);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing TabMainActivity in the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
}
