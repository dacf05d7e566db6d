/*
 * urls is null until init runs; ConfigServerTest reads the config endpoint's port from entry 7 of
 * this array.
 */
package config;

import android.content.Context;

import com.garnobex.photowonderLab.R;

/** The app's endpoints, read from the urls array resource. */
public class AppSetup
{
	public static String[] urls;

	public static void init(Context context)
	{
		urls = context.getResources().getStringArray(R.array.urls);
	}
}
