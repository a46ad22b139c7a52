package io.welvalia.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps its own context for the classes that have none at hand.
 */
public class StoxApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
