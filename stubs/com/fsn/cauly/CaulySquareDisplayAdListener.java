// Stand-in for the Cauly ad SDK's display ad listener; the SDK is not served by any registry.
package com.fsn.cauly;

public interface CaulySquareDisplayAdListener {

	void onReceiveDisplayAd(CaulySquareDisplayAd ad, boolean extra);

	void onClosedDisplayAd(CaulySquareDisplayAd ad);

	void onFailedToReceiveDisplayAd(CaulySquareDisplayAd ad, int errorCode, String errorMsg);
}
