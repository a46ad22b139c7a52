/*
 * Loads one level by id for a front cover fragment, reusing the cached JSON for that id while it
 * is less than a day old. doInBackground chooses either the cache or a POST of levelId.
 * onPostExecute parses the object into a Level, stores the JSON under the id and, for fresh data
 * only, stamps the time. The fragment is updated only while it is still attached.
 */
package io.welvalia.asynctask;

import android.os.AsyncTask;

import io.welvalia.core.Level;
import io.welvalia.core.LevelHead;
import io.welvalia.core.page.FrontCoverFragment;
import io.welvalia.util.CacheMemory;
import io.welvalia.util.Control;
import io.welvalia.util.DateUtil;
import io.welvalia.util.Internet;
import io.welvalia.util.JSONParse;
import io.welvalia.util.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLevelOperation extends AsyncTask<String, Void, String> {
	
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private FrontCoverFragment fcf = null;
	private LevelHead lh = null;
	private int levelId = 0;
	private String url = Control.URL_GET_LEVEL;
	private Boolean fromCache = false;
	
	public GetLevelOperation(int levelId, LevelHead lh, FrontCoverFragment fcf) {
		
		super();
		this.fcf = fcf;
		this.levelId = levelId;
		this.lh = lh;
		
	}

	/**
	 * Without a LevelHead, lh stays null and onPostExecute uses the one-argument parser.
	 */
	public GetLevelOperation(int levelId, FrontCoverFragment fcf) {
		
		super();
		this.fcf = fcf;
		this.levelId = levelId;
		
	}

	@Override
	protected void onPreExecute() {
		
		fcf.startLoading();
		
		pairs.add(new BasicNameValuePair("levelId", Integer.toString(levelId)));
	}

	@Override
	protected void onPostExecute(String result) {
		
		MyLog.Log(result);
		
		if (!JSONParse.isJSONValid(result))
			MyLog.Log("Invalid JSON in GetLevel Operation");
		else {

			Level level = new Level();

			try {

				JSONObject levelObject = new JSONObject(result);
				if(lh == null)
					level = JSONParse.jsonLevelObjectToLevel(levelObject);
				else
					level = JSONParse.jsonLevelObjectToLevel(levelObject, lh);
				
				String levelIdString = Integer.toString(levelId);
				
				//Cache Level JSON
				CacheMemory.setLevel(result, levelIdString);
				
				//Save Level DateUpdated, only for a level fresh from the server
				if (!fromCache)
					CacheMemory.setLevelLastUpdated(DateUtil.dateToString(new Date()), levelIdString);

			} catch (JSONException e) {
				
				MyLog.Log(e.toString());
				e.printStackTrace();
				
			}

			// If parsing threw, the empty Level created above is still delivered. isAdded keeps a
			// fragment that was detached during the request from being touched.
			if (fcf != null && fcf.isAdded())
				fcf.setLevel(level);

		}
		
		// Loading is stopped on both the valid and invalid paths, but only for an attached
		// fragment.
		if (fcf != null && fcf.isAdded())
			fcf.stopLoading();
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		String levelIdString = Integer.toString(levelId);
		// The stamp is looked up by the id as text, so each level has its own stamp and expires a
		// day after its own last fetch.
		String lastUpdatedString = CacheMemory.getLevelLastUpdated(levelIdString);
		
		if(!lastUpdatedString.equals("")) {
			
			Date lastUpdated = DateUtil.stringToDate(lastUpdatedString);

			if(!DateUtil.isDateDayLater(lastUpdated)) {
				fromCache = true;
				return CacheMemory.getLevel(levelIdString);
			}
			else
				return Internet.responseFromPostUrl(url, pairs);
			
		} else {
			
			return Internet.responseFromPostUrl(url, pairs);
			
		}
		
		
	}

}
