/*
 * Posts runnables to a Handler on the thread that first called initializeHandler, which must come
 * before executeInUIThread.
 */
package com.jaldavo.android.client.Utils;

import android.os.Handler;

public class UIThread {
private static Handler gHandler;


public static void executeInUIThread(Runnable runnable)
{
	gHandler.post(runnable);
}


public static void initializeHandler()
{
	if(gHandler == null)
	{
		gHandler = new Handler();
	}
}

 
}
