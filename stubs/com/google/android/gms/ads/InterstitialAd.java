// Stand-in for Google Mobile Ads' InterstitialAd: no ad network is reachable here, so nothing ever
// loads and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public boolean isLoaded() {
		// Always false here, unlike Google Mobile Ads after a load completes.
		return false;
	}

	public void show() {
	}
}
