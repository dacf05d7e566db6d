// Stand-in for the Audience Network SDK, which is not rebuilt here: a failed load's reason.
package com.facebook.ads;

public class AdError
{
	/**
	 * Unlike the SDK's AdError, this carries no error code or message.
	 */
	public static final AdError NO_FILL = new AdError();

	private AdError() {}
}
