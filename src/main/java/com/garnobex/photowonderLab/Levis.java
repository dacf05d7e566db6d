/*
 * A lazily made singleton carries the screen and asset settings, while the SharedPreferences
 * handle is static and set only by initialize. initialize must therefore run before any static
 * flag or mode getter or setter, which otherwise fail on a null preferences. Stored values are
 * plain strings that read back as "" when absent. parseMode and parseButtonFlags pull fields out
 * of a config reply and throw when its data object or those fields are missing.
 */
package com.garnobex.photowonderLab;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import util.Crypto;
import util.HttpHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The app's settings: screen size, the hidden URLs read from assets, the typeface, the button
 * flags and item list, and the values kept in SharedPreferences.
 */
public class Levis
{
	private static Levis instance;
	private static SharedPreferences preferences;

	public int screenWidth;
	public int screenHeight;
	public String packageName;
	public String assetFile;
	public String nameListUrl;
	public String imageListUrl;
	public static String keyLink;
	public Typeface typeface;
	public String[] buttonFlags;
	public ArrayList<String> itemList = new ArrayList<String>();
	public ArrayList<String> imageList = new ArrayList<String>();

	public static Levis getInstance()
	{
		if(instance == null)
			instance = new Levis();
		return instance;
	}

	/** Reads the asset named by assetFile as UTF-8, or "" when it can't be read. */
	public String readAsset(Context context)
	{
		try
		{
			return HttpHelper.readText(context.getAssets().open(assetFile));
		}
		catch(Exception e)
		{
			return "";
		}
	}

	/**
	 * The asset texts are hidden URLs. This project decodes none of them, so the text is handed
	 * back as it is.
	 */
	public String decodeText(String text)
	{
		return text;
	}

	/** Scales a width from the 720 px reference width. */
	public int scaleWidth(int size)
	{
		// Integer arithmetic truncates: 250 on a 1080 px wide screen gives 250*1080/720 = 375, and
		// while screenWidth is still 0 every size scales to 0.
		return size*screenWidth/720;
	}

	/** Scales a height from the 1280 px reference height. */
	public int scaleHeight(int size)
	{
		return size*screenHeight/1280;
	}

	public void initialize(Context context)
	{
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Makes the folder where the app keeps its saved photos. */
	public void prepare(Context context)
	{
		savedFolder(context).mkdirs();
	}

	public static File savedFolder(Context context)
	{
		return new File(context.getFilesDir(), "saved");
	}

	public static String getLaunchFlag()
	{
		return preferences.getString("launch", "");
	}

	public static void setLaunchFlag(String flag)
	{
		// commit writes synchronously, and its boolean result is not checked.
		preferences.edit().putString("launch", flag).commit();
	}

	public static String getButtonFlags()
	{
		return preferences.getString("flags", "");
	}

	public static void setButtonFlags(String flags)
	{
		preferences.edit().putString("flags", flags).commit();
	}

	public static String getMode()
	{
		return preferences.getString("mode", "");
	}

	public static void setMode(String mode)
	{
		preferences.edit().putString("mode", mode).commit();
	}

	public static boolean isAlternateMode()
	{
		// Any mode other than the default counts as alternate, including "" before a mode has been
		// stored.
		return !getMode().equals(Crypto.defaultMode);
	}

	public static boolean isConnected(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null and so false.
		return network != null && network.isConnected();
	}

	/** The endpoint with this app's package name in place of {app}. */
	public static String resolveUrl(String url)
	{
		// Reads packageName from the singleton, so it must be set first; a null packageName makes
		// replace throw.
		return url.replace("{app}", getInstance().packageName);
	}

	/** The mode of a config reply: {"data": {"mode": "...", "flags": [...]}}. */
	public String parseMode(String json) throws Exception
	{
		return new JSONObject(json).getJSONObject("data").getString("mode");
	}

	/** The flags of a config reply as the array's text, such as "[0,1,0]". */
	public String parseButtonFlags(String json) throws Exception
	{
		// JSONArray.toString writes no spaces after commas, unlike Arrays.toString.
		return new JSONObject(json).getJSONObject("data").getJSONArray("flags").toString();
	}

	public String getMarketUrl()
	{
		// This is a prefix only: the full store link adds the package name after id=.
		return "market://details?id=";
	}

	public String getWebUrl()
	{
		return "http://play.google.com/store/apps/details?id=";
	}
}
