/*
 * Drives LocalNotification against a Robolectric UnityPlayerNativeActivity. Each test schedules
 * through the plugin and inspects the shadow alarm manager. It then fires the alarms so
 * NotificationReceiver posts, and inspects the shadow notification manager. The key argument ends
 * up as the notification id, and reusing it replaces the earlier alarm and notification.
 * Config.notifyFlag is static state shared across tests, so resetFlag restores it after each one.
 */
package mgst.plugin.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private final LocalNotification plugin = new LocalNotification();
	private Activity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void startPlayer() {
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		// Set for every test so that plugin calls and the posted notifications use this activity.
		UnityPlayer.currentActivity = activity;
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		notifications = shadowOf(activity.getSystemService(NotificationManager.class));
	}

	@After
	public void resetFlag() {
		// Without this, a test that mutes notifications would leave later tests silenced.
		Config.notifyFlag = true;
	}

	private void fireAlarms() {
		alarms.getScheduledAlarms().forEach(alarms::fireAlarm);
		// fireAlarm only sends the broadcast; idling the main looper lets NotificationReceiver run
		// before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		// String.valueOf turns a missing text into "null" instead of throwing.
		return String.valueOf(notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void sendNotificationSetsAlarmOneSecondAfterUnixtime() {
		plugin.sendNotification("hello", 1500000000, 7);
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().getType());
		// The Unix time is in seconds: 1500000000 × 1000 = 1500000000000 ms, plus one second =
		// 1500000001000.
		assertEquals(1500000001000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void sendNotificationIntervalSetsAlarmIntervalFromNow() {
		long now = System.currentTimeMillis();
		plugin.sendNotificationInterval("later", 60, 3);
		// A 1000 ms tolerance covers the time between reading now and the plugin's call.
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
	}

	@Test
	public void firedAlarmShowsNotification() {
		plugin.sendNotificationInterval("hello", 10, 7);
		fireAlarms();
		Notification shown = notifications.getNotification(7);
		assertEquals("hello", text(7));
		assertEquals("hello", shown.tickerText.toString());
		assertNotEquals(0, shown.icon);
		// The icon must be the app's own icon, and tapping must auto-cancel and reopen the Unity
		// activity.
		assertEquals(activity.getApplicationInfo().icon, shown.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void sameKeyReplacesAlarmAndNotification() {
		plugin.sendNotificationInterval("first", 10, 5);
		fireAlarms();
		plugin.sendNotificationInterval("second", 10, 5);
		plugin.sendNotification("third", 1500000000, 5);
		// "second" and "third" share key 5, so only the last one's alarm remains.
		assertEquals(1, alarms.getScheduledAlarms().size());
		fireAlarms();
		// The shown "first" is replaced in place by "third" rather than added beside it.
		assertEquals(1, notifications.size());
		assertEquals("third", text(5));
	}

	@Test
	public void setNotifyFlagZeroStopsSchedulingAndShowingUntilTurnedOn() {
		plugin.sendNotificationInterval("earlier", 10, 1);
		LocalNotification.setNotifyFlag(0);
		Config.notifyFlag = true; // as in a new process
		// Resetting the field does not undo flag 0, so "muted" is never scheduled and only
		// "earlier" stays pending.
		plugin.sendNotificationInterval("muted", 10, 2);
		assertEquals(1, alarms.getScheduledAlarms().size());
		Config.notifyFlag = true;
		fireAlarms();
		// Even with the field true again, the pending "earlier" alarm fires without showing
		// anything.
		assertEquals(0, notifications.size());

		// A non-zero value such as 2 turns notifications back on.
		LocalNotification.setNotifyFlag(2);
		plugin.sendNotificationInterval("back", 10, 3);
		fireAlarms();
		assertEquals("back", text(3));
	}

	@Test
	public void broadcastWithoutPrimaryKeyShowsIdZero() {
		// A broadcast with only the "MESSAGE" extra and no key is shown under id 0.
		activity.sendBroadcast(new Intent(activity, NotificationReceiver.class).putExtra("MESSAGE", "no key"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no key", text(0));
	}
}
