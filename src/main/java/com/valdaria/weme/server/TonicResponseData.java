package com.valdaria.weme.server;

import com.valdaria.weme.WmError;
import com.valdaria.weme.common.ResponseData;

/**
 * A game-server (Tonic) answer together with the URI of the request it answers.
 */
public class TonicResponseData extends ResponseData {

    private final String requestUri;

    public TonicResponseData(WmError result, Object response, String requestUri) {
        super(result, response);
        this.requestUri = requestUri;
    }

    public String getRequestUri() {
        return requestUri;
    }
}
