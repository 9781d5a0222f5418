/*
 * Runs a scripted list of plugin calls on a Robolectric-simulated Unity activity, then fires every
 * alarm still scheduled and prints the notifications they post. main puts the command-line words
 * in the "calls" system property and hands the class to JUnit, whose runner invokes play. play
 * therefore needs main to have set that property first. Each word is split into a verb and its
 * arguments. Unknown verbs are echoed and otherwise skipped. installShareApp is shared with the
 * TwitterUtils tests to register a share target.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import jp.co.obsavel.twitterutils.TwitterUtils;
import mgst.plugin.localnotification.LocalNotification;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Plays the game script's part on a Robolectric device, then fires the alarms still set. */
@RunWith(RobolectricTestRunner.class)
public class GameScript {

	public static void main(String[] args) {
		// Joined with spaces because play splits on whitespace, so one argument that contains
		// spaces becomes several calls.
		System.setProperty("calls", String.join(" ", args));
		JUnitCore.main(GameScript.class.getName());
	}

	/** Stand-in for another app, such as Twitter's: one activity that takes ACTION_SEND of images. */
	public static void installShareApp(Activity activity, String packageName) throws Exception {
		// For "com.twitter.android" this yields
		// com.twitter.android/com.twitter.android.ShareActivity, the component the TwitterUtils
		// test expects to be started.
		ComponentName activityName = new ComponentName(packageName, packageName + ".ShareActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		// The activity must exist before a filter can be attached; the "IfNotPresent" form lets
		// the same package be installed more than once.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(activityName);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activityName, filter);
	}

	@Test
	public void play() throws Exception {
		Activity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		// Set before any plugin call, as the notification tests also do for their activity.
		UnityPlayer.currentActivity = activity;
		for (String call : System.getProperty("calls").trim().split("\\s+")) {
			System.out.println(call);
			// "time=hello,1500000000,7" gives ["time","hello","1500000000","7"]: message, number,
			// key; a message containing ',' or '=' would be cut apart.
			String[] a = call.split("[=,]");
			if (a[0].equals("time")) {
				new LocalNotification().sendNotification(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]));
			} else if (a[0].equals("interval")) {
				// Here a[2] is seconds from now rather than a Unix time; for example, 60 gives an
				// alarm about 60000 ms ahead.
				new LocalNotification().sendNotificationInterval(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]));
			} else if (a[0].equals("flag")) {
				LocalNotification.setNotifyFlag(Integer.parseInt(a[1]));
			} else if (a[0].equals("twitter")) {
				installShareApp(activity, "com.twitter.android");
			} else if (a[0].equals("post")) {
				// Post returns 0 when it starts the share activity and -1 when it cannot.
				System.out.println("  returned " + TwitterUtils.Post(activity, a[1], a[2], a[3]));
				Intent sent = shadowOf(activity).getNextStartedActivity();
				if (sent != null) {
					// getNextStartedActivity consumes the intent; newlines in the text are escaped
					// so each result stays on one output line.
					System.out.println("  started " + sent.getComponent().getClassName() + " text=" + sent.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\\n")
							+ " stream=" + sent.getParcelableExtra(Intent.EXTRA_STREAM));
				}
			} else if (a[0].equals("pictures")) {
				System.out.println("  " + TwitterUtils.GetImageDirectoryPath());
			}
		}
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		alarms.getScheduledAlarms().forEach(alarms::fireAlarm);
		// Fired alarms only queue broadcasts; idling the main looper runs the receivers so their
		// notifications exist before they are listed.
		shadowOf(Looper.getMainLooper()).idle();
		for (StatusBarNotification shown : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
			Notification n = shown.getNotification();
			System.out.println("notification " + shown.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}
}
