// Stand-in for the Audience Network SDK, which is not rebuilt here. No ad server is reached:
// loadAd tells the listener, later on the main thread as a real load would, that no ad was
// filled, so show is never reached.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private InterstitialAdListener listener;

	/**
	 * Both arguments are dropped here; the SDK uses the placement id for each load.
	 */
	public InterstitialAd(Context context, String placementId) {}

	public void setAdListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if(listener != null)
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
			}
		});
	}

	public boolean show()
	{
		return false;
	}
}
