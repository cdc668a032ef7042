/*
 * Copies text to the system clipboard inside a Runnable posted through
 * UiThreadManager.runOnUiThread. Above GINGERBREAD_MR1 it sets a labelled ClipData. Older systems
 * use android.text.ClipboardManager, which stores only the text.
 */
package com.valdaria.weme.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.valdaria.weme.common.UiThreadManager;

public final class DeviceUtil {

  private DeviceUtil() {}

  /**
   * TargetApi marks the API 11 classes used behind the runtime SDK check below.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void setClipboardText(final Context context, final String lable, final String text) {
		UiThreadManager.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		      ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		      ClipData clip = ClipData.newPlainText(lable, text);
		      clipboard.setPrimaryClip(clip);
		    } else {
		      android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		      clipboard.setText(text);
		    }
			}
		});
  }
}
