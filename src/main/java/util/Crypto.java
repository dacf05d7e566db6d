/*
 * A stored mode equal to defaultMode selects defaultItems, and any other mode selects
 * alternateItems, as the tests check; encrypt returns its text whatever the key.
 */
package util;

/**
 * The modes and item lists, and the cipher that AppListLoader and the logo URLs go through.
 */
public class Crypto
{
	public static final String defaultMode = "default";

	public static final String[] defaultItems = {"Frames", "Filters", "Stickers", "Text"};

	public static final String[] alternateItems = {"Sketch", "Mirror", "Blur", "Collage"};

	/**
	 * The texts that come here are the app's hidden URLs. This project decodes none of them, so
	 * the text is handed back as it is.
	 */
	public static String encrypt(String key, String text)
	{
		return text;
	}
}
