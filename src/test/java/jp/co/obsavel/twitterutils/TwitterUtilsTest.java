/*
 * Checks TwitterUtils on a plain Robolectric activity, using GameScript.installShareApp to
 * register share targets. Post is expected to start the Twitter package's share activity and
 * return 0. The intent must carry the message and URL joined by a newline, the image path as a
 * file URI stream, and type image/png. When only another package can share, or the image path is
 * null, Post must return -1 and start nothing.
 */
package jp.co.obsavel.twitterutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import game.GameScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterUtilsTest {
	/**
	 * JUnit builds a new instance per test, so share apps installed in one test do not carry into
	 * the next.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void postStartsTwitterApp() throws Exception {
		GameScript.installShareApp(activity, "com.twitter.android");
		assertEquals(0, TwitterUtils.Post(activity, "msg", "https://example.com", "/sdcard/shot.png"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android/com.twitter.android.ShareActivity", started.getComponent().flattenToString());
		assertEquals("msg\nhttps://example.com", started.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), started.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/png", started.getType());
	}

	@Test
	public void postReturnsMinusOneWhenItCannotShare() throws Exception {
		// A share app under any other package does not count, so nothing starts.
		GameScript.installShareApp(activity, "com.example.mail");
		assertEquals(-1, TwitterUtils.Post(activity, "msg", "url", "/sdcard/shot.png"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		GameScript.installShareApp(activity, "com.twitter.android");
		// Even with Twitter present, a null image path makes Post fail.
		assertEquals(-1, TwitterUtils.Post(activity, "msg", "url", null));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void getImageDirectoryPathGivesSharedPicturesFolder() {
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(),
				TwitterUtils.GetImageDirectoryPath());
	}
}
