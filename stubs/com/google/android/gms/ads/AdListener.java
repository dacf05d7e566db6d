// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the banner's callbacks.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdOpened, onAdClosed and onAdClicked.
 */
public abstract class AdListener
{
	public void onAdLoaded() {}

	public void onAdFailedToLoad(int errorCode) {}
}
