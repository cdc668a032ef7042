/*
 * Runs a periodic heartbeat on one shared static Timer. start() reads the interval from the gate
 * info and creates the timer and task only when none exists, so repeated start() calls do nothing
 * until stop() cancels and clears it. Each tick calls sendHeartBeat on the timer's background
 * thread. That method builds an ordered payload and passes it to
 * TonicService.requestWithoutResponse, and nothing reads a reply. The sequence counter restarts at
 * 1 whenever start() creates a new timer.
 */
package com.valdaria.weme.service;

import android.content.Context;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.SdkManager;
import com.valdaria.weme.util.LocaleUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * PresenceService 클래스로 Heart-beat 서버 통신을 수행하는 일을 담당한다.
 * </p>
 */
public final class PresenceService {
  /**
   * SCHEME and VERSION are sent with the "heartbeat" command on every request.
   */
  private static final String SCHEME = "prs";
  private static final String VERSION = "1.0";
  /**
   * Guards the check and assignment of heartBeatTimer in start() and stop(), so two concurrent
   * start() calls cannot schedule two timers.
   */
  private final static Object lock = new Object();
  /**
   * Created in start() and read by sendHeartBeat, so a heartbeat can only run after start() has
   * set it.
   */
  private static AtomicLong sequenceId;

  private static final String TAG = "PresenceManager";

  /**
   * Timer를 이용하여 주기적으로 heartbeat task를 수행.
   */
  private static Timer heartBeatTimer = null;
  private static TimerTask heartBeatTask;

  public static void initialize(Context context) {
  }

  /**
   * Heart-beat Timer를 수행한다.
   * 
   * 서버에서 지정한 Heart-beat 간격으로 Task를 설정한다.
   */
  public static void start() {
    WmLog.d(TAG, "start");
    synchronized(lock){
      if (heartBeatTimer == null) {
        // A new counter starts at 1, so the first heartbeat of each timer sends seq 1, then 2, 3,
        // and so on.
        sequenceId = new AtomicLong(1L);
        // gate에서 heartBeatInterval를 읽어오지 못하면 기본값인 120초 사용
        int defaultHeartBeatIntervalSec = 120;
        int heartBeatIntervalSec;
        try {
          // A missing gate object, a non-String value or a non-numeric string throws here, and the
          // catch below falls back to 120 seconds.
          String heartbeatInterval = (String) WmCore.getInstance().getGateInfo().getGameDomain().getObject("heartBeatInterval");
          WmLog.d(TAG, "Get heartbeatInterval from Gate: " + heartbeatInterval);
          if (heartbeatInterval != null) {
            heartBeatIntervalSec = Integer.parseInt(heartbeatInterval);
          } else {
            heartBeatIntervalSec = defaultHeartBeatIntervalSec;
          }
          WmLog.d(TAG, "Set heartbeatInterval: " + heartBeatIntervalSec);
        } catch (Exception e) {
          WmLog.e(TAG, e.toString() + " in start");
          heartBeatIntervalSec = defaultHeartBeatIntervalSec;
        }
        // Converts seconds to milliseconds, for example 120 to 120000.
        long heartBeatInterval = heartBeatIntervalSec * 1000;

        // 지정한 Heart-beat 간격으로 Task를 설정한다.
        heartBeatTimer = new Timer();
        heartBeatTask = new HeartBeatTask();
        // The first heartbeat fires after one full interval, not at once, and later runs keep a
        // fixed rate.
        heartBeatTimer.scheduleAtFixedRate(heartBeatTask, heartBeatInterval, heartBeatInterval);

        WmLog.d(TAG, "start: " + heartBeatInterval);
      }
    }
  }

  /**
   * Heartbeat timer를 종료한다.
   */
  public static void stop() {
    WmLog.d(TAG, "stop");
    synchronized(lock){
      if (heartBeatTimer != null) {
        // A cancelled Timer cannot schedule again, so the field is cleared to let the next start()
        // build a new one.
        heartBeatTimer.cancel();
        heartBeatTimer = null;
      }
    }
  }

  private static class HeartBeatTask extends TimerTask {

    @Override
    public void run() {
      sendHeartBeat();
    }
  }

  /**
   * Heart-beat 요청을 서버에 전송한다.
   */
  private static void sendHeartBeat() {
    WmLog.d(TAG, "sendHeartBeat: START");

    // LinkedHashMap keeps the keys in insertion order in the sent payload.
    Map<String, Object> payload = new LinkedHashMap<String, Object>();
    payload.put("gameId", WmCore.getInstance().getGameId());
    payload.put("playerKey", WmCore.getInstance().getPlayerKey());
    payload.put("idp", WmCore.getInstance().getAuthData().getAuthProvider());
    payload.put("os", SdkManager.getOSName());
    payload.put("country", LocaleUtil.getCountry());
    // getAndIncrement sends the current value and then advances it.
    payload.put("seq", sequenceId.getAndIncrement());
    TonicService.requestWithoutResponse(SCHEME, VERSION, "heartbeat", payload);

    WmLog.d(TAG, "sendHeartBeat: END");
  }

}
