/*
 * Installs a process-wide uncaught-exception handler that builds a crash report and posts it to
 * the server before handing the exception on. The handler keeps whatever default handler existed
 * when it was created in fDefault and calls it after reporting, so the earlier behavior still
 * follows. sendExceptionAlert is public, so other code can also report exceptions under its own
 * title.
 */
package com.jaldavo.android.client.Utils;

import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.server.ServerV3LogClientError;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.apache.http.impl.client.DefaultHttpClient;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{
	private Thread.UncaughtExceptionHandler fDefault;
	/**
	 * Guards initialize so that a second call does not wrap this handler inside itself.
	 */
	private static boolean	gInit = false;
	
	public ExceptionHandler(){
		fDefault = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		sendExceptionAlert(thread, ex, "crash log");
		
		if(fDefault != null)
			fDefault.uncaughtException(thread, ex);
	}
	
	public static void	initialize(){
		if(!gInit){
			gInit = true;
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		}
	}
	
	/**
	 * The report holds the title, time, app version, debug settings, thread and full stack trace.
	 * It goes to the error log and to the server.
	 */
	public static void	sendExceptionAlert(Thread thread, Throwable ex, String title){
		StringWriter stackTrace = new StringWriter();
		PrintWriter pw = new PrintWriter(stackTrace);
		String version = GeodelicSettings.sharedInstance().getVersion();
	
		pw.println("Android "+title+" at " + (new Date()).toString());
		pw.println("Android Version " + version);
		pw.println("Android debug settings " + GeodelicSettings.sharedInstance().getDebugSettings());
		pw.println("Exception on thread " + thread.toString());
		pw.println("Exception stack trace");
		ex.printStackTrace(pw);
		pw.println("");
		pw.close();
		
		final String crashLog = stackTrace.toString();
		DebugMgr.log_e("Geodelic", crashLog);
		final ServerV3LogClientError	e = new ServerV3LogClientError(null, crashLog);
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		// The request runs on its own thread, as Android refuses network calls on the main thread,
		// and the crashing thread waits for it. I/O errors are ignored so that the handler chain
		// still runs.
		Thread sender = new Thread(new Runnable() {
			public void run() {
				try {
					httpClient.execute(e.generateRequest());
				}catch (IOException e2) {}
			}
		});
		sender.start();
		try {
			// If the wait is interrupted, this method returns without waiting for the request to
			// finish.
			sender.join();
		} catch (InterruptedException e3) {}
	}
}
