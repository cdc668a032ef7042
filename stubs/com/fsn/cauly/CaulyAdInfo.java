// Stand-in for the Cauly ad SDK's ad settings; the SDK is not served by any registry.
package com.fsn.cauly;

public class CaulyAdInfo {

	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}
}
