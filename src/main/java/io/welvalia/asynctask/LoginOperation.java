/*
 * Sends login credentials to the login endpoint, and when the reply is a user object it stores the
 * user and opens the main activity. onPreExecute tags the request as FB, G+ or Regular and moves
 * every map entry into the POST pairs. doInBackground posts them, and onPostExecute either shows a
 * failure message or completes sign-in.
 */
package io.welvalia.asynctask;

import android.content.Intent;
import android.os.AsyncTask;

import io.welvalia.app.LoginActivity;
import io.welvalia.app.MainActivity;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.User;
import io.welvalia.util.Control;
import io.welvalia.util.Internet;
import io.welvalia.util.JSONParse;
import io.welvalia.util.Memory;
import io.welvalia.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOperation extends AsyncTask<String, Void, String> {

	private Map<String, String> params = new HashMap<String, String>();
	private String url;
	private LoginActivity la = null;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private String requestType;
	
	public LoginOperation(Map<String, String> params, LoginActivity la) {
		
		super();
		this.params = params;
		this.url = Control.URL_LOGIN;
		this.la = la;
		
	}

	@Override
	protected void onPreExecute() {
		
		la.startLoading();
		
		// fb_id is tested first, so a map that holds both fb_id and g_id is sent as FB.
		if(params.get("fb_id") != null)
			requestType = "FB";
		else if(params.get("g_id") != null)
			requestType = "G+";
		else
			requestType = "Regular";
		
		params.put("requestType", requestType);
		
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String, String> entry = it.next();
			
			// Only the key is logged; values may hold credentials
			MyLog.Log(entry.getKey());
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			
			// Each entry is removed after it is copied, so the caller's map, including the added
			// requestType, is empty once the pairs are built.
			it.remove();
		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		
		la.stopLoading();
		
		MyLog.Log(result);
		
		// Any reply that is not valid JSON, such as a server error text, is reported as a wrong
		// username or password.
		if (!JSONParse.isJSONValid(result)) {

			la.feedbackMessage("Incorrect Username or Password");

		} else {

			User user = new User();

			try {

				JSONObject userObject = new JSONObject(result);
				user = JSONParse.jsonUserObjectToUserObject(userObject);

			} catch (JSONException e) {

				e.printStackTrace();
				la.feedbackMessage("Incorrect Username or Password");
				return;

			}

			// Only a parsed user reaches Memory, because both failure paths return before this
			// point.
			Memory.setUser(user);

			Intent intent = new Intent(StoxApplication.getAppContext(), MainActivity.class);
			la.startActivity(intent);

		}
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		return Internet.responseFromPostUrl(url, pairs);
		
	}
	
}
