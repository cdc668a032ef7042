/*
 * Bridges string commands from a Unity host to Android services: ad SDK calls, analytics sessions,
 * scheduled broadcast alarms and device checks. requestAsync parses a JSON command, looks its
 * function name up in a static map and dispatches to one private handler through a switch on the
 * mapped int. Handlers that produce a value hand it to the UtilCallback stored by the latest
 * requestAsync call, and some also send it through UnityPlayer.UnitySendMessage. The constructor
 * must run first, since it fills the static context, activity and command map that every handler
 * reads.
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
import android.os.Environment;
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

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UtilManager implements CaulyAdViewListener,CaulySquareDisplayAdListener{

    /**
     * Receives the one string answer of a handler. Only the MAC address, unique id, cheat-app and
     * rooting handlers call it; the other commands never answer.
     */
    public interface UtilCallback{
        void OnResponse(final String jsonResult);        
    }
    /**
     * Command codes used as switch case labels in requestAsync. They must stay distinct
     * compile-time constants, and each one needs a matching FunctionList entry to be reachable.
     */
    protected static final int app_Resume = 48;    
    protected static final int app_Pause = 64;
    protected static final int alarm_Clear = 32;
    protected static final int alarm_Notification = 16;
    protected static final int adbrix_UserID = 80;
    protected static final int device_MacAddress = 96;
    protected static final int device_CheckRooting = 112;
    protected static final int device_CheckPackName = 128;
    protected static final int device_UniqueId = 144;
    
    protected static final int Cauly_ActionComplete = 336;
    protected static final int Cauly_ShowOfferWall = 352;
    protected static final int Cauly_RequestDisplayAd = 368;
    
    private static String strTag = "UtilManager";
    /**
     * Static, so every instance shares them, and the newest constructor call replaces them for all
     * handlers.
     */
    private static Context currentContext = null;
    private static Activity currentActivity = null; 
    /**
     * Concatenating with an empty string turns the File into its path string.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    /**
     * The four paths below are probed by CheckRootingFiles when starting "su" fails.
     */
    public static final String ROOTING_PATH1 = "/system/bin/su";
    public static final String ROOTING_PATH2 = "/system/xbin/su";
    public static final String ROOTING_PATH3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH4 = "/data/data/com.noshufou.android.su";
    /**
     * Maps the command name in the JSON "Fuction" field to one of the codes above. A name that is
     * absent here is ignored by requestAsync.
     */
    private static HashMap<String,Integer> FunctionList;
    
    /**
     * Holds only the callback of the most recent request, so a later requestAsync call redirects
     * the answer of a handler that has not yet replied.
     */
    private UtilCallback RequestCallback = null;
    
    private CaulyAdView                 m_CaulyAdView     = null;
    
    private CaulyAdInfo                 m_SquareAdInfo    = null;
    private CaulySquare                 m_CaulySquare     = null;
    private CaulySquareDisplayAd        m_CaulyDisplayAd  = null;
    
    /**
     * Builds the ad objects and the command map; it must run before requestAsync, because the
     * handlers read the static fields set here.
     */
    public UtilManager(Activity curActivity)
    {
        currentActivity = curActivity;
        currentContext = currentActivity.getApplicationContext();

          
        // The same ad info object configures both the square instance and the display ad below.
        m_SquareAdInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").build();
        m_CaulySquare = CaulySquare.initWithAdInfo(currentContext, m_SquareAdInfo);
        m_CaulyAdView = new CaulyAdView(currentContext);
        
        m_CaulyDisplayAd = new CaulySquareDisplayAd();
        if( m_CaulyDisplayAd == null )
            Log.w(strTag,"Pass Allocate : CaulyDisplayAd is Null Pointer!");
        
        m_CaulyDisplayAd.setAdInfo(m_SquareAdInfo);
        if( m_CaulyDisplayAd == null )
            Log.w(strTag,"Pass setAdInfo : CaulyDisplayAd is Null Pointer!");
    
        // Registers this object, so the CaulySquareDisplayAdListener methods below receive the
        // display ad results.
        m_CaulyDisplayAd.setDisplayAdListener(this);
        if( m_CaulyDisplayAd == null )
            Log.w(strTag,"Pass setDisplayAdListener : CaulyDisplayAd is Null Pointer!");
        
        
        // Recreated on every construction, which replaces the shared static map with identical
        // entries.
        FunctionList = new HashMap<String,Integer>();
        FunctionList.put("Util_Resume",app_Resume);
        FunctionList.put("Util_Pause", app_Pause);
        FunctionList.put("Util_UserId", adbrix_UserID);
        FunctionList.put("Util_Notification",alarm_Notification);
        FunctionList.put("Util_ClearNotification",alarm_Clear);
        FunctionList.put("Util_MacAddress", device_MacAddress);
        FunctionList.put("Util_CheckRooting", device_CheckRooting);
        FunctionList.put("Util_CheckPackName", device_CheckPackName);
        FunctionList.put("Util_UniqueId", device_UniqueId);
        
        FunctionList.put("Util_CaulyActionComplete",Cauly_ActionComplete);
        FunctionList.put("Util_CaulyShowOfferWall", Cauly_ShowOfferWall);
        FunctionList.put("Util_Cauly_RequestDisplayAd",Cauly_RequestDisplayAd);
    }
    
    /**
     * Example: {"Fuction":"Util_Notification","params":"60/5/hello"} maps to 16 and calls
     * _RegisteAlarm("60/5/hello"). Invalid JSON, a missing key or an unknown name returns without
     * calling the callback. The callback is stored before parsing, so it is replaced even when the
     * command fails.
     */
    public void requestAsync(final Activity activity,String Command, UtilCallback newcallback)
    {
        
        RequestCallback = newcallback;
        String strFunction = null;
        String strParam = null;
        try
        {
            JSONObject jsObj = new JSONObject(Command);
            // getString throws when a key is absent, so both "Fuction" and "params" must be
            // present, even for commands that ignore params.
            strFunction = jsObj.getString("Fuction");
            strParam = jsObj.getString("params");
        }
        catch( Exception e ){
            Log.w(strTag," Json Exception  : " + e.getMessage());
            return;
        }
        Integer nValue = null;
        nValue = FunctionList.get(strFunction);
        Log.w(strTag,"Find HashKey return Value : " + nValue);
        // A name missing from FunctionList returns silently, and the callback is never invoked.
        if( nValue == null )
            return;
        
        // The label only names the switch; each break leaves it exactly as a plain break would.
        FunctionSelection:
        switch( nValue )
        {
        // Resume takes the application context of the activity passed here, not the one stored by
        // the constructor.
        case app_Resume:                    Resume(activity.getApplicationContext());            break FunctionSelection;
        case app_Pause:                     Pause();                                             break FunctionSelection;
        case adbrix_UserID:                 SetUserIDFromKakaoID(strParam);                      break FunctionSelection;
        case alarm_Notification:            _RegisteAlarm(strParam);                             break FunctionSelection;
        case alarm_Clear:                   _ClearAlarm(strParam);                                      break FunctionSelection;
        case device_MacAddress:             GetMacAddress();                                     break FunctionSelection;
        case device_CheckRooting:           CheckRootingDevice();                                break FunctionSelection;
        case device_CheckPackName:          CheckCheatApp(strParam);                             break FunctionSelection;
        case device_UniqueId:               GetDeviceUniqueId();                                 break FunctionSelection;
        
        case Cauly_ActionComplete:          WhenYouShouldGiveRewardToUser(strParam);             break FunctionSelection;
        case Cauly_ShowOfferWall:           ShowOfferWall(strParam);                             break FunctionSelection;
        case Cauly_RequestDisplayAd:        RequestDisplyaAdFromCauly ( );                          break FunctionSelection;
        default:
            break FunctionSelection;   
        }
    }

    /**
     * Fires after requestDisplayAd. The ad is shown at once whenever a non-null ad object arrives,
     * whatever gotAnyAd says.
     */
    @Override
    public void onReceiveDisplayAd(CaulySquareDisplayAd ad, boolean gotAnyAd) {
        // called when display ad was received.

        Log.w(strTag,"Call onClosedDisplayAd(com.fsn.cauly.CaulySquareDisplayAd ad)");
        if (ad != null) {
            Log.w(strTag,"Call onClosedDisplayAd:: ad.show() argument [extra : " + gotAnyAd + "]");
            ad.show();
        }
    }

    @Override
    public void onClosedDisplayAd(CaulySquareDisplayAd ad) {
        // called when user closed display ad.
        Log.w(strTag,"Call onClosedDisplayAd(com.fsn.cauly.CaulySquareDisplayAd ad)");
    }

    @Override
    public void onFailedToReceiveDisplayAd(CaulySquareDisplayAd ad, int errorCode, String errorMsg) {
        // called when you encounter any error.
        Log.e(strTag,"Call onFailedToReceiveDisplayAd : errorcode -> "  + errorCode + ", " + errorMsg);
    }
    
    /**
     * Only logs whether the received banner is chargeable; no other state changes.
     */
    @Override
    public void onReceiveAd(CaulyAdView view, boolean isChargable)
    {
        if(!isChargable)
        {
            Log.d("CaulyExample", "free banner AD received.");
        }else
        {
            Log.d("CaulyExample", "normal banner AD received.");
        }
    }
    @Override
    public void onFailedToReceiveAd(CaulyAdView view, int errCode, String errMsg)
    {
      Log.d(strTag, "Cauly failed to receive banner AD.");
    }
    
    @Override
    public void onShowLandingScreen(CaulyAdView view)
    {
        Log.d(strTag, "Cauly banner AD landing screen opened.");
    }
    
    @Override
    public void onCloseLandingScreen(CaulyAdView view)
    {
        Log.d(strTag, "Caluy banner AD landing screen closed.");
    }
    
    /**
     * Public method taking a View; it reloads the banner view built in the constructor.
     */
    public void onReloadJavaAdView(View view) {
        Log.d(strTag, "Caluy banner AD Reload.");
        m_CaulyAdView.reload();
    } 
    
    /**
     * Reads the MAC address of the current Wi-Fi connection info and passes it unchanged to the
     * stored callback.
     */
    private void GetMacAddress()
    {
        WifiManager wifiMgr = (WifiManager) currentActivity.getApplication().getSystemService(currentActivity.getApplication().WIFI_SERVICE);
        WifiInfo wifi = wifiMgr.getConnectionInfo();
        String strAddressMac = wifi.getMacAddress();
        
        Log.d(strTag,"================================================================");
        Log.d(strTag,"Mac Address : " + strAddressMac);
        RequestCallback.OnResponse(strAddressMac);
        Log.d(strTag,"================================================================");
        
    }
    
    /**
     * Returns the value from UtilDeviceIdentifier through the callback. When that call throws
     * UtilDeviceIDException, the callback receives the empty string instead.
     */
    private void GetDeviceUniqueId()
    {
        Log.w(strTag,"Call Function GetDevice Unique Id");
        
        // The context comes from UnityPlayer.currentActivity, not from the activity stored by the
        // constructor.
        Context _context = UnityPlayer.currentActivity.getApplication();
        String strDeviceIdentifier = "";
        try {
             strDeviceIdentifier = UtilDeviceIdentifier.getDeviceIdentifier(_context, true);
        } catch (UtilDeviceIdentifier.UtilDeviceIDException e) {          
            Log.w(strTag,"Couldn't parse params : " +e.toString());
        }
        RequestCallback.OnResponse(strDeviceIdentifier);
    }
    
    /**
     * Same params format as _RegisteAlarm, but always uses the single "com.oblalio.dogfight.alarm"
     * action. Only ClearAlarm rebuilds that action, so only ClearAlarm can cancel these alarms.
     */
    private void RegisteAlarm(String strMsg)
    {
        Log.d("Alarm","RegisteAlarm : Start -> " + strMsg);
        AlarmManager Alarm = (AlarmManager)currentActivity.getApplication().getSystemService(currentActivity.getApplication().ALARM_SERVICE);
        Intent _Intent = new Intent("com.oblalio.dogfight.alarm");
        
        String strAlarmMsg = "1234,AlaramTicker,AlarTitle,AlarmMsg";
        // Parameters are "seconds/requestCode/message". Fields past the third are logged but not
        // used, so the message itself can't contain "/".
        String strMsgArray[] = strMsg.split("/");        
        
        long nTime = 0;
        long nRequestCode = 0;
        
        if( strMsgArray.length > 0 ) {
            
            for( int i = 0; i < strMsgArray.length; i++ )
            {
                switch( i )
                {
                case 0: nTime = Long.parseLong(strMsgArray[i]);       break;
                case 1: nRequestCode = Long.parseLong(strMsgArray[i]); break;
                case 2: strAlarmMsg = strMsgArray[i];                 break;
                }
                Log.d("Alarm","RegisteAlarm : strMsgArray[ "+ i + " ] : " + strMsgArray[i]);
            }
        }
        
        _Intent.putExtra("Key", strAlarmMsg);
        PendingIntent pIntent = PendingIntent.getBroadcast(currentContext, (int)nRequestCode, _Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //Intent가 실행되는 것을 지연시키는 역할
        
        Calendar calen = Calendar.getInstance();
        
        calen.setTimeInMillis(System.currentTimeMillis());
        // The delay is counted in seconds from now; 120 sets the alarm two minutes ahead.
        calen.add(Calendar.SECOND,(int)nTime);
        
        Log.d("Alarm","Add Current Time  " +nTime + " Sec");
        Log.d("Alarm","Alarm Date : "+ calen.toString());
        
        Alarm.set(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(), pIntent);
        //Date to mills, Date의 1/1000의 단위로 Date를 mills로 바꾸어 주는 역할
        
        Log.d("Alarm","RegisteAlarm : Complet");
        
    }
    
    /**
     * Schedules a one-shot broadcast, for example "3600/186425599/text" fires the fuelalarm action
     * with Key "text" one hour from now. Any other request code, such as in "60/5/text", uses the
     * dayalarm action. A non-numeric first or second field throws NumberFormatException, which is
     * not caught here or in requestAsync.
     */
    private void _RegisteAlarm(String strMsg)
    {
        Log.d("Alarm","RegisteAlarm : Start -> " + strMsg);
        AlarmManager Alarm = (AlarmManager)currentActivity.getApplication().getSystemService(currentActivity.getApplication().ALARM_SERVICE);
        Intent _Intent = null;
        
        String strAlarmMsg = "1234,AlaramTicker,AlarTitle,AlarmMsg";
        // Fields are split on "/"; with fewer than three fields, the default message string is
        // kept, and with fewer than two, the request code stays 0.
        String strMsgArray[] = strMsg.split("/");        
        
        long nTime = 0;
        long nRequestCode = 0;
        
        if( strMsgArray.length > 0 ) {
            
            for( int i = 0; i < strMsgArray.length; i++ )
            {
                switch( i )
                {
                case 0: nTime = Long.parseLong(strMsgArray[i]);       break;
                case 1: nRequestCode = Long.parseLong(strMsgArray[i]); break;
                case 2: strAlarmMsg = strMsgArray[i];                 break;
                }
                Log.d("Alarm","RegisteAlarm : strMsgArray[ "+ i + " ] : " + strMsgArray[i]);
            }
            // The action is chosen by request code, and _ClearAlarm applies the same test, so one
            // request code always maps to the same action in both places.
            if( nRequestCode == 186425599 )
            {
                _Intent = new Intent("com.oblalio.dogfight.fuelalarm");
            }
            else
            {
                _Intent = new Intent("com.oblalio.dogfight.dayalarm");
            }
        }
        // Extras do not count when Android matches PendingIntents. Only the action and the request
        // code identify the alarm, and a second registration with the same pair replaces the
        // first, its "Key" too through FLAG_UPDATE_CURRENT.
        _Intent.putExtra("Key", strAlarmMsg);
        // The request code is narrowed to int, so a value outside the int range wraps to a
        // different code.
        PendingIntent pIntent = PendingIntent.getBroadcast(currentContext, (int)nRequestCode, _Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        //Intent가 실행되는 것을 지연시키는 역할
        
        Calendar calen = Calendar.getInstance();
        
        calen.setTimeInMillis(System.currentTimeMillis());
        // The seconds value is also narrowed to int before being added to the current time.
        calen.add(Calendar.SECOND,(int)nTime);
        
        Log.d("Alarm","Add Current Time  " +nTime + " Sec");
        Log.d("Alarm","Alarm Date : "+ calen.toString());
        
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        Alarm.set(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(), pIntent);
        //Date to mills, Date의 1/1000의 단위로 Date를 mills로 바꾸어 주는 역할
        
        Log.d("Alarm","RegisteAlarm : Complet");
        
    }
    
    /**
     * Cancels alarms set with the single "com.oblalio.dogfight.alarm" action, one request code per
     * "/"-separated field, for example "5/7" cancels codes 5 and 7.
     */
    private void ClearAlarm(String strMsg)
    {
        Log.d("Alarm","Clear Alarm : Start");
        String strMsgArray[] = strMsg.split("/");            
        AlarmManager Alarm = (AlarmManager)currentActivity.getApplication().getSystemService(currentActivity.getApplication().ALARM_SERVICE);
        Intent _Intent = new Intent("com.oblalio.dogfight.alarm");
        PendingIntent pIntent = null;
        if( strMsgArray.length > 0 ){
            for( int i = 0; i < strMsgArray.length; i++ )
            {
                Integer nRequestCode = Integer.parseInt(strMsgArray[i]);
                // Flags of 0 build a PendingIntent that matches an existing one with the same
                // action and code, which AlarmManager.cancel then removes.
                pIntent = PendingIntent.getBroadcast(currentContext, nRequestCode, _Intent, 0);
                Alarm.cancel(pIntent);
                Log.d("Alarm","ClearAlarm : strMsgArray[ "+ i + " ] : " + strMsgArray[i]);
            }
        }
        else
        {
            pIntent = PendingIntent.getBroadcast(currentContext, 0, _Intent, 0);
            Alarm.cancel(pIntent);
        }
        Log.d("Alarm","Clear Alarm :  Complet");
    }
    
    /**
     * Counterpart of _RegisteAlarm. Each "/"-separated request code rebuilds the matching action
     * (fuelalarm for 186425599, dayalarm otherwise), so that cancel matches the registered
     * PendingIntent. A non-numeric field throws NumberFormatException.
     */
    private void _ClearAlarm(String strMsg)
    {
        Log.d("Alarm","Clear Alarm : Start");
        String strMsgArray[] = strMsg.split("/");            
        AlarmManager Alarm = (AlarmManager)currentActivity.getApplication().getSystemService(currentActivity.getApplication().ALARM_SERVICE);
        Intent _Intent = null;
        PendingIntent pIntent = null;
        if( strMsgArray.length > 0 ){
            for( int i = 0; i < strMsgArray.length; i++ )
            {
                Integer nRequestCode = Integer.parseInt(strMsgArray[i]);
                // Must mirror the action choice in _RegisteAlarm; if they differ, the cancel
                // targets a PendingIntent that was never registered.
                if( nRequestCode == 186425599 )
                {
                    _Intent = new Intent("com.oblalio.dogfight.fuelalarm");
                }
                else
                {
                    _Intent = new Intent("com.oblalio.dogfight.dayalarm");
                }
                pIntent = PendingIntent.getBroadcast(currentContext, nRequestCode, _Intent, 0);
                Alarm.cancel(pIntent);
                Log.d("Alarm","ClearAlarm : strMsgArray[ "+ i + " ] : " + strMsgArray[i]);
            }
        }
        else
        {
            pIntent = PendingIntent.getBroadcast(currentContext, 0, _Intent, 0);
            Alarm.cancel(pIntent);
        }
        Log.d("Alarm","Clear Alarm :  Complet");
    }
    
    /**
     * Starts an ADBrix session; the Util_Pause command ends it, so the two are expected to
     * alternate with the host's resume and pause.
     */
    private void Resume(Context context)
    {
        Log.d(strTag,"================================================================");
        Log.d(strTag,"ADBrixManager.startSession");
        ADBrixManager.startSession(context);
        Log.d(strTag,"================================================================");
    }
    
    private void Pause()
    {
        Log.d(strTag,"================================================================");
        Log.d(strTag,"ADBrixManager.endSession");
        ADBrixManager.endSession();
        Log.d(strTag,"================================================================");
    }
    
    /**
     * The same id goes to ADBrix and, when the square object exists, to Cauly as its custom id.
     * Every call also records the "kakao_login" first-time experience.
     */
    private void SetUserIDFromKakaoID(String strID)
    {
        Log.d(strTag,"================================================================");
        Log.d(strTag,"ADBrixManager.SetUserId");
        ADBrixManager.setUserId(strID);
        Log.d(strTag,"firstTimeExperience");
        ADBrixManager.firstTimeExperience("kakao_login");
        Log.d(strTag,"================================================================");
        
        Log.d(strTag,"Call Caluy.setCustomId");
        if( m_CaulySquare != null ) {
            m_CaulySquare.setCustomId(strID);
            Log.d(strTag,"Cauly SetCustomID : " + strID);
        }
        else
            Log.d(strTag,"Caluy Square is Null!");
        Log.d(strTag,"================================================================");
    }
    
    /**
     * Reports ACTION_COMPLETE to Cauly with the params string as its argument; nothing is reported
     * back to the caller.
     */
    private void WhenYouShouldGiveRewardToUser(String strTempUnique)
    {
        Log.w(strTag,"Function WhenYouShouldGiveRewardToUser");
        if( m_CaulySquare != null ) {
            Log.d(strTag,"WhenYouShouldGiveRewardToUser :: reportAction( " + strTempUnique + " )");
            m_CaulySquare.reportAction(currentContext, CaulySquare.CaulySquareActionType.ACTION_COMPLETE,
                                       strTempUnique);
            Log.w(strTag,"Pass WhenYouShouldGiveRewardToUser -> ReportAction");
        }            
        else
            Log.d(strTag,"WhenYouShouldGiveRewardToUser :: Caluy Square is Null!");
    }
    
    /**
     * Opens the Cauly offer wall, passing the params string; it does nothing but log when the
     * square object is null.
     */
    private void ShowOfferWall(String strTempUnique)
    {
        Log.w(strTag,"Function ShowOfferWall");
        if( m_CaulySquare != null )
        {
            m_CaulySquare.showOfferwall(currentContext, strTempUnique);
            Log.w(strTag,"Pass ShowOfferWall -> showOfferwall ( " + strTempUnique + " )");
        }
        else
        {
            Log.w(strTag,"ShowOfferWall -> CaulySquare is Null Porinter" );
        }
    }
    
    /**
     * Starts an async display ad request; the result arrives later in onReceiveDisplayAd or
     * onFailedToReceiveDisplayAd.
     */
    private void RequestDisplyaAdFromCauly()
    {
        Log.w(strTag,"Function RequestDisplyaAdFromCauly");
        if( m_CaulyDisplayAd != null )
        {
            m_CaulyDisplayAd.requestDisplayAd(currentActivity);
            Log.w(strTag,"Pass RequestDisplyaAdFromCauly -> requestDisplayAd ");
        }
        else
        {
            Log.w(strTag,"RequestDisplyaAdFromCauly -> CaulyDisplayAd is Null Porinter" );
        }
    }
    
    /**
     * The params string is a file path holding "/"-separated package names. A match stops the scan
     * and sends "1" only through UnitySendMessage, without calling the callback. No match, or a
     * missing or unreadable file, sends "0" only through the callback.
     */
    private void CheckCheatApp(String strPath)
    {
        ArrayList<String> List = LoadPackNameList(strPath);
        int nStatue = 0;
        if( List != null )
        {
            List<PackageInfo> packList = currentContext.getPackageManager().getInstalledPackages(0);
            for(int i = 0; i < packList.size(); i++)
            {
                for( int j = 0; j < List.size(); j++)
                {
                    // Exact, case-sensitive string comparison; a list entry with stray whitespace
                    // or a newline never matches.
                    if( (List.get(j).compareTo(packList.get(i).packageName)) == 0 )
                    {
                        //cheat 
                        nStatue = 1;
                        // Reports to the "kakaoCheckHackedDeviceResult" method of the
                        // "KakaoManager" Unity object, the same target that CheckRootingDevice
                        // uses.
                        UnityPlayer.UnitySendMessage("KakaoManager", "kakaoCheckHackedDeviceResult", Integer.toString(nStatue));
                        return;
                    }
                }
            }
            RequestCallback.OnResponse(Integer.toString(nStatue));
        }
        else
        {
            Log.w("AndroidPlugin","return List == null");
            RequestCallback.OnResponse(Integer.toString(nStatue));
        }
        
    }
    
    /**
     * Returns null when the file does not exist or reading throws; otherwise it returns the file
     * split on "/", with entries kept untrimmed.
     */
    private ArrayList<String> LoadPackNameList(String strPath)
    {
        File fi = new File(strPath);
         ArrayList<String> List;
         if(!fi.exists() )
         {
             List = null;
             return List;
         }
        
         List = new ArrayList<String>();
         try
         {
             FileInputStream inputStream = new FileInputStream(fi);
             // The buffer size is the file length cast to int, and the bytes are decoded with the
             // platform default charset.
             byte[] buf = new byte[(int) fi.length()];
             inputStream.read(buf);
             inputStream.close();
             String strString = new String(buf);
             // For example "a.b/c.d" gives two entries; a trailing newline after "c.d" stays
             // inside the last entry.
             String strArray[] = strString.split("/");
             for( int i = 0; i < strArray.length; i++ )
             {
                 List.add(strArray[i]);
                 Log.w("AndroidPlugin","InputText : " + strArray[i]);
             }
         }
         catch (Exception e)
         {
             Log.w("AndroidPlugin",e.getCause());
             List = null;
             return List;
         }
        return List;
    }    
    
    /**
     * Result is "1" when "su" starts or a known su file exists, and "0" otherwise. It is delivered
     * both to the Unity object and to the stored callback, in that order.
     */
    private void CheckRootingDevice()
    {
        boolean RootCheck = false;
        int nIsRootingDevice = 0;
        try
        {
            // If "su" starts without an exception, that alone counts as rooted. The process itself
            // is not used, only ended.
            Process process = Runtime.getRuntime().exec("su");
            process.destroy();
            Log.e("AndroidPlugin", "Check Rooting Device = true");
            RootCheck = true;
            nIsRootingDevice = 1;
        }
        catch ( Exception e)
        {
            RootCheck = false;
            Log.e("AndroidPlugin", "Check Rooting Device = false");
        }
        // The file probe runs only when starting "su" did not already prove root.
        if( RootCheck == false ) {
            if( CheckRootingFiles() == true ) {
                Log.e("AndroidPlugin", "Check Rooting Device = true");
                RootCheck = true;
                nIsRootingDevice = 1;
            }
        }
        // Unlike CheckCheatApp, this sends through UnitySendMessage for both results, then also
        // answers the callback.
        UnityPlayer.UnitySendMessage("KakaoManager", "kakaoCheckHackedDeviceResult", Integer.toString(nIsRootingDevice));
        RequestCallback.OnResponse(Integer.toString(nIsRootingDevice));
        if( RootCheck == false )
            Log.w("AndroidPlugin", "CheckRootingDevice = false");
    }
    
    /**
     * Returns true at the first path that exists as a regular file.
     */
    private boolean CheckRootingFiles()
    {
        // Checked in this order; the first existing regular file ends the search.
        String RootFilePath[] = { ROOTING_PATH1,
                ROOTING_PATH2,
                ROOTING_PATH3,
                ROOTING_PATH4};
        boolean RootCheck = false;
        for( int i = 0; i < RootFilePath.length; i++ )
        {
            File file = new File(RootFilePath[i]);
            // The last path names a directory-style location, and isFile() only passes for regular
            // files, so a directory there never counts.
            RootCheck = ( file != null & file.exists() && file.isFile() );
            if( RootCheck == true ) {
                Log.e("AndroidPlugin", "Check Rooting Device = true");
                return RootCheck;
            }
        }
        return RootCheck;
    }
    

}
