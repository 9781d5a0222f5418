// Stand-in for Unity's player class, which the Unity engine supplies at run time.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
