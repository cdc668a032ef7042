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

        public Object getObject(String key) {
            throw new UnsupportedOperationException("filled by issue 3: WmGateInfo.GameDomain.getObject");
        }
    }

    public Map<String, Object> getMap() {
        throw new UnsupportedOperationException("filled by issue 3: WmGateInfo.getMap");
    }

    public Date getTimestamp() {
        throw new UnsupportedOperationException("filled by issue 3: WmGateInfo.getTimestamp");
    }

    public GameDomain getGameDomain() {
        throw new UnsupportedOperationException("filled by issue 3: WmGateInfo.getGameDomain");
    }
}
