/*
 * request opens a connection, applies the method, timeouts and headers, and reads the body with
 * readText, which Levis also uses for assets. Any exception becomes null, including the one
 * getInputStream throws for an HTTP error status, so callers must test for null.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/** Sends HTTP requests for the loaders. */
public class HttpHelper
{
	/**
	 * Sends a request with the given method and the pairs as request headers, and returns the
	 * reply's text, or null when the request fails.
	 */
	public String request(String url, String method, List<NameValuePair> pairs)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Connecting and reading each wait up to 10 s, so an unreachable server can take about
			// 20 s before null comes back.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			for(NameValuePair pair : pairs)
				connection.setRequestProperty(pair.getName(), pair.getValue());
			String text = readText(connection.getInputStream());
			connection.disconnect();
			return text;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/** Reads a stream to its end as UTF-8 text and closes it. */
	public static String readText(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for(int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		// Decoding the whole byte array at once keeps intact a multi-byte character that was split
		// across two 4096-byte reads.
		return out.toString("UTF-8");
	}
}
