package com.valdaria.weme.common;

import com.valdaria.weme.WmError;

/**
 * A result with the response object that came with it (null when there is none).
 */
public class ResponseData {

    private final WmError result;
    private final Object response;

    public ResponseData(WmError result) {
        this(result, null);
    }

    public ResponseData(WmError result, Object response) {
        this.result = result;
        this.response = response;
    }

    public WmError getResult() {
        return result;
    }

    public Object getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [result=" + result + ", response=" + response + "]";
    }
}
