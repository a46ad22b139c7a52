/*
 * Posts a new comment for a sublevel and reports the outcome to the comment fragment. onPreExecute
 * adds comment and sublevelId after the shared fields. onPostExecute then passes either a parsed
 * Comment or the raw response text to the fragment's commentPosted.
 */
package io.welvalia.asynctask;

import io.welvalia.core.Comment;
import io.welvalia.fragment.CommentFragment;
import io.welvalia.util.Control;
import io.welvalia.util.JSONParse;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentOperation extends StoxAsyncTask {
	
	private CommentFragment cf = null;
	private String comment = "";
	private int sublevelId = 0;
	
	public PostCommentOperation(CommentFragment cf, String comment, int sublevelId) {
		
		this.url = Control.URL_POST_COMMENT;
		this.cf = cf;
		this.comment = comment;
		this.sublevelId = sublevelId;
		
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		cf.loadingPostedComment();
		
		pairs.add(new BasicNameValuePair("comment", comment));
		pairs.add(new BasicNameValuePair("sublevelId", Integer.toString(sublevelId)));
		
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(JSONParse.isJSONValid(result)) {
			
			try {

				JSONObject commentObject = new JSONObject(result);
				Comment comment = JSONParse.jsonCommentObjectToComment(commentObject);
				cf.commentPosted(comment);

			} catch(JSONException e) {
				
				// If a valid JSON reply cannot be read as a comment, the exception is only printed
				// and the fragment gets no commentPosted call.
				e.printStackTrace();
				
			}
			
		} else {
			
			cf.commentPosted(result);
			
		}
		
	}

}
