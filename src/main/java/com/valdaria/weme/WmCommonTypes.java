package com.valdaria.weme;

/**
 * Types shared by the platform's public API.
 */
public final class WmCommonTypes {

    private WmCommonTypes() {
    }

    /**
     * The server set a game talks to; each zone has the name used in weme://start and
     * weme://configuration.
     */
    public enum WmServerZone {
        WM_SERVER_ZONE_KR_BETA("kr_beta"),
        WM_SERVER_ZONE_KR_REAL("kr_real"),
        WM_SERVER_ZONE_JP_BETA("jp_beta"),
        WM_SERVER_ZONE_JP_REAL("jp_real");

        private final String zoneName;

        WmServerZone(String zoneName) {
            this.zoneName = zoneName;
        }

        public String getName() {
            return zoneName;
        }

        /**
         * The zone with this name, ignoring case; null when none matches.
         */
        public static WmServerZone getServerZone(String name) {
            for (WmServerZone zone : values()) {
                if (zone.zoneName.equalsIgnoreCase(name)) {
                    return zone;
                }
            }
            return null;
        }
    }
}
