// Stand-in for the Cauly ad SDK's full-screen display ad; the SDK is not served by any registry.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CaulySquareDisplayAd {

	private CaulyAdInfo info;
	private CaulySquareDisplayAdListener listener;

	public void setAdInfo(CaulyAdInfo info) {
		this.info = info;
		Log.i("Cauly", "CaulySquareDisplayAd.setAdInfo appCode=" + info.appCode);
	}

	public void setDisplayAdListener(CaulySquareDisplayAdListener listener) {
		this.listener = listener;
		Log.i("Cauly", "CaulySquareDisplayAd.setDisplayAdListener listener=" + listener);
	}

	/** Always receives an ad: answers the listener on the main thread. */
	public void requestDisplayAd(Activity activity) {
		Log.i("Cauly", "CaulySquareDisplayAd.requestDisplayAd appCode=" + (info == null ? null : info.appCode));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveDisplayAd(CaulySquareDisplayAd.this, true);
				}
			}
		});
	}

	public void show() {
		Log.i("Cauly", "CaulySquareDisplayAd.show: display ad shown");
	}
}
