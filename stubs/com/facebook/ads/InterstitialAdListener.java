// Stand-in for the Audience Network SDK, which is not rebuilt here: the interstitial's callbacks.
package com.facebook.ads;

/**
 * The SDK's listener also has onAdClicked and onLoggingImpression.
 */
public interface InterstitialAdListener
{
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
