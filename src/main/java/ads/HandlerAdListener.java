/*
 * A load and a failed load send the same what value with no payload, so whoever owns the handler
 * learns only that an attempt ended, never whether an ad arrived.
 */
package ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/** The banner's listener: each load or failed load sends the handler an empty message 0. */
public class HandlerAdListener extends AdListener
{
	private final Handler handler;

	public HandlerAdListener(Context context, Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onAdLoaded()
	{
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		handler.sendEmptyMessage(0);
	}
}
