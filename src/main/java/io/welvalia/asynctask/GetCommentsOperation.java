/*
 * Fetches the comments of one sublevel and hands them to a comment fragment. The constructor sets
 * the endpoint. onPreExecute shows the fragment's loading state and adds sublevelId after the
 * shared fields from the base task. The base task then posts the request, and onPostExecute turns
 * the JSON array into Comment objects.
 */
package io.welvalia.asynctask;

import io.welvalia.core.Comment;
import io.welvalia.fragment.CommentFragment;
import io.welvalia.util.Control;
import io.welvalia.util.JSONParse;
import io.welvalia.util.MyLog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsOperation extends StoxAsyncTask {

	private CommentFragment cf = null;
	private int sublevelId = 0;

	public GetCommentsOperation(CommentFragment cf, int sublevelId) {
		
		this.url = Control.URL_GET_COMMENTS;
		this.cf = cf;
		this.sublevelId = sublevelId;
		
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		cf.startLoading();
		pairs.add(new BasicNameValuePair("sublevelId", Integer.toString(sublevelId)));
		
	}

	@Override
	protected void onPostExecute(String result) {
		
		// A response that is not valid JSON only ends the loading state, and no comment list is
		// delivered.
		if(!JSONParse.isJSONValid(result)) {
			
			MyLog.Log("Invalid JSON");
			MyLog.Log(result);
			cf.stopLoading();
			
		} else {
			
			ArrayList<Comment> comments = new ArrayList<Comment>();
			
			try {
				
				JSONArray commentsArray = new JSONArray(result);
				
				for(int i=0; i<commentsArray.length(); i++) {
					
					JSONObject commentObject = commentsArray.getJSONObject(i);
					Comment comment = JSONParse.jsonCommentObjectToComment(commentObject);
					
					comments.add(comment);
					
				}
				
			} catch(JSONException e) {
				
				// If parsing stops part way, the comments read before the failure are still passed
				// on below, so an error in the fourth element yields a list of three.
				MyLog.Log(e.toString());
				e.printStackTrace();
				
			}
			
			cf.setComments(comments);
			
		}
		
	}

}
