package com.valdaria.weme.service;

/**
 * Registers this device for push messages with the platform after a login.
 */
public final class PushService {

    private PushService() {
    }

    public static void register() {
        throw new UnsupportedOperationException("filled by issue 3: PushService.register");
    }
}
