/*
 * Connects a Unity game to the weme SDK's interface broker. initialize registers two async broker
 * handlers, one for banner and one for popup promotions; each checks the request parameters on the
 * UI thread, shows the promotion and replies through the broker callback with success or error
 * JSON. requestAsyncBroker sends a request string from a pool thread and delivers the reply to a
 * Unity object and method through UnitySendMessage, while requestSyncBroker returns the reply
 * directly. setEnableNotification pushes gate info updates to Unity as JSON. The listener is
 * stored in a static field only when it first fires, so removeNotification can unregister it only
 * after at least one update has arrived.
 */
package com.oblalio.dogfight;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmCore.WmGateInfoUpdateListener;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.broker.InterfaceBrokerUtil;
import com.valdaria.weme.broker.WmInterfaceBroker;
import com.valdaria.weme.broker.WmInterfaceBroker.WmInterfaceBrokerCallback;
import com.valdaria.weme.broker.WmInterfaceBrokerRegistry;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.gate.info.WmGateInfo;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;
import com.valdaria.weme.promotion.ui.WmPromotionUI;
import com.valdaria.weme.promotion.ui.WmPromotionUI.WmPromotionPopupExposeStyle;
import com.valdaria.weme.promotion.ui.WmPromotionUI.WmPromotionUICallback;
import com.valdaria.weme.util.JSONUtil;

import java.util.Map;

public class WemeManager extends UnityPlayer{

	static String TAG ="WemeManager";
	
	private static String PROMOTIONSCHEME = "wemePromotionUI://";

	private static UtilManager utilMgr	= null;
	
	/**
	 * Holds the listener from setEnableNotification once it has fired; removeNotification reads it
	 * and then clears it.
	 */
	private static WmGateInfoUpdateListener gateInfoListener	= null;
	
	public WemeManager(ContextWrapper contextWrapper) {
		super(contextWrapper);
	}
	
	/**
	 * Registers the banner handler first and the popup handler second; both calls run on every
	 * invocation of this method.
	 */
	public static void initialize() {
		registbannerPromotion();
		registpopupPromotion();
	}
	
	
	private static void registbannerPromotion() {
		WmInterfaceBrokerRegistry.registerAsyncInterface(PROMOTIONSCHEME +"showBannerPromotion" , new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
			@Override
			public void handle(final Activity activity, final String uri , final Map<String, Object> params, final WmInterfaceBrokerCallback callback) {
				// The handler returns at once; checking, display and the reply all happen later on
				// the UI thread through callback.
				UiThreadManager.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// errors are reported in the interface broker domain with its invalid-parameter code
						WmError errorResult = null;
						// Missing parameters are reported before any parsing, so the reply carries
						// "invalid parameter" rather than "orientation invalid".
						if( params.size() == 0 || params.containsKey("orientation") == false ) {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "invalid parameter");
							callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
							return;
						}
						
						// Portrait is only a placeholder; an accepted "orientation" value
						// overwrites it, and any other value sets errorResult, which stops the
						// display.
						WmPromotionDisplayOrientation orientation = WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT;
						
						String orientationString = (String) params.get("orientation");
						// Matching ignores case, so "Landscape" selects landscape, while "" or
						// "left" produce the "orientation invalid" error.
						if (TextUtils.isEmpty(orientationString) == true) {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "orientation invalid");
						} else if ("portrait".equalsIgnoreCase(orientationString)) {
							orientation = WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT;
						} else if ("landscape".equalsIgnoreCase(orientationString)) {
							orientation = WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_LANDSCAPE;
						} else {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "orientation invalid");
						}
						
