/*
 * Shows the official certification panel, switching between an uncertified state with a message
 * and a title carrying an inline icon, and a certified state that names the company and shows a
 * rename button and a rename notice. bindViews looks up the views once and starts in the
 * uncertified state. updateState can then be called again whenever the status is known.
 */
package com.dornevik.wxd.shop.certify;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.shop.R;

public class CertifyOfficialView extends CertifyPanel {
    public ViewGroup officialLayout;
    public TextView renameButton;
    private TextView titleView;
    private TextView toastView;
    private TextView renameToastView;
    private Activity activity;

    public CertifyOfficialView(Activity activity) {
        this.activity = activity;
    }


    public void bindViews(View parent) {
        if (!getInitialized()) {
            officialLayout = (ViewGroup) parent.findViewById(R.id.certify_type_official_layout);
            renameButton = (TextView) parent.findViewById(R.id.btn_rename);
            titleView = (TextView) parent.findViewById(R.id.official_certification_title);
            toastView = (TextView) parent.findViewById(R.id.official_certification_toast);
            renameToastView = (TextView) parent.findViewById(R.id.official_certification_rename_toast);
            // The icon is embedded as an HTML img whose src is the drawable's resource id in
            // decimal; the ImageGetter parses that number back and returns the drawable with
            // bounds set to its intrinsic size, since a drawable without bounds is not drawn.
            titleView.setText(Html.fromHtml(activity.getString(R.string.certify_official_title, "<img src='" + R.drawable.official + "'/>"), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);

                    Drawable drawable = activity.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));
            // Must come after the views are found, since updateState writes to them.
            updateState(false, null);
            setInitialized(true);
        }
    }

    public void setRenameClickListener(View.OnClickListener onClickListener) {
        renameButton.setOnClickListener(onClickListener);
    }

    /**
     * companyName is read only when certificated is true, so null is fine otherwise; the title and
     * the rename views are always shown in opposite states.
     */
    public void updateState(boolean certificated, String companyName) {
        renameButton.setVisibility(certificated ? View.VISIBLE : View.GONE);

        if (certificated) {
            toastView.setText(activity.getString(R.string.certify_official_toast, companyName));
        } else {
            toastView.setText(R.string.certify_official_message);
        }
        renameToastView.setVisibility(certificated ? View.VISIBLE : View.GONE);
        titleView.setVisibility(certificated ? View.GONE : View.VISIBLE);
    }
}
