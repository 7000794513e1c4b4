/*
 * Base activity that replaces the support action bar with a YZNavigationBar found in the inflated
 * layout. It wires the bar's back button to onBackPressed and its close button to finish.
 * Subclasses must call setContentView before the bar exists; until then the title setters do
 * nothing because the field is still null. Slide transitions are applied on entry and again on
 * finish.
 */
package com.youzan.mobile.privacypolicytool.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.wxd.R;
import com.youzan.retail.ui.widget.YZNavigationBar;

public class BackableActivity extends AppCompatActivity {

   /**
    * Stays null until setContentView finds R.id.nav_bar or a caller injects one, which is why
    * every use below checks for null.
    */
   private YZNavigationBar navigationBar;

   public final YZNavigationBar getNavigationBar() {
      return navigationBar;
   }

   public final void setNavigationBar(YZNavigationBar navigationBar) {
      this.navigationBar = navigationBar;
   }

   /**
    * The slide-in transition is requested before the superclass creates the window.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      customerEnterAnim();
      super.onCreate(savedInstanceState);
   }

   @Override
   public void finish() {
      super.finish();
      customerExitAnim();
   }

   /**
    * Does not call super, so the title only goes to the navigation bar and is dropped if
    * setContentView has not found one yet.
    */
   @Override
   public void setTitle(int titleId) {
      if (navigationBar != null) {
         navigationBar.setTitle(getResources().getString(titleId));
      }
   }

   public final void setTitle(String titleStr) {
      if (navigationBar != null) {
         navigationBar.setTitle(titleStr);
      }
   }

   /**
    * Calls onBackPressed; an IllegalStateException is only printed.
    */
   protected final void backPressSafely() {
      try {
         onBackPressed();
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   /**
    * The layout must be inflated before initNavigationBar can find the bar, and the support action
    * bar is hidden so only the custom bar shows.
    */
   @Override public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      initNavigationBar();
      ActionBar supportActionBar = getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.hide();
      }
      if (navigationBar != null) {
         navigationBar.setListener(new YZNavigationBar.NavigationListener() {
            @Override public void onItemClick(final YZNavigationBar navBar,
                final YZNavigationBar.BarItem item) {
               // Item clicks fall through to the interface's default behavior.
               YZNavigationBar.NavigationListener.DefaultImpls.onItemClick(this, navBar, item);
            }

            @Override public void onTitleClick(final YZNavigationBar navBar) {
            }

            @Override public void onBackClick(final YZNavigationBar navBar) {
               // Sends the bar's back button through the same path as the system back key.
               backPressSafely();
            }
         });
      }
      if (navigationBar != null) {
         navigationBar.setCloseListener(new YZNavigationBar.CloseListener() {
            @Override public void onCloseClick(final YZNavigationBar navBar) {
               finish();
            }
         });
      }
   }

   protected final void initNavigationBar() {
      // A bar injected through setNavigationBar takes precedence over the layout lookup.
      if (navigationBar == null) {
         navigationBar = (YZNavigationBar) findViewById(R.id.nav_bar);
      }
   }

   public final void customerEnterAnim() {
      overridePendingTransition(R.anim.privacy_sdk_right_in,
          R.anim.privacy_sdk_left_out);
   }

   public final void customerExitAnim() {
      overridePendingTransition(R.anim.privacy_sdk_left_in,
          R.anim.privacy_sdk_right_out);
   }
}
