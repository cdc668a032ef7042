package com.valdaria.weme.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valdaria.weme.WmSystem;

/**
 * <p>
 * GCM BroadcastReceiver 클래스로 push message를 수신한다.
 * </p>
 * 
 * Extend 클래스에서 BroadcastReceiver로 선언되어야 한다.
 */
public abstract class WmPushBroadcastReceiver extends BroadcastReceiver {
  protected static final String TAG = "WmPushBroadcastReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    String messageType = gcm.getMessageType(intent);
    // Only MESSAGE_TYPE_MESSAGE intents reach handlePushMessage. Every other GCM message type is
    // only logged.
    if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) { // regular GCM message, do some work based on the message contents.
      WmPushMessage pushMessage = new WmPushMessage(context, intent);
      Log.d(TAG, "Push Message: " + pushMessage);
      handlePushMessage(context, pushMessage);
    } else {
      Log.v(TAG, "MessageType= " + messageType);
    }

    // The result code is set for every message type, including the types that were only logged.
    setResultCode(Activity.RESULT_OK);
  }

  /**
   * Extens 클래스에서 구현되어야 하는 abstract method, onReceive 함수에서 호출된다.
   * 
   * <p>
   * 다음의 <code>setPushNotification()</code> 함수를 이용하여 notification을 설정할 수 있다.
   * </p>
   * 
   * @param context
   * @param pushMessage
   * @see WmPushBroadcastReceiver#setPushNotification(Context, WmPushMessage)
   */
  protected abstract void handlePushMessage(Context context, WmPushMessage pushMessage);

  /**
   * <p>
   * WmPushMessage를 notification 한다.
   * </p>
   * 
   * <p>
   * App이 foreground 상태라면 <code>vibration</code> 속성만을 설정한다.<br>
   * App이 background 상태라면 pushMessage를 설정한 값으로 notification 설정한다.
   * </p>
   * 
   * @param context
   * @param message
   */
  protected void setPushNotification(Context context, WmPushMessage message) {
    Log.v(TAG, "setPushNotification: " + message);
    PendingIntent pendingIntent = message.getAppPendingIntent();
    String ticker = message.getTicker();
    String contentTitle = message.getContentTitle();
    String contentText = message.getContentText();
    int iconId = message.getIconId();
    Uri sound = message.getSoundUri();
    long[] vibrate = message.getVibratePattern();

    NotificationCompat.Builder builder;
    Notification notification;
    long when = System.currentTimeMillis();

    // In the foreground the notification has no title or content intent. It carries vibration and
    // the small icon that NotificationManager requires of every notification.
    if (WmSystem.isAppForeground(context)) {
      // notification for foreground
      builder = new NotificationCompat.Builder(context);
      builder.setSmallIcon(iconId);
      notification = builder.build();
      // getVibratePattern returns an empty array unless the payload had two or more numbers. In
      // that case the vibrate field stays unset.
      if (vibrate.length >= 1)
        notification.vibrate = vibrate;
      notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
    } else {
      // 상태바에 나타낼 notification을 선언
      builder = new NotificationCompat.Builder(context);
      builder.setContentIntent(pendingIntent);
      builder.setTicker(ticker);
      builder.setSmallIcon(iconId);
      builder.setContentTitle(contentTitle);
      builder.setContentText(contentText);
      builder.setWhen(when);
      notification = builder.build();

      // getSoundUri returns null when the raw resource is missing, so the system default sound is
      // used instead.
      if (sound != null)
        notification.sound = sound;
      else
        notification.defaults |= Notification.DEFAULT_SOUND; // 시스템의 기본 사운드로 설정

      if (vibrate.length >= 1)
        notification.vibrate = vibrate;
      // Assigning the flags replaces any flags set by build(). Auto-cancel removes the
      // notification when it is tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    // 상태바에 등록함
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The current time, truncated to int, is used as the ID so each push gets its own entry. Two
    // pushes in the same millisecond share an ID, and the later one replaces the earlier.
    notificationManager.notify((int) System.currentTimeMillis(), notification);
  }
}
