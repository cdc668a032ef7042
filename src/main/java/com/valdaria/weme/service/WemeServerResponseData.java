/*
 * Turns a TonicResponseData into a ResponseData. On success the body's "content" object becomes
 * the data. On failure a JSON body supplies code, desc and content, and other bodies use the
 * transport result code. In both failure paths the code is mapped by request URI. A failure with a
 * null body returns the input object unchanged.
 */
package com.valdaria.weme.service;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.server.TonicResponseData;

import org.json.simple.JSONObject;

/**
 * Weme Server로부터 수신한 Tonic 응답의 헤더 및 바디.
 */
class WemeServerResponseData extends ResponseData {
  private static final String TAG = "WemeServerResponseData";

  public WemeServerResponseData(WmError result) {
    super(result);
  }

  /**
   * When the result is not a success and the response is null, no branch matches and data itself
   * is returned.
   */
  static ResponseData getResponseData(TonicResponseData data) {
    ResponseData responseData = data;
    if (data.getResult().isSuccess()) {
      JSONObject responseBodyMap = (JSONObject) data.getResponse();
      if (responseBodyMap != null) {
        // If "content" is absent, the result is still a success with null content.
        JSONObject responseContent = (JSONObject) responseBodyMap.get("content");
        responseData = new ResponseData(WmError.getSuccessResult("TonicConnector"), responseContent);
      } else {
        WmLog.e(TAG, "Invalid Tonic Response Body: " + data.getResponse());
        // A success with no body is reported as a failure with code 268435469 and the raw
        // response.
        responseData = new ResponseData(WmError.getResult("TonicConnector", 268435469, data.getResponse()), null);
      }
    } else if (data.getResponse() instanceof JSONObject) {
      JSONObject responseBodyMap = (JSONObject) data.getResponse();
      if (responseBodyMap != null) {
        // The "code" entry must be a Number, and its int value is looked up by request URI.
        int responseCode = ((Number) responseBodyMap.get("code")).intValue();
        String responseDesc = (String) responseBodyMap.get("desc");
        JSONObject responseContent = (JSONObject) responseBodyMap.get("content");

        String requestUri = data.getRequestUri();
        int resultCode = convertResponseCodeToResultCode(requestUri, responseCode);
        // desc and content go into the WmError, and content is also kept as the response data.
        responseData = new ResponseData(WmError.getResult("TonicConnector", resultCode, responseDesc, responseContent), responseContent);
      } else {
        responseData = new ResponseData(WmError.getResult("TonicConnector", 268435469, data.getResult().getCode()));
      }
    } else if (data.getResponse() != null) {
      String requestUri = data.getRequestUri();
      // Here the code comes from the transport result, not from a response body.
      int responseCode = data.getResult().getCode();
      int resultCode = convertResponseCodeToResultCode(requestUri, responseCode);
      responseData = new ResponseData(WmError.getResult("TonicConnector", resultCode, data.getResponse()));
    }
    return responseData;
  }

  // Tonic 응답 코드를 요청 URI에 따라 WmError 결과 코드로 변환한다.
  private static int convertResponseCodeToResultCode(String requestUri, int responseCode) {
    // Any URI or code not matched below keeps 268435469.
    int result = 268435469;
    // For a URI containing "checkauth", 400, 403 and 401 each map to their own code. For example,
    // 403 gives 268435473 and 404 keeps the default.
    if (requestUri.contains("checkauth")) {
      switch (responseCode) {
      case 400:
        result = 268435458;
        break;
      case 403:
        result = 268435473;
        break;
      case 401:
        result = 268435457;
        break;
      }
    } else if (requestUri.startsWith("push://")) {
      switch (responseCode) {
      case 400:
        result = 268435458;
      }
    }
    return result;
  }

}
