/*
 * Shares a message, link and PNG image through the send activity that the package
 * com.twitter.android registers, and reports the outcome as an int. Post builds an ACTION_SEND
 * intent, asks the package manager which activities can handle it, and pins the intent to the
 * first one from that package. GetImageDirectoryPath returns the public pictures directory on
 * external storage.
 */
package jp.co.obsavel.twitterutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

public class TwitterUtils {
	
	static String LOG_NAME = "TwitterUtils";
	
	public static int Post(Activity activity,String msg,String url,String imagePath)
	{
		// The method returns 0 only when startActivity ran. A missing handler or any exception
		// leaves the result at -1.
		int result = -1;
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
			intent.putExtra(Intent.EXTRA_TEXT, msg + "\n" + url);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			intent.setType("image/png");
			
			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
			String className = null;
			for(ResolveInfo info : list)
			{
				if(info.activityInfo.packageName.equals("com.twitter.android"))
				{
					className = info.activityInfo.name;
					break;
				}
			}
			
			if(className != null)
			{
				intent.setClassName("com.twitter.android",className);
				activity.startActivity(intent);
				result = 0;
			}
			else
			{
				Log.d(LOG_NAME,"not found activity class.");
			}
		}
		catch(Exception ex)
		{
			Log.d(LOG_NAME,"failed to tweet.");
		}
	    
		return result;
	}
	
	public static String GetImageDirectoryPath()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	}
}
