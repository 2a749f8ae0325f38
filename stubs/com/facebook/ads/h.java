// Stand-in for the Facebook Audience Network interstitial that AdActivityFirst calls by its obfuscated
// name: no ad network is reachable here, so no ad is ever ready and showing one does nothing.
package com.facebook.ads;

public class h {

	public boolean b() {
		return false;
	}

	public void c() {
	}
}
