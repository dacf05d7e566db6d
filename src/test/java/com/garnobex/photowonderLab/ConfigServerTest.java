/*
 * Each test launches the Python config server as a child process and waits for its port. It then
 * starts MainScreen through MainScreenTest.start, so the app's config request reaches that server,
 * and @After kills the process. The first test expects the served mode and flags to replace the
 * first-run defaults. The second serves a reply without data and expects the stored defaults to
 * survive.
 */
package com.garnobex.photowonderLab;

import static com.garnobex.photowonderLab.MainScreenTest.start;
import static com.garnobex.photowonderLab.MainScreenTest.stored;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Crypto;

/** MainScreen's ConfigLoader against the config server in stubs/, at the endpoint's port. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServerTest
{
	Process server;

	void startServer(String... dataFile) throws Exception
	{
		ProcessBuilder builder = new ProcessBuilder("python3", "stubs/config_server.py");
		// Each argument goes to the script; the second test passes the path of a file holding {}.
		builder.command().addAll(Arrays.asList(dataFile));
		server = builder.redirectErrorStream(true).redirectOutput(new File("target/config_server.log")).start();
		int port = Uri.parse(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.urls)[7]).getPort();
		// Polls every 100 ms for up to 101 tries, about 10 s, and rethrows the connect error
		// sooner if the server process has already exited.
		for(int i = 0; ; i++)
		{
			try(Socket socket = new Socket("127.0.0.1", port)) { return; }
			catch(Exception e) { if(i == 100 || !server.isAlive()) throw e; Thread.sleep(100); }
		}
	}

	@After
	public void stopServer() throws Exception
	{
		// waitFor makes sure the process is gone, which frees the port before the next test starts
		// another.
		server.destroy();
		server.waitFor();
	}

	@Test
	public void firstStartTakesServerConfig() throws Exception
	{
		startServer();
		MainScreen first = start();
		assertEquals("alternate", stored("mode"));
		assertEquals(Arrays.asList("1", "0", "0", "1"), Arrays.asList(first.settings.buttonFlags).subList(0, 4));
		// Twenty flags, against 150 on a start without a reply, show that the served list replaces
		// the defaults whole.
		assertEquals(20, first.settings.buttonFlags.length);
		assertEquals(Arrays.asList(Crypto.alternateItems), first.settings.itemList);
	}

	@Test
	public void replyWithoutDataKeepsStoredConfig() throws Exception
	{
		File data = File.createTempFile("config", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), "{}".getBytes());
		startServer(data.getPath());
		start();
		String flags = stored("flags");

		MainScreen later = start();
		assertEquals(Crypto.defaultMode, stored("mode"));
		assertEquals(flags, stored("flags"));
		assertEquals(Arrays.asList(Crypto.defaultItems), later.settings.itemList);
	}
}
