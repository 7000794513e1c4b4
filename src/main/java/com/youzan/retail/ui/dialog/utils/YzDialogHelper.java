/*
 * DialogFragment that shows either an inflated layout or, when layoutId is -1, a plain AlertDialog
 * with one dismissing button, and then hands the view to a matching DialogController. onCreate
 * restores the layoutId and parentId written by onSaveInstanceState. onCreateDialog and
 * onCreateView then build the dialog and its content, notify the ready listener, and call
 * attachPresenter. attachPresenter finds the controller by parentId and adopts its dismiss
 * listener. saveInProgress is set on save and cleared in onCreate and onStart, so dismissals
 * caused by saving never reach that listener.
 */
package com.youzan.retail.ui.dialog.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.dialog.listener.OnDialogReadyListener;
import com.youzan.retail.ui.dialog.listener.OnDismissedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class YzDialogHelper extends DialogFragment {
    /**
     * -1 selects the AlertDialog path in both onCreateDialog and onCreateView. Any other value is
     * inflated as a layout resource.
     */
    private int layoutId;
    private DialogController presenter;
    private AlertDialog alertDialog;
    private View layoutView;
    private int themeResId;
    private boolean saveInProgress;
    private int animationRes;
    private OnDismissedListener dismissListener;
    private OnDialogReadyListener dialogReadyListener;
    /**
     * Compared with each controller's toString to pick the presenter. It is saved with layoutId so
     * the match can be repeated after recreation.
     */
    private String parentId;
    private HashMap cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        //可以设定一个空页面 layoutId 设置成-1
            if (this.layoutId == -1) {
            if (this.dialogReadyListener != null) {
                this.dialogReadyListener.onDialogReady((Dialog) this.getDialog());
            }

            this.attachPresenter((View) null);
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            //设置了动画资源时应用窗口动画
            if (this.animationRes != 0) {
                // The animation goes on the dialog's window. A missing window throws before
                // anything is inflated.
                Dialog dialog = this.getDialog();

                Window window = dialog.getWindow();
                if (window == null) {
                    throw new NullPointerException();
                }

                window.setWindowAnimations(this.animationRes);
            }

            //加载布局
            this.layoutView = inflater.inflate(this.layoutId,null);

            // The listener gets the dialog before the controller binds, so it can adjust the
            // window first.
            if (this.dialogReadyListener != null) {
                this.dialogReadyListener.onDialogReady((Dialog)this.getDialog());
            }

            this.attachPresenter(this.layoutView);
            view = this.layoutView;
        }

        return view;
    }

    //给比如:Alert 进行一些弹出框的页面的布置
    //相当于预设好了页面
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
       if (this.layoutId == -1) {
           FragmentActivity fragmentActivity = this.getActivity();
           if (fragmentActivity == null) {
               throw new NullPointerException();
           }

           // The builder uses the theme recorded by setStyle, and its only button dismisses this
           // fragment.
           AlertDialog.Builder builder = (new AlertDialog.Builder(fragmentActivity, this.themeResId)).setTitle("").setMessage("").setPositiveButton("", (new DialogInterface.OnClickListener() {
               @Override
               @Instrumented
               public final void onClick(DialogInterface dialogInterface, int which) {

                   // Reports the click to the GrowingIO agent before dismissing.
                   VdsAgent.onClick(this, dialogInterface, which);
                   YzDialogHelper.this.dismiss();
               }
           }));
           this.alertDialog = builder.create();

           dialog = (Dialog)this.alertDialog;
       } else {
           dialog = super.onCreateDialog(savedInstanceState);
       }

       return dialog;
   }

   @Override
   public void show(FragmentManager manager,String tag) {
        // Committing with state loss allowed avoids an exception after onSaveInstanceState. Any
        // IllegalStateException from the manager is printed, and the dialog is then not shown.
        try {
           FragmentTransaction transaction = manager.beginTransaction();
           transaction.add(this, tag);
           transaction.commitAllowingStateLoss();
       } catch (IllegalStateException e) {
           e.printStackTrace();
       }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
       // With no dialog, showsDialog is turned off so super does not try to put the view into a
       // missing dialog.
       Dialog recoverableState = this.getDialog() ;
       if (recoverableState == null) {
           this.setShowsDialog(false);
       }

       super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
        // Only layoutId and parentId come back. The presenter and dismiss listener are found again
        // when attachPresenter runs for the new view.
        if (savedInstanceState != null) {
           this.layoutId = savedInstanceState.getInt("layoutId");
           this.parentId = savedInstanceState.getString("parentId");
           this.saveInProgress = false;
        }

       super.onCreate(savedInstanceState);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
       outState.putInt("layoutId",this.layoutId);
       outState.putString("parentId",this.parentId);
       // Marks a dismissal caused by saving state so that onDismiss does not report it to the
       // listener; onCreate clears it after restore and onStart clears it on return.
       this.saveInProgress = true;
       super.onSaveInstanceState(outState);
   }

   @Override
   public void onStart() {
       this.saveInProgress = false;
       super.onStart();
   }

   private final void attachPresenter(View view) {
       // Iterates a copy, so changes to the shared list made during bindView cannot disturb the
       // loop.
       List<DialogController> instances = new ArrayList<>(DialogController.Companion.getInstances());
       // The context is cast to FragmentActivity. Any other context type throws
       // ClassCastException.
       DialogController.Companion.setActivity((FragmentActivity) this.getContext());

        for (DialogController dialogInstance : instances) {
           dialogInstance.setActivity((FragmentActivity) this.getContext());
           // Every match is bound in turn. With duplicate matches, the last one becomes the
           // presenter and supplies the dismiss listener.
           if (dialogInstance.toString().equals(this.parentId)) {
               this.presenter = dialogInstance;
               this.presenter.setHelper(this);

               if (view == null) {
                   throw new NullPointerException();
               }

               this.presenter.bindView(view);
               // Runs after bindView and only fills styles still null.
               this.presenter.initStyles();
               this.dismissListener = dialogInstance.getDismissListener();

           }
        }

   }

   @Override
   public void onDismiss(DialogInterface dialog) {
       super.onDismiss(dialog);
        // Dismissals triggered while state is being saved are not reported.
        if (this.dismissListener != null && !this.saveInProgress) {
           this.dismissListener.onDismissed();
        }

   }

   @Override
   public void dismiss() {
       // Exceptions from dismissing, such as a commit after state was saved, are ignored.
       try {
           super.dismiss();
       } catch (Exception e) {
       }
   }

    @Override
    public void setStyle(int style, int theme) {
        // Kept for the AlertDialog builder in onCreateDialog.
        this.themeResId = theme;
        super.setStyle(style, theme);
    }

    public void clearCache() {
       if (cache != null) {
           cache.clear();
        }
    }

   @Override
   public void onDestroyView() {
       super.onDestroyView();
       // The cache is cleared each time the view is torn down. A null cache is skipped.
       this.clearCache();
   }
}
