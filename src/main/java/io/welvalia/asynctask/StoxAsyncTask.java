/*
 * Base task for requests that carry common identification fields. Subclasses set url in their
 * constructor and call super.onPreExecute before adding their own pairs. The background step then
 * posts all pairs to url.
 */
package io.welvalia.asynctask;

import android.os.AsyncTask;

import io.welvalia.base.StoxApplication;
import io.welvalia.core.User;
import io.welvalia.util.IPUtils;
import io.welvalia.util.Internet;
import io.welvalia.util.Memory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoxAsyncTask extends AsyncTask<String, Void, String>{

	protected String url;
	protected List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	@Override
	protected void onPreExecute() {
		
		User user = Memory.getUser();
		
		// The userId pair is left out when no user is stored in Memory.
		if(user != null)
			pairs.add(new BasicNameValuePair("userId", user.getId()));
		
		String packageName = StoxApplication.getAppContext().getPackageName();
		pairs.add(new BasicNameValuePair("pkg", packageName));
		pairs.add(new BasicNameValuePair("ip", IPUtils.getIPAddress(true)));
		pairs.add(new BasicNameValuePair("deviceId", Memory.getDeviceId()));
		
	}

	/**
	 * Subclasses that do not override this send exactly the pairs built in onPreExecute, with the
	 * shared fields first.
	 */
	@Override
	protected String doInBackground(String... params) {
		
		return Internet.responseFromPostUrl(url, pairs);
		
	}
	
}
