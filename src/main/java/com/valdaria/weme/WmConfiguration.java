/*
 * Immutable settings read by WmCore. The zone picks the gate server, and the game code, version,
 * domain and market code go out with the gate/info request. The domain is also handed to
 * WmGateInfo.
 */
package com.valdaria.weme;

/**
 * What a game gives WmCore.start: its server zone, game code and version, domain and market.
 */
public final class WmConfiguration {

    private final WmCommonTypes.WmServerZone serverZone;
    private final String gameCode;
    private final String gameVersion;
    private final String domain;
    private final String marketCode;

    /**
     * Values are stored unchecked; a null zone gives an empty gate server base.
     */
    public WmConfiguration(WmCommonTypes.WmServerZone serverZone, String gameCode, String gameVersion,
            String domain, String marketCode) {
        this.serverZone = serverZone;
        this.gameCode = gameCode;
        this.gameVersion = gameVersion;
        this.domain = domain;
        this.marketCode = marketCode;
    }

    public WmCommonTypes.WmServerZone getServerZone() {
        return serverZone;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getMarketCode() {
        return marketCode;
    }
}
