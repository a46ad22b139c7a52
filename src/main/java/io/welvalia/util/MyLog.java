package io.welvalia.util;

import android.util.Log;

public class MyLog {
	
	public static void Log(String keyMessage) {
		
		String[] split = keyMessage.split(":::");
		if (split.length>1) {
			Log.i(split[0], split[1]);
		}
		else {
			Log.i("MyLog", split[0]);
		}
		//example: MyLog.Log("TestEvent:::Event A Complete");
		//example: MyLog.Log("Event A Complete");
		
	}

}