						if(errorResult == null) {
							// The broker reply is deferred until onShow, where a null error means
							// the banner was shown and the reply is success JSON.
							WmPromotionUI.showBannerPromotion(activity, orientation, new WmPromotionUICallback() {
								@Override
								public void onShow(WmError errorResult) {
									if( errorResult == null ) {
										callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri));
									} else {
										callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
									}
								}
							});
						} else {
							callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
						}
					}
				});
			}
		});
	}
	
	private static void registpopupPromotion() {
		WmInterfaceBrokerRegistry.registerAsyncInterface(PROMOTIONSCHEME +"showPopupPromotion" , new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
			@Override
			public void handle(final Activity activity, final String uri , final Map<String, Object> params, final WmInterfaceBrokerCallback callback) {
				UiThreadManager.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						WmError errorResult = null;
						// Unlike the banner handler, this one also requires a "style" key, and
						// either missing key gives "invalid parameter".
						if( params.size() == 0 || params.containsKey("orientation") == false || params.containsKey("style") == false ) {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "invalid parameter");
							callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
							return;
						}
						
						WmPromotionDisplayOrientation orientation = WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT;
						// Multiple-popup is a placeholder that "single" or "multiple" (in any
						// case) replaces.
						WmPromotionPopupExposeStyle style = WmPromotionPopupExposeStyle.WM_PROMOTION_POPUP_EXPOSE_STYLE_MULTIPLE_POPUP;
						
						String orientationString =  (String) params.get("orientation");
						String styleString = (String) params.get("style");
						if (TextUtils.isEmpty(orientationString) == true) {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "orientation invalid");
						} else if ("portrait".equalsIgnoreCase(orientationString)) {
							orientation = WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT;
						} else if ("landscape".equalsIgnoreCase(orientationString)) {
							orientation = WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_LANDSCAPE;
						} else {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "orientation invalid");
						}
						
						// Style is checked after orientation and assigns errorResult again. If
						// both are invalid, for example orientation "up" and style "many", the
						// reply reports "style invalid".
						if (TextUtils.isEmpty(styleString) == true) {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "style invalid");
						} else if ("multiple".equalsIgnoreCase(styleString)) {
							style = WmPromotionPopupExposeStyle.WM_PROMOTION_POPUP_EXPOSE_STYLE_MULTIPLE_POPUP;
						} else if ("single".equalsIgnoreCase(styleString)) {
							style = WmPromotionPopupExposeStyle.WM_PROMOTION_POPUP_EXPOSE_STYLE_SINGLE_POPUP;
						} else {
							errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "style invalid");
						}
						
						
						if(errorResult == null) {
							Log.d(TAG, "style : "+style.toString());
							// As with the banner, the reply waits for onShow and carries success
							// JSON or the error it reports.
							WmPromotionUI.showPopupPromotion(activity, orientation,style, new WmPromotionUICallback() {
								@Override
								public void onShow(WmError errorResult) {
									if( errorResult == null ) {
										callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri));
									} else {
										callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
									}
								}
							});
						} else {
							callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
						}
					}
				});
			}
		});
	}
	
	/**
	 * Checks every argument, then hands the broker request to a pool thread. The response string
	 * is sent to the Unity method returnMethod on the Unity object returnObject. When any check
	 * fails it only logs and returns, so Unity receives no message.
	 */
	public static void requestAsyncBroker(final Activity activity , final String requestString , final String returnObject, final String returnMethod) {
		
		// Raises SDK logging to verbose on every call, before any argument is checked.
		WmLog.setLoggingLevel(Log.VERBOSE);
		Log.d(TAG,"RequestAsyncBroker : " +requestString +"/" +returnObject+"/" +returnMethod);
		
		if( activity == null ) {
			Log.e(TAG,"requestAsyncBroker : activity is null");
			return;
		}
		
		if( TextUtils.isEmpty(requestString) == true )
		{
			Log.e(TAG,"requestAsyncBroker : requestString is null");
			return;
		}
		
		if( TextUtils.isEmpty(returnObject) == true )
		{
			Log.e(TAG,"requestAsyncBroker : returnObject is null");
			return;
		}
		
		if( TextUtils.isEmpty(returnMethod) == true )
		{
			Log.e(TAG,"requestAsyncBroker : returnMethod is null");
			return;
		}
		
		Log.e(TAG,"requestAsyncBroker : request msg " + requestString);
		
		// The broker call runs on a pool thread, so the caller, for example Unity's script thread,
		// returns before a response exists.
		ThreadPoolManager.run(new Runnable() {
			@Override
			public void run() {
				WmInterfaceBroker.requestAsync( activity, requestString, new WmInterfaceBrokerCallback() {
					@Override
					public void onResponse(String resultString) {
						
						Log.e(TAG,"requestAsyncBroker result : resultString msg " +requestString);
						
						//UpdateUnity
						UnitySendMessage(returnObject,returnMethod,resultString);
					}
				});
			}
		});
	}
	
	/**
	 * Runs the broker request on the calling thread and returns its result. It returns null
	 * without calling the broker when activity is null or requestString is empty.
	 */
	public static String requestSyncBroker(final Activity activity , final String requestString) {
		
		String resultString = null;
		if( activity == null ) {
			Log.e(TAG,"requestAsyncBroker : activity is null");
			return resultString;
		}
		
		if( TextUtils.isEmpty(requestString) == true )
		{
			Log.e(TAG,"requestAsyncBroker : requestString is null");
			return resultString;
		}
		
		resultString = WmInterfaceBroker.requestSync(activity, requestString);
		
		return resultString;
	}

	/**
	 * Each call registers a new listener with WmCore, so calling it twice gives two listeners that
	 * both send to Unity. The static field keeps only whichever listener fired last.
	 */
	public static void setEnableNotification(final String returnObject, final String returnMethod) {
		if( TextUtils.isEmpty(returnObject) == true )
		{
			Log.e(TAG,"requestAsyncBroker : returnObject is null");
			return;
		}
		
		if( TextUtils.isEmpty(returnMethod) == true )
		{
			Log.e(TAG,"requestAsyncBroker : returnMethod is null");
			return;
		}
		
		WmCore.getInstance().addGateInfoUpdateListener(new WmCore.WmGateInfoUpdateListener() {
			@Override
			public void onGateInfoUpdated(WmGateInfo gateInfo) {
				// The listener is captured here, not when it is registered, so until the first
				// update arrives removeNotification finds null and does nothing.
				WemeManager.gateInfoListener = this;
				
				Log.d(TAG,"setEnableNotification");
				Map<String, Object> resultMap = gateInfo.getMap();
				// A gate info with no map sends nothing to Unity.
				if (resultMap != null){
					String resultString = JSONUtil.mapToJsonString(resultMap);
					
				    //UpdateUnity
					UnitySendMessage(returnObject,returnMethod,resultString);
				}
			}	
		});
	}
	
	/**
	 * Unregisters only the listener held in gateInfoListener and then clears the field, so a
	 * second call does nothing. Listeners added by repeated setEnableNotification calls and not
	 * held in the field stay registered.
	 */
	public static void removeNotification() {
		if( gateInfoListener != null ) {
			Log.d(TAG,"removeNotification");
			WmCore.getInstance().removeGateInfoUpdateListener(gateInfoListener);
			gateInfoListener = null;
		}
	}

}
