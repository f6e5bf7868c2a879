/*
 * Uncaught-exception handler that prints the stack trace to standard error, then starts the app's
 * launch activity and kills the current process.
 */
package com.dalsafen.photosrecovery.Utill;

import android.content.Context;
import android.content.Intent;

import com.dalsafen.photosrecovery.Global.ConstantHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler{

	Context mContext;

	public MyExceptionHandler(Context context, Class<?> activityToBeLaunched){

		mContext = context;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		//writer.toString() takes all error output as string
		System.err.println(writer);
		try{
			// getLaunchIntentForPackage may return null; the resulting exception is caught below
			// and the handler falls through to System.exit.
			Intent intent = mContext.getPackageManager()
					.getLaunchIntentForPackage( mContext.getPackageName() );
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			// When killProcess succeeds the process ends here, so the log line and System.exit
			// below run only if the restart steps threw.
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}catch (Exception e) {
			e.printStackTrace();
		}

		ConstantHandler.System_out_println("MyExceptionHandler","uncaughtException:","coming in crash and restart autometically");
		System.exit(0);
	}
}
