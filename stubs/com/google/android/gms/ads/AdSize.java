// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the banner size that
// MainScreen reads.
package com.google.android.gms.ads;

public final class AdSize
{
	/**
	 * The SDK's AdSize also has BANNER and other sizes, each with its dimensions.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {}
}
