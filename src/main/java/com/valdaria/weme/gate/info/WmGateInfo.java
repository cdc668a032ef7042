package com.valdaria.weme.gate.info;

import java.util.Date;
import java.util.Map;

/**
 * What the gate server answers at start: the whole answer as a map, its time stamp and the game's
 * domain settings.
 */
public final class WmGateInfo {

    /**
     * The settings of the game's domain in the gate answer (for example "heartBeatInterval").
     */
    public static final class GameDomain {

        private final Map<String, Object> settings;

        GameDomain(Map<String, Object> settings) {
            this.settings = settings;
        }

        public Object getObject(String key) {
            return settings == null ? null : settings.get(key);
        }
    }

    private final Map<String, Object> map;
    private final String domain;

    /**
     * The gate answer: "gameId", "timestamp" (server time in milliseconds) and "domains", the
     * settings of each domain by name.
     */
    public WmGateInfo(Map<String, Object> map, String domain) {
        this.map = map;
        this.domain = domain;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public Date getTimestamp() {
        return new Date(((Number) map.get("timestamp")).longValue());
    }

    @SuppressWarnings("unchecked")
    public GameDomain getGameDomain() {
        Map<String, Object> domains = (Map<String, Object>) map.get("domains");
        return new GameDomain(domains == null ? null : (Map<String, Object>) domains.get(domain));
    }
}
