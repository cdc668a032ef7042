/*
 * Checks that WemeAuthService.isNeedRefreshToken measures a token's expires_in against the gate's
 * timestamp. It starts WmCore against StandInServer, waits for the start callback, then builds
 * tokens whose expiry is set relative to that gate time.
 */
package com.valdaria.weme.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmCommonTypes.WmServerZone;
import com.valdaria.weme.WmConfiguration;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WemeAuthServiceTest {

    @Test
    public void tokenExpiryIsJudgedAgainstTheGateTime() throws Exception {
        StandInServer.start();
        // A one-element array lets the anonymous callback hand its result out, since a captured
        // local variable can't be reassigned.
        final WmError[] started = new WmError[1];
        WmCore.start(Robolectric.buildActivity(Activity.class).setup().get(),
                new WmConfiguration(WmServerZone.WM_SERVER_ZONE_KR_BETA, "dogfight", "1.2", "game", "google"),
                new WmCore.WmStartCallback() {
                    public void onStart(WmError result) {
                        started[0] = result;
                    }
                });
        // Polls for up to 500 rounds of 10 ms, about 5 s, running the main looper each time so the
        // callback can arrive. If onStart gives null, the loop runs all 500 rounds.
        for (int i = 0; i < 500 && started[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long gateTime = WmCore.getInstance().getGateInfo().getTimestamp().getTime();

        // A token that expires one minute after the gate time does not need a refresh.
        assertFalse(WemeAuthService.isNeedRefreshToken(token(String.valueOf(gateTime + 60000))));
        // within two seconds of the gate time it counts as expired
        assertTrue(WemeAuthService.isNeedRefreshToken(token(String.valueOf(gateTime + 1000))));
        // An expiry that isn't a number counts as needing a refresh.
        assertTrue(WemeAuthService.isNeedRefreshToken(token("soon")));
    }

    private static WmAuthData token(String expiresIn) {
        // Only the fifth argument, the expiry, varies between calls; the other arguments are
        // fixed.
        return WmAuthData.createWemeAuthData("client", "secret", "uuid", "token", expiresIn, "42");
    }
}
