/*
 * Shows a picture-source chooser without a view of its own and starts ImagePickerActivity from the
 * host activity with the caller's requestCode. With a demo image resource it builds a custom
 * dialog with title, demo image and three buttons; otherwise it builds a two-item list dialog. The
 * dialog is built in onActivityCreated and shown in onStart only once camera and storage
 * permissions are held; missing permissions are requested first. Both click handlers remove the
 * fragment after any choice, as do a cancelled dialog and a permission denial, so one instance
 * serves a single choice.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.ArrayList;
import java.util.List;

public class PicChooseFragment extends BaseFragment implements DialogInterface.OnClickListener, View.OnClickListener, PermissionCallbacks {
    /**
     * -1 selects the plain list dialog in createDialog; any other value is used as a drawable
     * resource.
     */
    private int demoImageRes;

    private TextView titleView;
    private Button cancelButton;
    private Button takePhotoButton;
    private Button openGalleryButton;
    private ImageView demoImage;
    private String title;
    private int maxCount;
    private int requestCode;
    /**
     * Built in onActivityCreated, shown in onStart, hidden in onStop and dismissed and cleared in
     * onDestroyView.
     */
    private Dialog dialog;
    private Activity activity;
    private final List<String> menuItems = new ArrayList<>();
    /**
     * When one of these three is null the click handlers fall back to the built-in actions below;
     * the cancel button then only removes the fragment.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener takePhotoListener;
    private View.OnClickListener galleryListener;

    /**
     * Passed to the picker so that earlier picks count against maxCount and come back first in the
     * result.
     */
    private final ArrayList<String> selectedItems = new ArrayList<>();
    private String selectCriteria;

    private final View.OnClickListener takePhotoAction = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onTakePhoto();
        }
    };


    private final View.OnClickListener galleryAction = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onSelectFromAlbum();
        }
    };

    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 1;

    /**
     * The values are set directly on the new instance rather than through an arguments Bundle.
     */
    public static PicChooseFragment newInstance(int demoImageRes, String title, String selectCriteria,
                                                int requestCode) {
        PicChooseFragment fragment = new PicChooseFragment();
        fragment.demoImageRes = demoImageRes;
        fragment.title = title;
        fragment.requestCode = requestCode;
        fragment.selectCriteria = selectCriteria;
        return fragment;
    }

    /**
     * A default of one picture, and the list dialog unless newInstance sets an image.
     */
    public PicChooseFragment() {
        demoImageRes = -1;
        maxCount = 1;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Appends without removing duplicates; call it before the gallery is opened.
     */
    public void addSelectedItems(List<String> items) {
        selectedItems.addAll(items);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An earlier dialog is dismissed first so that two are never left attached to the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = createDialog(savedInstanceState);
        dialog.setOwnerActivity(getActivity());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                removeFragment();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // If permissions are missing they are requested instead, and the dialog is not shown now.
        if (checkPermissions()) {
            showDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            // Hidden rather than dismissed, so the next onStart can show the same dialog again.
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that showDialog and onStop skip it after the view is gone.
            dialog = null;
        }
    }

    @AfterPermissionGranted(value = 1)
    private void showDialog() {
        if (dialog != null) {
            VdsAgent.showDialog(dialog);
        }
    }

    private Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        // The custom layout is used only when an image resource was supplied; each button routes
        // to onClick(View).
        if (demoImageRes != -1) {
            LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.fragment_pic_choose, null);

            titleView = (TextView) dialogView.findViewById(R.id.dlg_add_pic_title);
            cancelButton = (Button) dialogView.findViewById(R.id.dlg_add_pic_button_cancel);
            takePhotoButton = (Button) dialogView.findViewById(R.id.dlg_add_pic_button_take_photo);
            openGalleryButton = (Button) dialogView.findViewById(R.id.dlg_add_pic_button_open_gallery);
            demoImage = (ImageView) dialogView.findViewById(R.id.dlg_add_pic_demo_image);
            final View titleContainer = dialogView.findViewById(R.id.title_container);
            demoImage.setImageResource(demoImageRes);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleContainer.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.GONE);
            }

            cancelButton.setOnClickListener(this);
            openGalleryButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);

            dialog = DialogUtils.createCustomDialog(activity, dialogView);
        } else {
            menuItems.clear();
            menuItems.add(getString(R.string.take_photo));
            menuItems.add(getString(R.string.select_from_album));

            // Its items are resolved strings, matched against the same resources in
            // onClick(DialogInterface, int).
            dialog = DialogUtils.createListDialog(activity, menuItems, this);
        }

        return dialog;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any button removes the fragment afterwards at the end of this method, including a cancel
        // with no listener.
        if (v == cancelButton) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v == takePhotoButton) {
            if (takePhotoListener != null) {
                takePhotoListener.onClick(v);
            } else {
                takePhotoAction.onClick(v);
            }
        } else if (v == openGalleryButton) {
            if (galleryListener != null) {
                galleryListener.onClick(v);
            } else {
                galleryAction.onClick(v);
            }
        }
        removeFragment();
    }

    private void removeFragment() {
        // commitAllowingStateLoss allows removal after the activity has saved its state; a plain
        // commit would throw IllegalStateException there.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(PicChooseFragment.this);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void onTakePhoto() {
        // Both ratios are 1, so ImagePickerActivity sends the photo through a square crop before
        // returning it.
        ImagePickerActivity.takePhoto(activity, new ImagePickerActivity.PickerOptions()
                .setXRatio(1)
                .setYRatio(1), requestCode);
        removeFragment();
    }

    private void onSelectFromAlbum() {
        // The limit is reduced by the items already chosen: with the default maxCount 1 and one
        // item chosen, the picker gets max_pic_num 0.
        ImagePickerActivity.select(activity, new ImagePickerActivity.PickerOptions()
                .setSelectedItems(selectedItems)
                .setMaxCount(maxCount)
                .setXRatio(1)
                .setYRatio(1), requestCode);

        removeFragment();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkPermissions() {
        // All three permissions are needed before the dialog appears, even though each choice uses
        // only some of them.
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!ZanPermissions.hasPermissions(activity, perms)) {
            ZanPermissions.requestPermissions(this, REQUEST_CODE_EXTERNAL_STORAGE, perms);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> listPermission) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> listPermission) {
        // When the check returns false the fragment is removed at once; otherwise the dialog it
        // shows removes the fragment on either button.
        if (!ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.settings, R.string.cancel, listPermission, new RationaleCallbacks() {
                    @Override
                    public void onRationalePositive() {
                        removeFragment();
                    }

                    @Override
                    public void onRationaleNegative() {
                        removeFragment();
                    }
                })) {
            removeFragment();
        }
    }

    @Instrumented
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        VdsAgent.onClick(this, dialogInterface, which);
        // An index past the items only removes the fragment.
        if (which >= menuItems.size()) {
            removeFragment();
        } else {
            // The choice is matched by the item's text, not its index, so it still works if the
            // list order changes.
            if (getString(R.string.take_photo).equals(menuItems.get(which))) {
                if (takePhotoListener != null) {
                    takePhotoListener.onClick(getView());
                } else {
                    takePhotoAction.onClick(getView());
                }
            } else if (getString(R.string.select_from_album).equals(menuItems.get(which))) {
                if (galleryListener != null) {
                    galleryListener.onClick(getView());
                } else {
                    galleryAction.onClick(getView());
                }
            }
            removeFragment();
        }
    }

    public void show(Activity activity) {
        FragmentManager fragmentManager = ((AppCompatActivity) activity)
                .getSupportFragmentManager();

        // Any earlier instance under the same tag is removed in the same transaction, so only one
        // chooser is attached at a time.
        Fragment prev = fragmentManager.findFragmentByTag(getLogTag());
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.add(this, this.getLogTag());
        fragmentTransaction.commit();
    }

}
