/*
 * Drives the app in Robolectric from MainScreen. Each test starts the screen, clicks its views or
 * presses back, then reads the intents it started, the dialogs it showed and what it stored in the
 * settings preferences. Screens are chained by hand: an intent MainScreen started is passed to
 * buildActivity to create the next screen, because Robolectric records started activities instead
 * of launching them. start and stored are shared with ConfigServerTest. The tests expect the
 * preferences and the saved folder to start empty.
 */
package com.garnobex.photowonderLab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import util.Crypto;

/** The app's jobs, each started from MainScreen as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	static MainScreen start()
	{
		// The loaders run in onCreate's thread, so each start ends with their work done.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup takes the activity through create, start and resume to visible, so the views have
		// their layout params and the loaders have run.
		return Robolectric.buildActivity(MainScreen.class).setup().get();
	}

	static String stored(String key)
	{
		// Opens the same "settings" file that Levis.initialize uses; a missing key reads as "", as
		// it does in Levis.
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, "");
	}

	@Test
	public void startShowsTheScreenAndStoresFirstRunDefaults()
	{
		MainScreen screen = start();
		Levis settings = screen.settings;

		assertEquals("Photo Wonder Effect", screen.titleText.getText().toString());
		assertEquals("Camera", screen.cameraText.getText().toString());
		assertSame(settings.typeface, screen.titleText.getTypeface());
		// Text size is 35 scaled by width and then truncated: on a 1080 px wide screen,
		// 35*1080/720 = 52.5 gives 52.
		assertEquals(settings.screenWidth*35/720, (int) screen.cameraText.getTextSize());
		assertEquals(settings.scaleWidth(250), screen.cameraButton.getLayoutParams().width);

		// With empty preferences the start counts as the first run, and it stores the launch flag,
		// the default mode and 150 default flags.
		assertTrue(screen.isFirstRun);
		assertEquals("1", stored("launch"));
		assertEquals(Crypto.defaultMode, stored("mode"));
		// Flags are stored as Arrays.toString text, with ", " between entries.
		assertEquals(Arrays.toString(settings.buttonFlags), stored("flags"));
		assertEquals(150, settings.buttonFlags.length);
		assertEquals("0", settings.buttonFlags[3]);
		assertEquals("1", settings.buttonFlags[4]);
		assertEquals("1", settings.buttonFlags[89]);
		assertEquals("0", settings.buttonFlags[94]);
		assertEquals("1", settings.buttonFlags[95]);
		assertEquals(Arrays.asList(Crypto.defaultItems), settings.itemList);
	}

	@Test
	public void laterStartReadsStoredFlagsAndMode()
	{
		// A launch value of "1" marks an earlier run, and "other", not being the default mode,
		// must select the alternate items; the three stored flags must come back in place of the
		// 150 defaults.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
			.putString("launch", "1").putString("flags", "[1, 0, 1]").putString("mode", "other").commit();

		MainScreen screen = start();

		assertFalse(screen.isFirstRun);
		assertEquals(Arrays.asList("1", "0", "1"), Arrays.asList(screen.settings.buttonFlags));
		assertEquals(Arrays.asList(Crypto.alternateItems), screen.settings.itemList);
	}

	static byte[] jpeg(int width, int height) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black RGB image; only its size matters.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	@Test
	public void cameraPhotoIsCroppedSavedAndShownInSaved() throws Exception
	{
		MainScreen screen = start();
		screen.savedButton.performClick();
		// Before any crop, the grid has no items and shows its empty view.
		DownloadGrid empty = Robolectric.buildActivity(DownloadGrid.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

		screen.cameraButton.performClick();
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(photo);

		// A null result intent, which is what a camera that wrote to EXTRA_OUTPUT returns, must
		// still lead to the crop screen with that same Uri.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals(CropScreenNew.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo, crop.getData());

		// This must come before the crop screen is built, because its onCreate opens and decodes
		// the Uri.
		shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(60, 40)));
		CropScreenNew cropScreen = Robolectric.buildActivity(CropScreenNew.class, crop).setup().get();
		cropScreen.findViewById(R.id.crop).performClick();
		assertTrue(cropScreen.isFinishing());
		File[] saved = Levis.savedFolder(screen).listFiles();
		assertEquals(1, saved.length);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), size);
		// A 60 by 40 photo crops to its shorter side, 40 by 40.
		assertEquals(40, size.outWidth);
		assertEquals(40, size.outHeight);

		screen.savedButton.performClick();
		DownloadGrid grid = Robolectric.buildActivity(DownloadGrid.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(1, ((GridView) grid.findViewById(R.id.grid)).getAdapter().getCount());
		// GridView hides the empty view once the adapter has an item.
		assertEquals(View.GONE, grid.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void galleryPhotoOpensCropScreenWhichClosesOnAnUnreadablePhoto()
	{
		MainScreen screen = start();
		screen.galleryButton.performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/jpeg", pick.getType());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals(photo, crop.getData());

		// Nothing is registered for this Uri, so no bitmap is decoded, and the crop screen toasts
		// and finishes within onCreate.
		CropScreenNew cropScreen = Robolectric.buildActivity(CropScreenNew.class, crop).setup().get();
		assertTrue(cropScreen.isFinishing());
		assertEquals("Can't open this photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareRateMoreAndPromoTilesOpenTheirPages()
	{
		MainScreen screen = start();
		screen.shareButton.performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text carries the store link for this package.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Hey, I have found"));
		assertTrue(text.endsWith("details?id=com.garnobex.photowonderLab"));

		screen.rateButton.performClick();
		assertEquals("market://details?id=com.garnobex.photowonderLab", shadowOf(screen).getNextStartedActivity().getDataString());
		// More opens the publisher search, and the two promo tiles open other apps' store pages.
		screen.moreButton.performClick();
		assertEquals("market://search?q=pub:Acme%20Apps", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.valentineGif.performClick();
		assertEquals("market://details?id=com.garnobex.zombie", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.valentineLetter.performClick();
		assertEquals("market://details?id=com.garnobex.photolabarteffect", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateFallsBackToTheWebPageWhenNoStoreAppTakesIt()
	{
		MainScreen screen = start();
		Application application = RuntimeEnvironment.getApplication();
		String web = "http://play.google.com/store/apps/details?id=com.garnobex.photowonderLab";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web link resolves, to a made-up browser. With checkActivities on, starting an
		// intent that nothing resolves throws ActivityNotFoundException, so the market link fails
		// and rate must fall back to the web page.
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(application).checkActivities(true);

		screen.rateButton.performClick();
		assertEquals(web, shadowOf(screen).getNextStartedActivity().getDataString());
	}

	static void click(Dialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
	}

	static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void backShowsExitDialogWithLaterAndExit()
	{
		MainScreen screen = start();
		screen.onBackPressed();
		assertTrue(screen.exitDialog.isShowing());
		assertEquals("Exit", text(screen.exitDialog, R.id.exit));

		// Later only closes the dialog; the screen stays open for the exit click below.
		click(screen.exitDialog, R.id.later);
		assertFalse(screen.exitDialog.isShowing());

		screen.onBackPressed();
		click(screen.exitDialog, R.id.exit);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitRateOpensStoreAndFollowUpDialogs()
	{
		MainScreen screen = start();
		screen.onBackPressed();
		// Rate in the exit dialog opens the store page, closes that dialog and opens a follow-up
		// dialog, fetched here as the latest dialog shown.
		click(screen.exitDialog, R.id.rate);
		assertEquals("market://details?id=com.garnobex.photowonderLab", shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(screen.exitDialog.isShowing());
		Dialog liked = ShadowDialog.getLatestDialog();
		assertTrue(liked.isShowing());
		assertEquals("You Liked Us?", text(liked, R.id.title));

		// In the "You Liked Us?" dialog, the exit button opens the store page a second time and
		// closes the dialog.
		click(liked, R.id.exit);
		assertFalse(liked.isShowing());
		assertEquals("market://details?id=com.garnobex.photowonderLab", shadowOf(screen).getNextStartedActivity().getDataString());

		screen.onBackPressed();
		click(screen.exitDialog, R.id.rate);
		Dialog okay = ShadowDialog.getLatestDialog();
		// Each rate click makes a new follow-up dialog; this one's rate button closes it and
		// leaves the exit dialog closed.
		click(okay, R.id.rate);
		assertFalse(okay.isShowing());
		assertFalse(screen.exitDialog.isShowing());

		screen.onBackPressed();
		click(screen.exitDialog, R.id.rate);
		Dialog sorry = ShadowDialog.getLatestDialog();
		// Later does not close the follow-up: it turns it into the "We Are Sorry" form and
		// relabels rate as Cancel.
		click(sorry, R.id.later);
		assertTrue(sorry.isShowing());
		assertEquals("We Are Sorry", text(sorry, R.id.title));
		assertEquals("Cancel", text(sorry, R.id.rate));
		// Drops the market intent from this round's rate click, so the next started intent is the
		// feedback email.
		shadowOf(screen).clearNextStartedActivities();
		click(sorry, R.id.exit);
		assertFalse(sorry.isShowing());
		Intent email = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		screen.onBackPressed();
		click(screen.exitDialog, R.id.rate);
		Dialog cancel = ShadowDialog.getLatestDialog();
		click(cancel, R.id.later);
		// In the sorry form, the Cancel button closes the dialog.
		click(cancel, R.id.rate);
		assertFalse(cancel.isShowing());
	}

	@Test
	public void adsBannerTogglesAndAdDialogClosesOnNoFill()
	{
		MainScreen screen = start();
		// Every banner load fails with the AdView in stubs, and showAds ends false.
		assertFalse(screen.showAds);
		// The ad dialog was shown during start, but the interstitial's posted no-fill callback has
		// closed it by the time start returns.
		assertTrue(ShadowDialog.getShownDialogs().contains(screen.adDialog));
		assertEquals("Showing Ad...", screen.adDescText.getText().toString());
		assertFalse(screen.adDialog.isShowing());
	}
}
