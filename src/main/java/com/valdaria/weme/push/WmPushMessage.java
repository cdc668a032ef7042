package com.valdaria.weme.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * 수신한 push message 내부 정보를 반환한다.
 *
 * <p>
 * 다음의 push message bundle 속성으로 구성되어 있다.
 * </p>
 *
 * <pre>
 * String requestCode; // PendingIntent의 request code
 * String contentTitle; // notification의 title
 * String contentText; // notification의 body
 * String ticker; // notification 표시시 나타나는 header text
 * String sound; // notification sound의 res/raw 리소스명
 * String vibrate; // notification message의 vibration pattern, comma separated string
 * String smallIcon; // notification icon의 res/drawable 리소스명
 * </pre>
 */
public final class WmPushMessage {

  private static final String TAG = "WmPushMessage";

  private final Context context;

  private final Intent intent;

  private final Bundle bundle;

  WmPushMessage(Context context, Intent intent) {
    this.context = context;
    this.intent = intent;
    this.bundle = intent.getExtras();
  }

  /**
   * <p>
   * 수신한 push message intent 정보를 반환한다.
   * </p>
   *
   * @return push message intent
   */
  public Intent getPushIntent() {
    return intent;
  }

  /**
   * <p>
   * 수신한 push message bundle 정보를 반환한다.
   * </p>
   *
   * @return Bundle data
   */
  public Bundle getPushBundle() {
    return bundle;
  }

  /**
   * <p>
   * App이 실행되어야 하는 PendingIntent 객체를 반환한다.
   * </p>
   *
   * <p>
   * App Activity Context를 전달하지 않고, notification 하기 위해서는 PendingIntent를 사용해야 한다
   * </p>
   *
   * @return PendingIntent instance
   */
  public PendingIntent getAppPendingIntent() {
    PackageManager pm = context.getPackageManager();
    Intent appIntent = pm.getLaunchIntentForPackage(context.getPackageName());
    // With flags 0, pushes with the same requestCode get the existing matching PendingIntent back
    // instead of a new one.
    PendingIntent contentIntent = PendingIntent.getActivity(context, getRequestCode(), appIntent, 0);
    return contentIntent;
  }

  /**
   * <p>
   * push message 상세 notification의 title에 설정할 문자열을 반환
   * </p>
   *
   * @return notification의 title
   */
  public String getContentTitle() {
    // A missing key becomes an empty string, so the builder never receives null text.
    String title = bundle.getString("contentTitle");
    if (title == null)
      title = "";
    return title;
  }

  /**
   * <p>
   * Message 상세 notification의 text에 설정할 문자열을 반환
   * </p>
   *
   * @return notification의 text
   */
  public String getContentText() {
    String text = bundle.getString("contentText");
    if (text == null)
      text = "";
    return text;
  }

  /**
   * <p>
   * Notification 표시시 header text로 사용하는 문자열을 반환
   * </p>
   *
   * @return notification의 ticker
   */
  public String getTicker() {
    String ticker = bundle.getString("ticker");
    if (ticker == null)
      ticker = "";
    return ticker;
  }

  /**
   * <p>
   * 설정된 notification sound의 res/raw 리소스에 대한 Uri를 반환한다.
   * </p>
   *
   * @return sound Uri, 리소스를 찾지 못하면 null
   */
  public Uri getSoundUri() {
    String sound = bundle.getString("sound");
    if (sound == null)
      sound = "wmpush";

    Uri soundUri = null;
    try {
      int id = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
      if (id != 0) {
        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
      } else {
        Log.e(TAG, "sound file is not found: res/raw/" + sound);
      }
    } catch (Exception e) {
      Log.e(TAG, "sound file is not found: res/raw/" + sound);
    }
    return soundUri;
  }

  /**
   * <p>
   * 설정된 notification의 vibration pattern에 대해 밀리 초 단위로 <code>long[]</code> 형태로 반환한다.
   * </p>
   *
   * @return vibration pattern
   */
  public long[] getVibratePattern() {
    long[] vibrate = {};
    String pattern = bundle.getString("vibrate");
    if (pattern == null)
      pattern = "";

    // "0,200,100" or "0, 200, 100" gives {0, 200, 100}. A single value such as "300", an empty
    // string, or a pattern with a non-numeric entry gives an empty array.
    String[] list = pattern.split(",");
    if (list.length > 1) {
      vibrate = new long[list.length];
      try {
        for (int i = 0; i < list.length; i++) {
          vibrate[i] = Long.parseLong(list[i].trim());
        }
      } catch (NumberFormatException e) {
        Log.e(TAG, "invalid vibrate: " + pattern, e);
        vibrate = new long[0];
      }
    }
    return vibrate;
  }

  /**
   * <p>
   * 설정된 icon res/drawable file명에 대해 리소스 Id 값을 반환한다.
   * </p>
   *
   * @return 리소스 resource Id
   */
  public int getIconId() {
    String smallIcon = bundle.getString("smallIcon");
    if (smallIcon == null)
      smallIcon = "small_icon";

    int iconId = context.getResources().getIdentifier(smallIcon, "drawable", context.getPackageName());
    if (iconId == 0) {
      Log.e(TAG, "Notification icon file: " + smallIcon + " is not exist.");
    }
    return iconId;
  }

  /**
   * <p>
   * 설정된 requestCode 값을 반환한다.
   * </p>
   * 
   * @return requestCode
   */
  public int getRequestCode() {
    String code = bundle.getString("requestCode");
    int requestCode = 0;
    try {
      // A missing key passes null, and parseInt throws for null and for non-numeric text. Both
      // cases fall back to 0.
      requestCode = Integer.parseInt(code);
    } catch (Exception e) {
      Log.e(TAG, "invalid requestCode: " + code, e);
    }
    return requestCode;
  }

  @Override
  public String toString() {
    return "WmPushMessage [bundle=" + bundle + "]";
  }

}
