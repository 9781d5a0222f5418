/*
 * Schedules one-shot alarms that later broadcast to NotificationReceiver, with the message and key
 * carried in the intent. Both scheduling methods do nothing unless Config.load reports
 * notifications enabled. Both also use primary_key as the PendingIntent request code, so
 * scheduling again with the same key replaces the earlier alarm and its extras instead of adding a
 * second one. setNotifyFlag saves the flag to the preferences that Config.load and the receiver
 * read, so turning it off also silences alarms that are already set.
 */
package mgst.plugin.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotification {

	    public void sendNotification(String message, int unixtime, int primary_key){

	    	if (Config.load(UnityPlayer.currentActivity)) {
	    	
	        logi("sendNotification s");
	        Context context = UnityPlayer.currentActivity.getApplicationContext();

	        //Notificationの内容はBroadcastから取得するためintentに値を渡しておく
	        Intent intent = new Intent(context, NotificationReceiver.class);
	        intent.putExtra("MESSAGE", message);
	        intent.putExtra("PRIMARY_KEY", primary_key);

	        //unixtimeは秒単位なのでミリ秒に変換する
	        Calendar cal = Calendar.getInstance();
	        // The 1000L makes the multiplication long, so a seconds value such as 1,700,000,000
	        // becomes 1,700,000,000,000 ms without int overflow.
	        cal.setTimeInMillis(unixtime * 1000L);

	        // The alarm fires one second after the requested time.
	        cal.add(Calendar.SECOND, 1);

	        //PendingIntentからBroadcastでintentを使う。
	        //requestCodeとして重複のないものが必要であるので primary_key を使う。
	        PendingIntent BroadcastIntent = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), BroadcastIntent);

	        logi("sendNotification e");
	    	}
	    }
	    

	    public void sendNotificationInterval(String message, int interval, int primary_key){
	    	
	    	
	    	if (Config.load(UnityPlayer.currentActivity)) {

	        logi("sendNotification s");
	        Context context = UnityPlayer.currentActivity.getApplicationContext();

	        //Notificationの内容はBroadcastから取得するためintentに値を渡しておく
	        Intent intent = new Intent(context, NotificationReceiver.class);
	        intent.putExtra("MESSAGE", message);
	        intent.putExtra("PRIMARY_KEY", primary_key);

	        Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());

	        // interval is in seconds from now; for example, 60 schedules the alarm one minute
	        // ahead.
	        cal.add(Calendar.SECOND, interval);

	        //PendingIntentからBroadcastでintentを使う。
	        //requestCodeとして重複のないものが必要であるので primary_key を使う。
	        PendingIntent BroadcastIntent = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	        
	        long time_ = cal.getTimeInMillis();
	        logi("time_ = " + time_ + " interval = " + interval + " key = " + primary_key + " msg = " + message);
	        
	        am.set(AlarmManager.RTC_WAKEUP, time_, BroadcastIntent);

	        logi("sendNotification e time_ = " + time_);
	    	}

	    }

        public static void setNotifyFlag(int flag) {

		        // Only 0 disables notifications; any other value, such as -1 or 2, enables them.
		        if( flag == 0 ) {
		        	Config.notifyFlag = false;
		    	} else {
		    		Config.notifyFlag = true;
		    	}
		        // commit writes synchronously, so the next Config.load, including the one in the
		        // receiver, sees the new value.
		        UnityPlayer.currentActivity.getSharedPreferences(Config.class.getName(), Context.MODE_PRIVATE).edit().putBoolean("notifyFlag", Config.notifyFlag).commit();

        }	    
	    
        
        private static void logi(String message) {
            Log.i("LocalNotification", message);
        }	    
	    
}
