// Stand-in for the Cauly ad SDK's banner view; the SDK is not served by any registry.
package com.fsn.cauly;

import android.content.Context;
import android.util.Log;

public class CaulyAdView {

	public CaulyAdView(Context context) {
		Log.i("Cauly", "CaulyAdView created context=" + context);
	}

	public void reload() {
		Log.i("Cauly", "CaulyAdView.reload");
	}
}
