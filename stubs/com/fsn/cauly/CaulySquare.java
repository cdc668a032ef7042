// Stand-in for the Cauly ad SDK's reward/offerwall service; the SDK is not served by any registry.
package com.fsn.cauly;

import android.content.Context;
import android.util.Log;

public class CaulySquare {

	public enum CaulySquareActionType { ACTION_COMPLETE }

	private CaulySquare() {
	}

	public static CaulySquare initWithAdInfo(Context context, CaulyAdInfo info) {
		Log.i("Cauly", "CaulySquare.initWithAdInfo appCode=" + info.appCode);
		return new CaulySquare();
	}

	public void setCustomId(String id) {
		Log.i("Cauly", "CaulySquare.setCustomId id=" + id);
	}

	public void reportAction(Context context, CaulySquareActionType type, String extra) {
		Log.i("Cauly", "CaulySquare.reportAction type=" + type + " extra=" + extra);
	}

	public void showOfferwall(Context context, String title) {
		Log.i("Cauly", "CaulySquare.showOfferwall title=" + title);
	}
}
