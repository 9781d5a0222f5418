/*
 * Runs when a scheduled alarm broadcast arrives and posts a notification built from its MESSAGE
 * and PRIMARY_KEY extras, using the app's own icon. The saved flag is checked again here, so
 * alarms set before notifications were turned off post nothing. Tapping the notification opens
 * UnityPlayerNativeActivity and dismisses the notification.
 */
package mgst.plugin.localnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayerNativeActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	if (Config.load(context)) {

        //IntentからNotificationで使用する値を取得
        String message = intent.getStringExtra("MESSAGE");
        // The key is also the notification id, so a later alarm with the same key replaces the
        // shown notification instead of stacking. A missing key falls back to 0.
        int primary_key = intent.getIntExtra("PRIMARY_KEY",0);

        //通知タップで起動するintent
        PendingIntent contentIntent = PendingIntent.getActivity(context,   0,  new Intent(context, UnityPlayerNativeActivity.class), 0);

        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
         ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         // Without the application info there is no icon, so no notification is posted.
         return;
        }
        
        int app_icon = ai.icon;
        BitmapFactory.decodeResource(context.getResources(), app_icon);

        //Notification設定
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);    //通知タップ時の起動設定
        builder.setTicker(message);                 //表示されるメッセージ
        builder.setSmallIcon(app_icon); //小さい画像
        
        builder.setContentText(message);            //詳細メッセージ
        builder.setAutoCancel(true);                //タップで通知を消す
        
        //Notification発行
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(primary_key, builder.build());

    	}
    }
}
