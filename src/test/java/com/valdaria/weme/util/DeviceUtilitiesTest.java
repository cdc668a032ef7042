/*
 * Checks DeviceUtil, TelephonyUtil and NetworkUtil against the values Robolectric's shadow system
 * services report.
 */
package com.valdaria.weme.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device utilities: clipboard, phone number and network state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilitiesTest {

  /**
   * JUnit makes a new test instance for each test method, so each test gets this field afresh.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void clipboardTextIsSetOnTheMainThread() {
    DeviceUtil.setClipboardText(context, "label", "coupon-42");
    // The clipboard write shows up only after the main looper runs what was posted to it.
    shadowOf(Looper.getMainLooper()).idle();
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("coupon-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void phoneNumberAndOperatorComeFromTheTelephonyService() {
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The shadow sets the values that the telephony service then reports, so the two assertions
    // below can compare against known values.
    shadowOf(telephony).setLine1Number("01012345678");
    shadowOf(telephony).setNetworkOperatorName("KT");
    assertEquals("01012345678", TelephonyUtil.getPhoneNumber(context));
    assertEquals("KT", NetworkUtil.getNetworkOperatorName(context));
  }

  @Test
  public void networkStateFollowsTheActiveNetwork() {
    // Robolectric's default active network reports itself as connected.
    assertTrue(NetworkUtil.isNetworkConnected(context));
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the connection check is false and the type name falls back to
    // "unknown".
    shadowOf(connectivity).setActiveNetworkInfo(null);
    assertFalse(NetworkUtil.isNetworkConnected(context));
    assertEquals("unknown", NetworkUtil.getNetworkTypeName(context));
  }
}
