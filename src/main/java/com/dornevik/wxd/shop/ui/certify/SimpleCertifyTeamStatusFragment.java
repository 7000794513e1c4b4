/*
 * Shows a fixed "certification waiting" screen. onCreateView reuses a view from the base class if
 * it gives one, and otherwise inflates the layout. onViewCreated then binds the title and hint,
 * sets the waiting text and colors the link phrase inside the hint. Tapping anywhere on the hint
 * opens the feature URL.
 */
package com.dornevik.wxd.shop.ui.certify;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;

public class SimpleCertifyTeamStatusFragment extends BaseFragment {

    public static SimpleCertifyTeamStatusFragment newInstance() {
        SimpleCertifyTeamStatusFragment instance = new SimpleCertifyTeamStatusFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is used as it is, and the layout is inflated only
        // when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_simple_certify_status, container,false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews needs rootView, which onCreateView sets, so it runs here and not in onCreate.
        bindViews();
    }

    TextView hintView;
    TextView titleView;
    private View rootView;
    public void bindViews() {
        hintView = (TextView) rootView.findViewById(R.id.hint);
        titleView = (TextView) rootView.findViewById(R.id.title);

        showWaitingStatus();
    }

    void showWaitingStatus() {
        Resources resources = getResources();
        final String linkText = resources.getString(R.string.text_bbs);
        titleView.setText(R.string.title_certify_waiting);
        String hintText = resources.getString(R.string.hint_certify_waiting);
        // The span covers the first occurrence of the link text. For example, with the hint "see
        // forum now" and the link "forum", start is 4 and end is 4 + 5 = 9.
        hintView.setText(buildHighlightedHint(hintText.indexOf(linkText),
                hintText.indexOf(linkText) + linkText.length(), hintText));
        // The listener is on the whole hint view, not only on the colored part.
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebRouter.openUrl(getContext(), ShopModule.getFeatureUrl());

            }
        });
    }

    private SpannableString buildHighlightedHint(int start, int end, String hint) {
        SpannableString content = new SpannableString(hint);
        Resources resources = getActivity().getResources();
        content.setSpan(new ForegroundColorSpan(resources.getColor(R.color.font_link)),
                start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }


}
