/*
 * Loads the level heads of a course, serving the cached server JSON while it is less than an hour
 * old. doInBackground picks either the cache or a POST that carries only courseId. onPostExecute
 * parses the array, rewrites the cache and the piped id string, and passes the list to the level
 * select fragment. The fromCache flag is set in the background step and read afterwards, and it
 * decides whether the last-updated stamp is renewed.
 */
package io.welvalia.asynctask;

import android.os.AsyncTask;

import io.welvalia.app.MainActivity;
import io.welvalia.core.LevelHead;
import io.welvalia.fragment.LevelSelectFragment;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLevelHeadsOperation extends AsyncTask<String, Void, String> {

	private LevelSelectFragment lsf = null;
	private int courseId = 0;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private String url = Control.URL_GET_LEVEL_HEADS;
	/**
	 * True when doInBackground answered from the cache, so onPostExecute keeps the old timestamp.
	 */
	private Boolean fromCache = false;
	
	public GetLevelHeadsOperation(int courseId, LevelSelectFragment lsf) {
		
		super();
		this.lsf = lsf;
		this.courseId = courseId;
		
	}

	@Override
	protected void onPreExecute() {
		
		pairs.add(new BasicNameValuePair("courseId", Integer.toString(courseId)));

	}

	@Override
	protected void onPostExecute(String result) {
		
		// On invalid JSON the host activity's refresh button is enabled again and its options menu
		// is rebuilt, and the fragment receives no level heads.
		if(!JSONParse.isJSONValid(result)) {
			
			MyLog.Log("Invalid JSON");
			
			((MainActivity) lsf.getActivity()).refreshButtonEnabled = true;
			((MainActivity) lsf.getActivity()).invalidateOptionsMenu();
			
		} else {
			
			ArrayList<LevelHead> levelHeads = new ArrayList<LevelHead>();
			
			try {
				
				// Cached data is written back here as well, which leaves the stored JSON unchanged
				// but keeps the id string below in step with it.
				CacheMemory.setLevelHeads(result);
				String levelHeadIdPipedString = "";
				
				JSONArray levelHeadsArray = new JSONArray(result);
				
				for(int i=0; i<levelHeadsArray.length(); i++) {
					
					JSONObject levelHeadObject = levelHeadsArray.getJSONObject(i);
					LevelHead levelHead = JSONParse.jsonLevelHeadObjectToLevelHead(levelHeadObject);
					
					// Every id is followed by a pipe, so ids 3 and 7 give "3|7|".
					levelHeadIdPipedString += levelHead.getId() + "|";
					
					levelHeads.add(levelHead);
					
				}
				
				CacheMemory.setLevelIdsString(levelHeadIdPipedString);

				// Only level heads fresh from the server restart the hour.
				if (!fromCache)
					CacheMemory.setLevelHeadsLastUpdated(DateUtil.dateToString(new Date()));
				
			} catch(JSONException e) {
				
				MyLog.Log(e.toString());
				e.printStackTrace();
				
			}
			
			lsf.setLevelHeads(levelHeads);
			
		}
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		String lastUpdatedString = CacheMemory.getLevelHeadsLastUpdated();
		
		// An empty stamp means nothing has been cached yet, so the server is asked.
		if(!lastUpdatedString.equals("")) {
			
			Date lastUpdated = DateUtil.stringToDate(lastUpdatedString);

			if(!DateUtil.isDateHourLater(lastUpdated)) {
				fromCache = true;
				return CacheMemory.getLevelHeads();
			}
			else
				return Internet.responseFromPostUrl(url, pairs);
			
		} else {
			
			return Internet.responseFromPostUrl(url, pairs);
			
		}
		
	}

}
