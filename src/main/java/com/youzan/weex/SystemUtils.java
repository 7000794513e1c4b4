/*
 * Computes lowercase hex MD5 digests of files and strings, and switches the status bar icons to a
 * dark style. Both digest helpers feed every byte into a MessageDigest and format the 128-bit
 * result as 32 hex characters. setStatusBarDark tries two vendor-specific reflective routes in
 * turn, then the platform light-status-bar flag, and reports by number which route took effect.
 */
package com.youzan.weex;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SystemUtils {

  /**
   * Returns null both when the path is not a regular file and when opening or reading fails, so
   * callers cannot tell these cases apart.
   */
  public static String fileMd5(File file) {
    if (!file.isFile()) {
      return null;
    } else {
      byte[] buffer = new byte[1024];

      MessageDigest digest;
      try {
        digest = MessageDigest.getInstance("MD5");
        FileInputStream stream = new FileInputStream(file);

        while (true) {
          int read = stream.read(buffer, 0, 1024);
          if (read == -1) {
            stream.close();
            break;
          }

          // Only the first read bytes are fed in, because the last chunk is usually shorter than
          // the 1024-byte buffer.
          digest.update(buffer, 0, read);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }

      // The sign argument 1 makes the 16 digest bytes a positive number, so a first byte of 0x80
      // or more gives no minus sign; %032x restores leading zeros, so a digest starting 0x00 0x0f
      // prints as "000f…" instead of "f…".
      return String.format("%032x", new BigInteger(1, digest.digest()));
    }
  }

  /**
   * Null or empty text gives "" and a digest failure gives null. getBytes uses the platform
   * default charset, so digests of non-ASCII text depend on it.
   */
  public static String stringMd5(String text) {
    if (TextUtils.isEmpty(text)) {
      return "";
    } else {
      MessageDigest digest;
      try {
        digest = MessageDigest.getInstance("MD5");
        digest.update(text.getBytes());
      } catch (Exception e) {
        WeexLogger.logException(e);
        return null;
      }

      return String.format("%032x", new BigInteger(1, digest.digest()));
    }
  }

  /**
   * Returns 1 when the first reflective route worked, 2 for the second, 3 for the platform flag on
   * API 23+, and 0 when nothing was applied (below API 19, or API 19–22 with neither route
   * available). Both reflective routes are tried first, even on API 23+.
   */
  public static int setStatusBarDark(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (setMiuiStatusBarDark(activity, true)) {
        return 1;
      }

      if (setMeizuStatusBarDark(activity.getWindow(), true)) {
        return 2;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // This replaces the whole visibility value, so any other visibility flags are dropped;
        // LAYOUT_FULLSCREEN lets content draw under the status bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 3;
      }
    }

    return 0;
  }

  /**
   * Reads a static flag constant and an instance flag field of WindowManager.LayoutParams by
   * reflection. A missing field throws, is logged and yields false, which is how setStatusBarDark
   * moves on to the next route. For example, with flag 0x200 and current flags 0x001, dark gives
   * 0x201 and light gives 0x001.
   */
  public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
    if (window != null) {
      try {
        WindowManager.LayoutParams attributes = window.getAttributes();
        Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        darkFlagField.setAccessible(true);
        meizuFlagsField.setAccessible(true);
        int darkFlag = darkFlagField.getInt(null);
        int meizuFlags = meizuFlagsField.getInt(attributes);
        int newFlags;
        if (dark) {
          newFlags = darkFlag | meizuFlags;
        } else {
          newFlags = ~darkFlag & meizuFlags;
        }

        meizuFlagsField.setInt(attributes, newFlags);
        // The changed attributes object takes effect only once it is set back on the window.
        window.setAttributes(attributes);
        return true;
      } catch (Exception e) {
        WeexLogger.logException(e);
      }
    }

    return false;
  }

  /**
   * Calls the window's setExtraFlags with the dark-mode flag as the mask: passing the flag as the
   * value sets it, and passing 0 clears it. Returns false if the class, field or method cannot be
   * found.
   */
  public static boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
    Window window = activity.getWindow();
    if (window != null) {
      Class windowClass = window.getClass();
      try {
        Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        // For a static field, getInt ignores its object argument.
        int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
        Method setExtraFlags = windowClass.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
        if (dark) {
          setExtraFlags.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
        } else {
          setExtraFlags.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
        }
      } catch (Exception e) {
        WeexLogger.logException(e);
        return false;
      }

      // the MIUI flag is already applied, so a failure here still counts as success
      try {
        // On API 23+ the platform flag is applied as well; light mode resets the visibility to
        // SYSTEM_UI_FLAG_VISIBLE, which clears every other visibility flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          if (dark) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
          } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
          }
      } catch (Exception e) {
        WeexLogger.logException(e);
      }

      return true;
    }

    return false;
  }
}
