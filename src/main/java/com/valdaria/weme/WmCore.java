package com.valdaria.weme;

import android.app.Activity;
import android.content.Context;

import com.valdaria.weme.common.SdkManager;
import com.valdaria.weme.gate.info.WmGateInfo;

import java.util.Date;
import java.util.Map;

/**
 * The platform session of one game: start (gate info), login, logout, withdraw, suspend, resume
 * and game-server requests. getInstance() is null until start has made the session.
 */
public final class WmCore {

    private static WmCore instance;

    public interface WmStartCallback {
        void onStart(WmError result);
    }

    public interface WmLoginCallback {
        void onLogin(WmError result);
    }

    public interface WmLogoutCallback {
        void onLogout(WmError result);
    }

    public interface WmWithdrawCallback {
        void onWithdraw(WmError result);
    }

    public interface WmSuspendCallback {
        void onSuspend(WmError result);
    }

    public interface WmResumeCallback {
        void onResume(WmError result);
    }

    public interface WmRequestCallback {
        void onRequest(WmError result, String responseUri, Map<String, Object> headerObjects, Object bodyObject);
    }

    public interface WmGateInfoUpdateListener {
        void onGateInfoUpdated(WmGateInfo gateInfo);
    }

    /**
     * Why and until when a player is restricted: the detail of a login refused with code
     * 268435473.
     */
    public static final class WmRestrictionInfo {

        private final int code;
        private final String reason;
        private final Date permitDate;

        WmRestrictionInfo(int code, String reason, Date permitDate) {
            this.code = code;
            this.reason = reason;
            this.permitDate = permitDate;
        }

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        public Date getPermitDate() {
            return permitDate;
        }
    }

    private WmCore() {
    }

    public static WmCore getInstance() {
        return instance;
    }

    public static void start(Activity activity, WmConfiguration configuration, WmStartCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.start");
    }

    public static String getSdkVersion(Context context) {
        return SdkManager.getSdkVersion();
    }

    public void login(WmAuthData authData, WmLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.login");
    }

    public void logout(WmLogoutCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.logout");
    }

    public void withdraw(WmWithdrawCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.withdraw");
    }

    public void suspend(WmSuspendCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.suspend");
    }

    public void resume(WmResumeCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.resume");
    }

    public void request(String uri, Map<String, Object> header, Map<String, Object> body, WmRequestCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.request");
    }

    public void request(String uri, Map<String, Object> header, Map<String, Object> body, long timeout,
            WmRequestCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.request with timeout");
    }

    public boolean isAuthorized() {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.isAuthorized");
    }

    public WmGateInfo getGateInfo() {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.getGateInfo");
    }

    public WmConfiguration getConfiguration() {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.getConfiguration");
    }

    public WmAuthData getAuthData() {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.getAuthData");
    }

    public String getGameId() {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.getGameId");
    }

    public String getPlayerKey() {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.getPlayerKey");
    }

    public void addGateInfoUpdateListener(WmGateInfoUpdateListener listener) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.addGateInfoUpdateListener");
    }

    public void removeGateInfoUpdateListener(WmGateInfoUpdateListener listener) {
        throw new UnsupportedOperationException("filled by issue 3: WmCore.removeGateInfoUpdateListener");
    }
}
