/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (no ad network here): only the member that
 * the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
