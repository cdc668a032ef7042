// Stand-in for the Cauly ad SDK's settings builder; the SDK is not served by any registry.
package com.fsn.cauly;

import android.util.Log;

public class CaulyAdInfoBuilder {

	private final String appCode;

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyAdInfo build() {
		Log.i("Cauly", "CaulyAdInfoBuilder.build appCode=" + appCode);
		return new CaulyAdInfo(appCode);
	}
}
