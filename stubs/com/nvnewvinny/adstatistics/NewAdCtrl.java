// Stand-in for the maker's ad library, which cannot be had here: its own dialog and rate dialog are
// only logged as asked for.
package com.nvnewvinny.adstatistics;

import android.util.Log;

public class NewAdCtrl
{
	public static void dialog()
	{
		Log.i("NewAdCtrl", "dialog");
	}

	public static void dialogRate()
	{
		Log.i("NewAdCtrl", "dialogRate");
	}
}
