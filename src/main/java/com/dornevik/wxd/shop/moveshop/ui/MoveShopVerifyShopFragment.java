/*
 * Lets the user enter an item id and sends it with the captcha from the fragment's arguments to be
 * verified. The API is created once on attach. Once the view exists, the text and dot of both step
 * indicators are marked selected. submitVerify then sends the request, and on a successful reply
 * it hides the host activity's single menu item and replaces this fragment in R.id.content with
 * the in-progress screen.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.moveshop.api.MoveShopApi;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import rx.functions.Action1;
import rx.functions.Func1;

public class MoveShopVerifyShopFragment extends BaseFragment {

    /**
     * Created on the first attach and kept across later attaches, since it is only built while
     * still null.
     */
    MoveShopApi api;

    View copyCaptchaText;
    View copyCaptchaDot;
    View verifyShopText;
    View verifyShopDot;
    EditText itemIdInput;

    /**
     * The bundle must carry the "captcha" string that submitVerify reads, because getArguments()
     * is used there without a null check.
     */
    public static MoveShopVerifyShopFragment newInstance(Bundle bundle) {
        MoveShopVerifyShopFragment fragment = new MoveShopVerifyShopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (api == null) {
            api = ServiceProvider.create(MoveShopApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        copyCaptchaText = view.findViewById(R.id.tv_copy_captcha);
        copyCaptchaDot = view.findViewById(R.id.dot_copy_captcha);
        verifyShopText = view.findViewById(R.id.tv_verify_shop);
        verifyShopDot = view.findViewById(R.id.dot_verify_moveshop);
        itemIdInput = (EditText) view.findViewById(R.id.et_item_id);

        // The text and dot of both steps are set selected together, so the layout shows the
        // copy-captcha and verify steps as reached.
        copyCaptchaText.setSelected(true);
        copyCaptchaDot.setSelected(true);
        verifyShopText.setSelected(true);
        verifyShopDot.setSelected(true);
    }

    public void submitVerify() {
        final String captcha = getArguments().getString("captcha");
        String itemId = VdsAgent.trackEditTextSilent(itemIdInput).toString();
        // Empty input stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(itemId)) {
            ToastUtils2.showToast(R.string.required_item_id);
            return;
        }
        // The reply is unwrapped to its inner response. A reply whose success is false leaves the
        // screen unchanged with no message, while a thrown error shows the network-error toast.
        api.verifyShop(captcha, itemId)
                .compose(new ErrorHandlingTransformer<SuccessOrNotResponse>(getActivity()))
                .map(new Func1<SuccessOrNotResponse, SuccessOrNotResponse.Response>() {
                    @Override
                    public SuccessOrNotResponse.Response call(SuccessOrNotResponse response) {
                        return response.response;
                    }
                })
                .subscribe(new Action1<SuccessOrNotResponse.Response>() {
                       @Override
                       public void call(SuccessOrNotResponse.Response response) {
                           if (response.success) {
                               // That view is in the activity's action bar, not in this fragment's
                               // layout, so it is looked up through getActivity().
                               getActivity().findViewById(R.id.actionbar_single_menu_item_text)
                                       .setVisibility(View.GONE);
                               // replace removes this fragment from R.id.content, and with no
                               // addToBackStack call, back does not return to it.
                               getFragmentManager().beginTransaction()
                                       .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                                       .replace(R.id.content, MoveShopInProgressFragment.newInstance())
                                       .commit();
                           }
                       }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils2.showToast(R.string.net_error);
                    }
                });
    }
}
