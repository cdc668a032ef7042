/*
 * Sends one HTTP request per call over HttpURLConnection and returns the status code and the body,
 * as UTF-8 text, in an HttpResponseData. The GET and POST entry points both pass their work to
 * request, which turns any exception raised during the connection work into status 0 with the
 * exception text as content. Callers check isSuccess, and they can turn a failure into a
 * ResponseData of their own domain.
 */
package com.valdaria.weme.common;

import android.content.Context;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP requests to the platform's web servers.
 */
public final class HttpManager {

    private static final String TAG = "HttpManager";

    /**
     * Thirty seconds, which requestGET uses for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    public enum HttpResponseType {
        STRING
    }

    /**
     * An HTTP answer: its status code (0 when no answer came) and its content in the asked type.
     */
    public static final class HttpResponseData {

        private final int statusCode;
        private final Object content;

        HttpResponseData(int statusCode, Object content) {
            this.statusCode = statusCode;
            this.content = content;
        }

        public boolean isSuccess() {
            return statusCode >= 200 && statusCode < 300;
        }

        public Object getContent() {
            return content;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * The failure as a result of the domain: the status and content in its description.
         */
        public ResponseData toResponseData(String domain) {
            // For example, status 404 with content Not Found gives the description HTTP 404: Not
            // Found. A connection failure gives HTTP 0 followed by the exception text.
            return new ResponseData(WmError.getResult(domain, 268435457, "HTTP " + statusCode + ": " + content));
        }
    }

    private HttpManager() {
    }

    public static HttpResponseData requestGET(Context context, String url, Map<String, String> headers,
            HttpResponseType responseType) {
        return request("GET", url, null, TIMEOUT);
    }

    /**
     * Posts a JSON text and answers the content as text; the timeout in milliseconds bounds the
     * connection and the wait for the answer.
     */
    public static HttpResponseData requestPOST(String url, String json, int timeout) {
        return request("POST", url, json, timeout);
    }

    private static HttpResponseData request(String method, String url, String body, int timeout) {
        // Logs only the part of the URL before the first '?', so query parameters stay out of the
        // log.
        WmLog.d(TAG, method + " " + url.split("\\?")[0]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            // A status of 400 or above carries its body on the error stream, and getInputStream
            // would throw for it. The error stream can be null when there is no body, and then the
            // content stays empty.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponseData(statusCode, content.toString("UTF-8"));
        } catch (Exception e) {
            WmLog.e(TAG, method + " failed: " + e);
            return new HttpResponseData(0, e.toString());
        }
    }
}
