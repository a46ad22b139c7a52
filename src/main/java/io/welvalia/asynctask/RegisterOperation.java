/*
 * Registers a user. Every entry of the given map becomes a POST pair, and the response is parsed
 * as a user. On success the user is stored in Memory and MainActivity is started. Unlike login, no
 * request type is added and no loading state is shown.
 */
package io.welvalia.asynctask;

import android.content.Intent;
import android.os.AsyncTask;

import io.welvalia.app.MainActivity;
import io.welvalia.app.RegisterActivity;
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

public class RegisterOperation extends AsyncTask<String, Void, String> {

	private Map<String, String> params = new HashMap<String, String>();
	private String url;
	private RegisterActivity ra = null;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private String requestType;
	
	public RegisterOperation(Map<String, String> params, RegisterActivity ra) {
		
		super();
		this.params = params;
		this.url = Control.URL_REGISTER;
		this.ra = ra;
		
	}

	@Override
	protected void onPreExecute() {
		
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String, String> entry = it.next();
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			// Each entry is removed after it is copied, so the caller's map is empty afterwards.
			it.remove();
		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		
		MyLog.Log(result);
		
		if (!JSONParse.isJSONValid(result)) {

			// The raw server response is shown as the feedback message, so the server's own error
			// text reaches the user.
			ra.feedbackMessage(result);

		} else {

			User user = new User();

			try {

				JSONObject userObject = new JSONObject(result);
				user = JSONParse.jsonUserObjectToUserObject(userObject);

			} catch (JSONException e) {

				e.printStackTrace();
				// A valid JSON reply that cannot be mapped to a user also shows the raw response
				// and stops before anything is stored.
				ra.feedbackMessage(result);
				return;

			}

			Memory.setUser(user);

			Intent intent = new Intent(StoxApplication.getAppContext(), MainActivity.class);
			ra.startActivity(intent);

		}
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		return Internet.responseFromPostUrl(url, pairs);
		
	}
	
}
