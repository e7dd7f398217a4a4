// Stand-in for Unity's engine class com.unity3d.player.UnityPlayer: only the members the plug-in
// uses. A message to the game is logged under the tag "Unity", where a run or a test reads it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
