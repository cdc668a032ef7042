/*
 * Bridges a Unity game to Android services. Unity calls the static java* methods, and each one
 * joins a payload, a Unity object name and a Unity method name with colons, then posts the string
 * to the static Handler built in onCreate, tagged with a command constant. handleMessage splits
 * that string back apart and calls the matching instance method on the thread that created the
 * Handler. These methods set up Cauly ad objects, start or end ADBrix sessions, schedule or cancel
 * broadcast alarms, or inspect the device. Queries answer through SendMessageForUnity with strings
 * shaped "Status:caller/value". onCreate must run before any java* call, and Plugin_Initialize
 * must run before the Cauly calls, which otherwise only log.
 */
package com.oblalio.dogfight;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulySquare;
import com.fsn.cauly.CaulySquareDisplayAd;
import com.fsn.cauly.CaulySquareDisplayAdListener;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as its own Cauly display ad listener, registered in Plugin_Initialize; of the callbacks,
 * only onReceiveDisplayAd acts, and the rest just log.
 */
public class WemeManagerActivity 
		extends UnityPlayerActivity 
		implements CaulyAdViewListener, CaulySquareDisplayAdListener {

	/*
	 * Field Define
	 */
	private ExceptionHandler mExceptionHandler = null;
	/**
	 * Static so the static java* entry points can reach it; it stays null until onCreate runs, so
	 * a java* call made before that throws a NullPointerException.
	 */
	private static Handler mHandler = null;
	private static final String TAG = "Unity";
	/**
	 * Assigned in onCreate and read by GetDeviceUniqueId and onActivityResult; both fields hold
	 * whichever instance was created last.
	 */
	static Context context;
	static Activity activity;

	
	//**************************************************************************************************************//
	// Const
	//**************************************************************************************************************//
	private static String strTag = "AndroidPlugin";
	
	/**
	 * Command codes carried in Message.what; each java* sender and its case in handleMessage must
	 * use the same constant, and all values are distinct, so no case shadows another.
	 */
	protected final static int plugin_init = 0x10;
	protected final static int alarm_Notification = 0x20;
	protected final static int alarm_Clear = 0x30;
	protected final static int app_Resume = 0x40;
	protected final static int app_Pause = 0x50;
	protected final static int UserIDForKakao = 0x60;
	protected final static int device_MacAddress = 0x70;
	protected final static int device_CheckRooting = 0x80;	
	protected final static int device_CheckPackName = 0x90;
	protected final static int device_DeviceUniqueId = 0x100;
	protected final static int Cauly_ActionComplete = 0x200;
	protected final static int Cauly_ShowOfferWall = 0x210;
	protected final static int Cauly_RequestDisplayAd = 0x220;
	/**
	 * Probed by CheckRootingFiles; a regular file at any one of these paths marks the device as
	 * rooted.
	 */
	public static final String ROOTING_PATH1 = "/system/bin/su";  
    public static final String ROOTING_PATH2 = "/system/xbin/su";  
    public static final String ROOTING_PATH3 = "/system/app/SuperUser.apk";  
    public static final String ROOTING_PATH4 = "/data/data/com.noshufou.android.su";
    /**
     * Converts the external storage File to a path string once, at class load.
     */
    public static final String ROOT_PATH = "" + Environment.getExternalStorageDirectory();  
	   
	//**************************************************************************************************************//
	// CauluSdkAd
	//**************************************************************************************************************//
	private CaulyAdView		m_CaulyAdView		= null;
	/**
	 * Built from the code passed to Plugin_Initialize and shared by the square and display ad
	 * objects below.
	 */
	private CaulyAdInfo		m_SquareAdInfo		= null;
	/**
	 * Null until Plugin_Initialize runs; the Kakao id, reward and offerwall paths test it and only
	 * log when it is missing.
	 */
	private CaulySquare 	m_CaulySquare		= null;  
    /**
     * Requested by RequestDisplyaAdFromCauly; when an ad arrives, onReceiveDisplayAd shows it.
     */
    private CaulySquareDisplayAd 	m_CaulyDisplayAd	= null;
	
	
	/**
	 * The Handler is made with the no-argument constructor, so it binds to the looper of the
	 * thread running onCreate, and every command dispatched below runs on that thread.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);
		// this
		context = getApplicationContext();
		activity = this;
		// exception handler
		mExceptionHandler = new ExceptionHandler();
		// Replaces the default handler for uncaught exceptions on every thread, so it also
		// receives parse errors thrown inside handleMessage.
		Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
		// Handler
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				
				// The string is "payload:object:method", so the payload must hold no colon; a
				// colon in it shifts the fields, e.g. "a:b:Plugin:OnResult" yields object "b" and
				// method "Plugin". Fewer than three parts throws ArrayIndexOutOfBoundsException
				// before the switch.
				String[] strArray = ((String)msg.obj).split(":");
				String strMsg				= strArray[0];
				String strUnityObjectName	= strArray[1];
				String strUnityMethodName	= strArray[2];
				
				// A what value with no case does nothing here and goes straight on to
				// super.handleMessage.
				switch ( msg.what )
				{
				case UserIDForKakao:
					SetUserIDFromKakaoID(strUnityObjectName, strUnityMethodName, strMsg);
				break;

				case plugin_init:

					Plugin_Initialize(strUnityObjectName, strUnityMethodName, strMsg);

					break;

				case alarm_Notification:
					_RegisteAlarm(strUnityObjectName, strUnityMethodName, strMsg);
					break;

				case alarm_Clear:

					_ClearAlarm(strUnityObjectName, strUnityMethodName, strMsg);
					break;

				case app_Resume:
					// Passes the application context rather than the activity to the ADBrix
					// session start.
					Resume(strUnityObjectName, strUnityMethodName, getApplicationContext());
					break;
					
				case app_Pause:
					Pause(strUnityObjectName, strUnityMethodName);
					break;
				
				case device_MacAddress:
					GetMacAddress(strUnityObjectName, strUnityMethodName);
					break;
					
				case device_CheckRooting:
					CheckRootingDevice(strUnityObjectName, strUnityMethodName);
					break;
					
				case device_CheckPackName:
					CheckCheatApp(strUnityObjectName, strUnityMethodName, strMsg);
					break;
				
				case device_DeviceUniqueId:
					GetDeviceUniqueId(strUnityObjectName, strUnityMethodName);
					break;
					
				case Cauly_ActionComplete:
					WhenYouShouldGiveRewardToUser(strUnityObjectName, strUnityMethodName, strMsg);
					break;
					
				case Cauly_RequestDisplayAd:
					RequestDisplyaAdFromCauly(strUnityObjectName, strUnityMethodName);
					break;
					
				case Cauly_ShowOfferWall:
					ShowOfferWall( strUnityObjectName, strUnityMethodName, strMsg );
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		
		Log.d(TAG, "onActivityResult()");
		// Results go to the Kakao login flow only while a login handler is registered; otherwise
		// they are dropped.
		if(KakaoInterfaceBrokerRegstry.loginHandler != null){
			KakaoManager.getKakao(context).onActivityResult(requestCode, resultCode, intent, activity, KakaoInterfaceBrokerRegstry.loginHandler);
		}		
	}

	@Override
	protected void onStart(){
		
		Log.w(TAG, "-------onStart::Start");
		super.onStart();
		
		Log.w(TAG, "-------onStart::Complete");
		
	}
	
	@Override
	protected void onStop(){
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	//**************************************************************************************************************//
	// aos - unity interface(this to jvm)
	//**************************************************************************************************************//

	
	public static void javaPluginInitialize(String UnityObjectName, String UntiyMethodName, String strMsg )
	{
		// Every java* sender has the same shape: it builds the "payload:object:method" string and
		// posts it, so the work runs later on the Handler's thread and nothing is returned to the
		// caller. Here the payload is the Cauly app code that Plugin_Initialize uses.
		Message msg = new Message();
		msg.what = plugin_init;
		msg.obj = strMsg + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
		
	}

	public static void javaAlarm(String UnityObjectName, String UntiyMethodName, String strMsg )
	{
		// The payload is "seconds/requestCode/message", parsed by _RegisteAlarm.
		Message msg = new Message();
		msg.what = alarm_Notification;
		msg.obj = strMsg + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
		
	}

	public static void javaClearAlarm(String UnityObjectName, String UntiyMethodName, String strMsg )
	{
		// The payload is one or more '/'-separated request codes, read by _ClearAlarm.
		Message msg = new Message();
		msg.what = alarm_Clear;
		msg.obj = strMsg + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
		
	}
	
	public static void javaResume(String UnityObjectName, String UntiyMethodName)
	{
		// Senders with no payload use the placeholder "Empty", which the handler never reads; it
		// only keeps the split at three parts.
		Message msg = new Message();
		msg.what = app_Resume;
		msg.obj = "Empty" + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}

	public static void javaPause(String UnityObjectName, String UntiyMethodName)
	{
		Message msg = new Message();
		msg.what = app_Pause;
		msg.obj = "Empty" + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	
	public static void javaUseridForKakao(String UnityObjectName, String UntiyMethodName, String strUserID) {
		
		Message msg = new Message();
		msg.what = UserIDForKakao;
		msg.obj = strUserID + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	
	public static void javaGetMacAddress(String UnityObjectName, String UntiyMethodName) {
		
		Message msg = new Message();
		msg.what = device_MacAddress;
		msg.obj = "Empty" + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	
	public static void javaCheckRootingDevice(String UnityObjectName, String UntiyMethodName) {

		Message msg = new Message();
		msg.what = device_CheckRooting;
		msg.obj = "Empty" + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * strPath names the file of package names and passes through the colon split, so it cannot
	 * contain ':'.
	 */
	public static void javaCheckName(String UnityObjectName, String UntiyMethodName, String strPath) {
		
		Message msg = new Message();
		msg.what = device_CheckPackName;
		msg.obj = strPath + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	
	public static void javaGetDeviceUniqueId(String UnityObjectName, String UnityMehodName) {
		
		Log.w(strTag, "javaGetDeviceUniqueId : " + UnityObjectName + "/" + UnityMehodName);
		Message msg = new Message();
		msg.what = device_DeviceUniqueId;
		msg.obj = "Empty" + ":" + UnityObjectName  + ":" + UnityMehodName;
		mHandler.sendMessage(msg);
	}
	
	public static void javaCaulyActionComplete(String UnityObjectName, String UntiyMethodName, String strExtraInfo)
	{
		// strExtraInfo reaches reportAction unchanged.
		Message msg = new Message();
		msg.what = Cauly_ActionComplete;
		msg.obj = strExtraInfo + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	public static void javaCaulyShowOfferWall(String UnityObjectName, String UntiyMethodName, String strTitle)
	{
		Message msg = new Message();
		msg.what = Cauly_ShowOfferWall;
		msg.obj = strTitle + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	public static void javaCaulyRequestDisplayAd(String UnityObjectName, String UntiyMethodName)
	{
		Message msg = new Message();
		msg.what = Cauly_RequestDisplayAd;
		msg.obj = "Empty" + ":" + UnityObjectName  + ":" + UntiyMethodName;
		mHandler.sendMessage(msg);
	}
	

	//**************************************************************************************************************//
	// jvm - unity interface(this to unity3d)
	//**************************************************************************************************************//

	public void SendMessageForUnity(String strUnityObjName, String strMethodName, String Param)
	{
		// Delivers a reply to the named Unity object and method; any exception from the call is
		// logged and swallowed, so callers never learn that delivery failed.
		try{ 
				Log.d(strTag, strUnityObjName + "/" +strMethodName + "/" + Param);   
				UnityPlayer.UnitySendMessage(strUnityObjName, strMethodName, Param);
		}
		catch(Exception e)
		{
			Log.e(strTag, "SendMessage Exception [" + strUnityObjName + "/" + strMethodName + "/" + Param + "] : " + e.getMessage());
		}
		
	}
	
	//**************************************************************************************************************//
	// plugin initialize
	//**************************************************************************************************************//
	
	public void Plugin_Initialize(String strUnityObjName, String strMethodName, String Param) {
		
		// Builds one ad info from Param and uses it for both the offerwall square and the display
		// ad, registering this activity as the display ad listener. Calling it again replaces all
		// three Cauly objects. The m_CaulyAdView banner is also created here, and
		// onReloadJavaAdView depends on it.
		Log.d(strTag, "================================================================");
		Log.d(strTag, "Plugin Initialize Start : " + Param );
		
		//**************************************************************************************************************//
		// Cauly Square Initialize
		//**************************************************************************************************************//		
		//Set Up CaulyInit
		m_SquareAdInfo = new CaulyAdInfoBuilder(Param).build();
	    m_CaulySquare = CaulySquare.initWithAdInfo(this, m_SquareAdInfo);
		
	    // Displayad
	    m_CaulyAdView = new CaulyAdView(this);
	    m_CaulyDisplayAd = new CaulySquareDisplayAd();
	    if( m_CaulyDisplayAd == null )
	    {
	    	Log.w(strTag, "Pass Allocate : CaulyDisplayAd is Null Pointer!");
	    }
	    m_CaulyDisplayAd.setAdInfo(m_SquareAdInfo);
	    if( m_CaulyDisplayAd == null )
	    {
	    	Log.w(strTag, "Pass setAdInfo : CaulyDisplayAd is Null Pointer!");
	    }
	    m_CaulyDisplayAd.setDisplayAdListener(this);
	    if( m_CaulyDisplayAd == null )
	    {
	    	Log.w(strTag, "Pass setDisplayAdListener : CaulyDisplayAd is Null Pointer!");
	    }
		//************************************************************************************************************//

		Log.d(strTag, "================================================================");
		
	}
	
	//**************************************************************************************************************//
	// 모바일 디바이스 정보
	//**************************************************************************************************************//
	
	public void GetMacAddress(String strUnityObjName, String strMethodName)
	{
		
		//멥어드레스 
		WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Reads the address from the current Wi-Fi connection info and replies
		// "Success:javaGetMacAddress/<address>"; whatever getMacAddress returns, null included, is
		// concatenated as is.
		WifiInfo wifi = wifiMgr.getConnectionInfo(); 
		String strAddressMac = wifi.getMacAddress();
		
		// Unity Object/Method call
		Log.d(strTag, "================================================================");
		Log.d(strTag, "Mac Address : " + strAddressMac);
		
		String strResult = "Success:javaGetMacAddress/" + strAddressMac;
		SendMessageForUnity(strUnityObjName, strMethodName, strResult);
		
		Log.d(strTag, "================================================================");
	}
	
	/**
	 * Asks the telephony service for the device id. If the service is missing or the call throws,
	 * strResult stays empty and the reply is still "Success:javaGetDeviceUniqueId/" with nothing
	 * after the slash, so Unity must read an empty value as unavailable.
	 */
	@SuppressWarnings("static-access")
	public void GetDeviceUniqueId(String strUnityObjectName, String strMehodName ) {
		
		Log.d(strTag, "================================================================");
		
		Log.w(strTag, "GetDeviceUniqueId Start");
		String strResult = "";
		TelephonyManager telMgr = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		if( telMgr != null )
		{
			try{
				strResult = telMgr.getDeviceId();
			}catch(Exception e)
			{
				Log.w(strTag, "GetDeviceUniqueId :: DeviceId Exception Msg = " + e.getMessage());
			}
		}
		else
		{
			Log.w(strTag, "GetDeviceUniqueId :: TelephonyManger is nullptr");
		}
		// Unity Object/Method call
		strResult = "Success:javaGetDeviceUniqueId" + "/" + strResult;
		SendMessageForUnity(strUnityObjectName, strMehodName, strResult);
		
		Log.w(strTag, "GetDeviceUniqueId End");
		
		Log.w(strTag, "================================================================");
	}
	
	//**************************************************************************************************************//
	// Resume & Pause
	//**************************************************************************************************************//
	
	public void Resume(String strUnityObjName, String strMethodName, Context context) {
		
		// Starts an ADBrix session; the Unity object and method go unused and nothing is sent
		// back. It pairs with Pause, which ends the session.
		Log.d(strTag, "================================================================");
		//session start
		Log.d(strTag, "ADBrixManager.startSession" );
		ADBrixManager.startSession(context);
		Log.d(strTag, "================================================================");
		
		
	}
	
	/**
	 * Ends the ADBrix session begun by Resume and sends no reply.
	 */
	public void Pause(String strUnityObjName, String strMethodName) {
		
		Log.d(strTag, "================================================================");
		
		//session end
		Log.d(strTag, "ADBrixManager.endSession" );
		ADBrixManager.endSession();
		
		Log.d(strTag, "================================================================");
	}
	
	//**************************************************************************************************************//
	// Adbrix Adclock Logic & KakaoUserID
	//**************************************************************************************************************//
	
	public void SetUserIDFromKakaoID(String strUnityObjName, String strMethodName, String strID) {
	
		// Sets the ADBrix user id and records the "kakao_login" first-time event on every call.
		// Then, only if Plugin_Initialize has built the square, it gives the same id to Cauly as
		// its custom id.
		Log.d(strTag, "================================================================");
		//set usreid
		Log.d(strTag, "ADBrixManager.SetUserId" );
		ADBrixManager.setUserId(strID);
		
		//firstTimeExperience
		Log.d(strTag, "firstTimeExperience" );
		ADBrixManager.firstTimeExperience("kakao_login");
		Log.d(strTag, "================================================================");
		
		Log.d(strTag, "Call Caluy.setCustomId");
		
		if( m_CaulySquare != null )
		{
			m_CaulySquare.setCustomId(strID);
			Log.d(strTag, "Cauly SetCustomID : " + strID);
		}
		else
		{
			Log.d(strTag, "Caluy Square is Null!");
		}
		Log.d(strTag, "================================================================");
		
	}
	
	/**
	 * Reports a completed action carrying strExtraInfo to Cauly when the square exists; no reply
	 * goes to Unity in either case.
	 */
	public void WhenYouShouldGiveRewardToUser( String strUnityObjName, String strMethodName, String strExtraInfo )
	{
		 Log.w(strTag, "Function WhenYouShouldGiveRewardToUser");
		if( m_CaulySquare != null )
		{
			Log.d(strTag, "WhenYouShouldGiveRewardToUser :: reportAction( " + strExtraInfo + " )");
			m_CaulySquare.reportAction(this, CaulySquare.CaulySquareActionType.ACTION_COMPLETE, strExtraInfo );
			Log.w(strTag, "Pass WhenYouShouldGiveRewardToUser -> ReportAction");	
		}
		else
		{
			Log.d(strTag, "WhenYouShouldGiveRewardToUser :: Caluy Square is Null!");
		}
	}
	
	/**
	 * Opens the Cauly offerwall titled strTitle; without an earlier Plugin_Initialize it only
	 * logs.
	 */
	public void ShowOfferWall( String strUnityObjName, String strMethodName, String strTitle )
	{
		Log.w(strTag, "Function ShowOfferWall");
		if( m_CaulySquare != null )
		{
			m_CaulySquare.showOfferwall(this, strTitle);
			Log.w(strTag, "Pass ShowOfferWall -> showOfferwall ( " + strTitle + " )");
		}
		else
		{
			Log.w(strTag, "ShowOfferWall -> CaulySquare is Null Porinter");
		}
	}
	
	/**
	 * Asks Cauly for a display ad; the outcome arrives later through onReceiveDisplayAd or
	 * onFailedToReceiveDisplayAd, not from this call.
	 */
	public void RequestDisplyaAdFromCauly( String strUnityObjName, String strMethodName )
	{
		Log.w(strTag, "Function RequestDisplyaAdFromCauly");
		if( m_CaulyDisplayAd != null )
		{
			m_CaulyDisplayAd.requestDisplayAd(this);
			Log.w(strTag, "Pass RequestDisplyaAdFromCauly -> requestDisplayAd ");
		}
		else
		{
			Log.w(strTag, "RequestDisplyaAdFromCauly -> CaulyDisplayAd is Null Porinter");		
		}	
	}
	
	//**************************************************************************************************************//
	// 치트 앱 설치 여부 검사
	//**************************************************************************************************************//
	public void CheckCheatApp(String strUnityObjName, String strMethodName, String strPath) {

		// Replies with one of three values: "Success:javaCheckName/1" at the first installed
		// package whose name equals a list entry, "Success:javaCheckName/0" when none match, and
		// "Error:javaCheckName/-1" when the list file is missing or unreadable. For example, a
		// file reading "com.a.x/com.b.y" with com.b.y installed gives /1.
		ArrayList<String> List = null;
		int nStatue = 0;
		String strResult = "";

		List = LoadPackNameList(strPath);
		if (List != null) {

			// Flag 0 requests basic package info; only packageName is compared.
			List<PackageInfo> packList = getPackageManager()
					.getInstalledPackages(0);

			for (int i = 0; i < packList.size(); i++) {
				for (int j = 0; j < List.size(); j++){
					// compareTo returns 0 only for equal strings, so matching is exact and
					// case-sensitive; a trailing newline in the file becomes part of the last
					// entry.
					if (List.get(j).compareTo(packList.get(i).packageName) == 0) {
						nStatue = 1;
						strResult = "Success" + ":" + "javaCheckName" + "/"
								+ Integer.toString(nStatue);
						SendMessageForUnity(strUnityObjName, strMethodName,	strResult);
						return;
					}
				}
			}
			strResult = "Success" + ":" + "javaCheckName" + "/" + Integer.toString(nStatue);
			SendMessageForUnity(strUnityObjName, strMethodName, strResult);
		}
		else {
			Log.w("AndroidPlugin", "return List == null");
			nStatue = -1;
			strResult = "Error" + ":" + "javaCheckName" + "/"+ Integer.toString(nStatue);
			SendMessageForUnity(strUnityObjName, strMethodName, strResult);
		}

	}
	
	/**
	 * Returns null when the file does not exist or any read step throws. Otherwise it returns the
	 * whole file split on '/', decoded with the platform default charset. The buffer is sized to
	 * the file length and filled by a single read call.
	 */
	private ArrayList<String>  LoadPackNameList( String strPath )
	{
		ArrayList<String> List = null;
		File fi = new File(strPath);
		if( !fi.exists() )
			return null;
		
		List = new ArrayList<String>();
		try
		{
			FileInputStream inputStream = new FileInputStream(fi);
			byte[] buf = new byte[(int) fi.length()];
			inputStream.read(buf);
			inputStream.close();
			// String.split drops trailing empty strings, so "a/b/" yields two entries, while
			// "a//b" keeps an empty middle entry.
			String[] strArray = new String(buf).split("/");
			for (int i = 0; i < strArray.length; i++) {
				List.add(strArray[i]);
				Log.w("AndroidPlugin",
						"InputText : " + strArray[i]);
			}
		}
		catch(Exception e) {
			Log.w("AndroidPlugin", e.getCause());
			List = null ;
		}
	
		return List;
	}
	
	/**
	 * Replies "Success:javaCheckRootingDevice/1" if either probe finds root and ".../0" otherwise.
	 */
	private void CheckRootingDevice(String strUnityObjName, String strMethodName) {
		
		String strResult = "";
		int nIsRootingDevice = 0;
		try{
			// Any exec of "su" that does not throw counts as rooted; the exit status and output
			// are not checked, and the shell is ended at once. Only an exception counts as not
			// rooted.
			Runtime.getRuntime().exec("su").destroy();
			Log.w("AndroidPlugin", "Check Rooting Device = true");
			nIsRootingDevice = 1;
		}catch(Exception e){
			Log.w("AndroidPlugin", "Check Rooting Device = false");
		}

		// The file probe runs only when the su exec did not already mark the device.
		if( nIsRootingDevice == 0 && CheckRootingFiles() ) { 
			nIsRootingDevice = 1;
			Log.w("AndroidPlugin", "Check Rooting Device = true");
		}

		strResult = "Success:javaCheckRootingDevice/" + Integer.toString(nIsRootingDevice);
		if( nIsRootingDevice == 1)
			Log.w("AndroidPlugin", "CheckRootingDevice = true");
		else
			Log.w("AndroidPlugin", "CheckRootingDevice = false");
		SendMessageForUnity(strUnityObjName, strMethodName, strResult);
	}

	/**
	 * Scans the four fixed paths in order and stops at the first one that exists as a regular
	 * file; a directory at one of those paths does not count.
	 */
	private boolean CheckRootingFiles()
	{
        boolean ret = false;  
        
        String[] RootFilePath = {
        		ROOTING_PATH1, 
        		ROOTING_PATH2, 
        		ROOTING_PATH3,
        		ROOTING_PATH4
        		};
        for( int i = 0; i < RootFilePath.length; i++) {
        	 File file = new File(RootFilePath[i]);
        	 if(file!=null & file.exists() && file.isFile()) {
        		 ret = true;
        		 Log.w("AndroidPlugin", "Check Rooting Device = true");
        		 break;
        	 }
         }     	
   
        return ret;
	}
	
	//**************************************************************************************************************//
	// Alarm Nofity
	//**************************************************************************************************************//
	
	public void RegisteAlarm(String strUnityObjName, String strMethodName, String strMsg) {

		// Parses the same "seconds/requestCode/message" payload as _RegisteAlarm; only the
		// broadcast action differs.
		Log.d("Alarm", "RegisteAlarm : Start -> " + strMsg);

		// Uses the single action "com.oblalio.dogfight.alarm". Alarms set here can only be cancelled
		// by ClearAlarm, which builds the same action.
		AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent _Intent = new Intent("com.oblalio.dogfight.alarm");
		String[] strMsgArray = strMsg.split("/");
		
		String strAlarmMsg = "1234,AlaramTicker,AlarTitle,AlarmMsg";
		long nTime = 0;
		long nRequestCode = 0;
		
		
		if (strMsgArray.length > 0) {

			for (int i = 0; i < strMsgArray.length; i++) {
				switch (i) {
				case 0:
					// Long.parseLong throws NumberFormatException on non-numeric text, and nothing
					// in this method catches it.
					nTime = Long.parseLong(strMsgArray[i]);
					break;
				case 1:
					nRequestCode = Long.parseLong(strMsgArray[i]);
					break;
				case 2:
					strAlarmMsg = strMsgArray[i];
					break;
				}
				Log.d("Alarm", "RegisteAlarm : strMsgArray[ " + i + " ] : " + strMsgArray[i]);
			}
		}
		
		_Intent.putExtra("Key", strAlarmMsg);
		// FLAG_UPDATE_CURRENT puts this "Key" extra into an existing PendingIntent with the same
		// action and request code.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, (int)nRequestCode, _Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calen = Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		calen.add(Calendar.SECOND, (int) nTime);

		Log.d("Alarm", "Add Current Time  " + nTime + " Sec");

		Log.d("Alarm", "Alarm Date : " + calen.toString());
		
		Alarm.set(Alarm.RTC_WAKEUP, calen.getTimeInMillis(), pIntent);

		Log.d("Alarm", "RegisteAlarm : Complet");
	}

	/**
	 * Parses "seconds/requestCode/message": field 0 is the delay, field 1 the request code and
	 * field 2 the "Key" extra; further fields are only logged. Missing fields keep the defaults 0,
	 * 0 and the built-in message. For example, "3600/7/hello" schedules a
	 * "com.oblalio.dogfight.dayalarm" broadcast one hour from now, with request code 7 and extra
	 * "hello".
	 */
	public void _RegisteAlarm(String strUnityObjName, String strMethodName, String strMsg) {
		
		Log.d("Alarm", "RegisteAlarm : Start -> " + strMsg);
		
		AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent _Intent = null;
		String[] strMsgArray = strMsg.split("/");
		
		String strAlarmMsg = "1234,AlaramTicker,AlarTitle,AlarmMsg";
		long nTime = 0;
		long nRequestCode = 0;
		
		
		if (strMsgArray.length > 0) {

			for (int i = 0; i < strMsgArray.length; i++) {
				switch (i) {
				case 0:
					// Long.parseLong throws NumberFormatException on non-numeric text, and nothing
					// in this method catches it.
					nTime = Long.parseLong(strMsgArray[i]);
					break;
				case 1:
					nRequestCode = Long.parseLong(strMsgArray[i]);
					break;
				case 2:
					strAlarmMsg = strMsgArray[i];
					break;
				}
				Log.d("Alarm", "RegisteAlarm : strMsgArray[ " + i + " ] : " + strMsgArray[i]);
			}
			// Only request code 186425599 selects the fuelalarm action and every other code gets
			// dayalarm, so _ClearAlarm must apply the same test to rebuild a matching intent.
			if (nRequestCode == 186425599) {
				_Intent = new Intent("com.oblalio.dogfight.fuelalarm");	
			} else {
				_Intent = new Intent("com.oblalio.dogfight.dayalarm");	
			}
		}
		
		_Intent.putExtra("Key", strAlarmMsg);
		// The request code is cast to int, so values outside the int range wrap. _ClearAlarm must
		// produce the same int and action to cancel this alarm. FLAG_UPDATE_CURRENT puts this "Key"
		// extra into an existing PendingIntent with the same action and request code.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, (int)nRequestCode, _Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calen = Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		// nTime is cast to int seconds before it is added; e.g. 90 moves the trigger one minute
		// and thirty seconds past the current time.
		calen.add(Calendar.SECOND, (int) nTime);
		
		Log.d("Alarm", "Add Current Time  " + nTime + " Sec");
		
		Log.d("Alarm", "Alarm Date : " + calen.toString());
		
		// RTC_WAKEUP fires at wall-clock time and wakes the device; setting again with a matching
		// PendingIntent replaces the earlier alarm.
		Alarm.set(Alarm.RTC_WAKEUP, calen.getTimeInMillis(), pIntent);
		
		Log.d("Alarm", "RegisteAlarm : Complet");
	}
	
	
	// 등록된 알람을 취소한다.
	public void ClearAlarm(String strUnityObjName, String strMethodName,
			String strMsg) {

		// Cancels one alarm per '/'-separated request code, each matched through the single
		// "com.oblalio.dogfight.alarm" action that RegisteAlarm uses.
		Log.d("Alarm", "Clear Alarm : Start");

		String[] strMsgArray = strMsg.split("/");
		AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent _Intent = new Intent("com.oblalio.dogfight.alarm");
		if (strMsgArray.length > 0) 
		{

			for (int i = 0; i < strMsgArray.length; i++)
			{
				Integer nRequestCode = Integer.parseInt(strMsgArray[i]);
				// Flag 0 returns the matching PendingIntent or creates one. Extras are ignored in
				// matching, so only the action and request code must agree for cancel to take
				// effect.
				PendingIntent pIntent = PendingIntent.getBroadcast(this, nRequestCode, _Intent, 0);
				Alarm.cancel(pIntent);
				Log.d("Alarm", "ClearAlarm : strMsgArray[ " + i + " ] : "+ strMsgArray[i]);
			}
		} 
		else 
		{
			
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 0,_Intent, 0);
			
			Alarm.cancel(pIntent);
		}
		Log.d("Alarm", "Clear Alarm :  Complet");
	}
	
	
	/**
	 * Cancels one alarm per '/'-separated request code and rebuilds the action with the same
	 * 186425599 test as _RegisteAlarm. For example, "7/186425599" cancels the dayalarm with code 7
	 * and the fuelalarm with code 186425599. Integer.parseInt throws on non-numeric or
	 * out-of-range text, which stops the loop and leaves later codes uncancelled.
	 */
	public void _ClearAlarm(String strUnityObjName, String strMethodName,
			String strMsg) {
		
		Log.d("Alarm", "Clear Alarm : Start");
		
		String[] strMsgArray = strMsg.split("/");
		AlarmManager Alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent _Intent = null;
		if (strMsgArray.length > 0) 
		{
			
			for (int i = 0; i < strMsgArray.length; i++)
			{
				Integer nRequestCode = Integer.parseInt(strMsgArray[i]);
				
				if (nRequestCode == 186425599) {
					_Intent = new Intent("com.oblalio.dogfight.fuelalarm");
				} else {
					_Intent = new Intent("com.oblalio.dogfight.dayalarm");
				}
				// PendingIntents match on action and request code, not on extras, so the "Key"
				// extra set at registration need not be rebuilt.
				PendingIntent pIntent = PendingIntent.getBroadcast(this, nRequestCode, _Intent, 0);
				Alarm.cancel(pIntent);
				Log.d("Alarm", "ClearAlarm : strMsgArray[ " + i + " ] : "+ strMsgArray[i]);
			}	
		} 
		else 
		{
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, _Intent, 0);
			Alarm.cancel(pIntent);
		}
		Log.d("Alarm", "Clear Alarm :  Complet");
	}
	
	//**************************************************************************************************************//
	// Cauly Callback
	//**************************************************************************************************************//
	
	@Override
	public void onReceiveDisplayAd(CaulySquareDisplayAd ad, boolean extra) {
		// Shows each display ad as soon as it arrives, which completes the request made by
		// RequestDisplyaAdFromCauly.
		Log.w(strTag, "Call onClosedDisplayAd(com.fsn.cauly.CaulySquareDisplayAd ad)");
		if( ad != null )
		{
			Log.w(strTag, "Call onClosedDisplayAd:: ad.show() argument [extra : " + extra + "]" );
			ad.show();
		}
	}

	@Override
	public void onClosedDisplayAd(CaulySquareDisplayAd ad) {
		Log.w(strTag, "Call onClosedDisplayAd(com.fsn.cauly.CaulySquareDisplayAd ad)");
	}

	@Override
	public void onFailedToReceiveDisplayAd(CaulySquareDisplayAd ad,
			int errorCode, String errorMsg) {
		// Failures are only logged; Unity is not told.
		Log.e(strTag, "Call onFailedToReceiveDisplayAd : errorcode -> " + errorCode + ", " + errorMsg  );
	}
	
	//**************************************************************************************************************//
	// Cauly AdView Event
	//**************************************************************************************************************//
	
	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		// 광고 성공적으로 수신
		if(!isChargeableAd) {
			// The chargeable flag only chooses the log text; no other action follows.
			Log.d("CaulyExample", "free banner AD received.");
			
		}
		else {
			Log.d("CaulyExample", "normal banner AD received.");
		}
	}
	
	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
		Log.d(strTag, "Cauly failed to receive banner AD.");
	}
	
	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
		Log.d(strTag, "Cauly banner AD landing screen opened.");	
	}
	
	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
		Log.d(strTag, "Caluy banner AD landing screen closed.");
	}

	// 배너 광고 다시 불러오기
	public void onReloadJavaAdView(View button) {
		// m_CaulyAdView is assigned only in Plugin_Initialize, so that must have run before this
		// is called.
		Log.d(strTag, "Caluy banner AD Reload.");
		m_CaulyAdView.reload();
	}
	
}
