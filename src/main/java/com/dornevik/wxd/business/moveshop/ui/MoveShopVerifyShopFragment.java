/*
 * Takes an item id typed by the user and sends it, with the captcha from the fragment arguments,
 * to verifyShop. MoveShopActivity calls submitItemId when its verify button is tapped. On a
 * successful result it hides that button in the host activity and replaces itself in R.id.content
 * with MoveShopVerifiedFragment.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.moveshop.api.MoveShopApi;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.youzan.mobile.account.remote.response.BooleanResponse;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;
import retrofit2.Retrofit;

public class MoveShopVerifyShopFragment extends BaseFragment {

    @BindView(R.id.et_item_id)
    EditText editTextItemId;
    @BindViews({
            R.id.tv_copy_captcha,
            R.id.dot_copy_captcha,
            R.id.tv_verify_shop,
            R.id.dot_verify_moveshop})
    List<View> stepViews;

    MoveShopApi shopApi;

    @Inject
    Retrofit retrofit;

    public static MoveShopVerifyShopFragment newInstance(Bundle arguments) {
        MoveShopVerifyShopFragment fragment = new MoveShopVerifyShopFragment();
        // MoveShopActivity passes in a Bundle that it fills with the captcha before showing this
        // fragment.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes before the retrofit.create call that builds shopApi once per instance.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (shopApi == null) {
            shopApi = retrofit.create(MoveShopApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // All four views are selected, which marks both the copy step and the verify step.
        ButterKnife.apply(stepViews, new ButterKnife.Action<View>() {
            @Override
            public void apply(View view, int index) {
                view.setSelected(true);
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void submitItemId() {
        // Null if no captcha was put into the arguments.
        String captcha = getArguments().getString("captcha");
        String itemId = editTextItemId.getText().toString();
        // An empty id shows a toast and sends nothing. Text of only spaces is not empty, so it is
        // sent.
        if (TextUtils.isEmpty(itemId)) {
            ToastUtils2.show(R.string.required_item_id);
        } else {
            // The response is mapped to its Result, and failures show the network-error toast.
            shopApi.verifyShop(captcha, itemId)
                    .a(new RemoteTransformer(getActivity()))
                    .b((BooleanResponse response) -> response.response)
                    .a(this::onVerifyResult, throwable -> ToastUtils2.show(R.string.net_error));
        }
    }

    void onVerifyResult(BooleanResponse.Result result) {
        // A result that is not a success changes nothing on screen.
        if (result.isSuccess) {
            // This reaches into the host activity's action bar, so it assumes the activity
            // contains that view.
            getActivity().findViewById(R.id.actionbar_single_menu_item_text).setVisibility(View.GONE);
            getFragmentManager().beginTransaction().setCustomAnimations(
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.content, MoveShopVerifiedFragment.newInstance()).commit();
        }
    }
}
