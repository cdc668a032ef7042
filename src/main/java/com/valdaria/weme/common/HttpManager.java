package com.valdaria.weme.common;

import android.content.Context;

import java.util.Map;

/**
 * Plain HTTP requests to the platform's web servers.
 */
public final class HttpManager {

    public enum HttpResponseType {
        STRING
    }

    /**
     * An HTTP answer: its status code and its content in the asked type.
     */
    public static final class HttpResponseData {

        public boolean isSuccess() {
            throw new UnsupportedOperationException("filled by issue 3: HttpResponseData.isSuccess");
        }

        public Object getContent() {
            throw new UnsupportedOperationException("filled by issue 3: HttpResponseData.getContent");
        }

        public int getStatusCode() {
            throw new UnsupportedOperationException("filled by issue 3: HttpResponseData.getStatusCode");
        }

        public ResponseData toResponseData(String domain) {
            throw new UnsupportedOperationException("filled by issue 3: HttpResponseData.toResponseData");
        }
    }

    private HttpManager() {
    }

    public static HttpResponseData requestGET(Context context, String url, Map<String, String> headers,
            HttpResponseType responseType) {
        throw new UnsupportedOperationException("filled by issue 3: HttpManager.requestGET");
    }
}
