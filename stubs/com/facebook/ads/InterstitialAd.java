// Stand-in for the Facebook Audience Network interstitial that AdActivityFirst holds: no ad network
// is reachable here, so no ad is ever loaded and showing one does nothing.
package com.facebook.ads;

public class InterstitialAd {

	public boolean isAdLoaded() {
		// Always false here, unlike the real ad once loaded.
		return false;
	}

	public boolean show() {
		return false;
	}
}
