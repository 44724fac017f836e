// Stand-in for the Unity engine's player, which is not rebuilt here: a plain view that the activity
// shows, and UnitySendMessage, which logs each message that Java sends to Unity as one line under
// the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public UnityPlayer(Context context)
	{
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String argument)
	{
		// Only logs; Unity invokes the method on that GameObject.
		Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
	}
}
