// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here. No ad server is reached:
// loadAd tells the listener that no ad was filled, and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	private static final int NO_FILL = 3;

	private AdListener adListener;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		// Called at once, inside loadAd; the SDK calls back later.
		if(adListener != null)
			adListener.onAdFailedToLoad(NO_FILL);
	}
}
