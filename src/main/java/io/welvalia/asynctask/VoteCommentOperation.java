/*
 * Sends an up or down vote for one comment and lets the list adapter update that comment's row.
 * onPreExecute shows a loading state on the row and adds thId and commentId after the shared
 * fields.
 */
package io.welvalia.asynctask;

import android.view.View;

import io.welvalia.adapter.CommentListAdapter;
import io.welvalia.util.Control;

import org.apache.http.message.BasicNameValuePair;

public class VoteCommentOperation extends StoxAsyncTask {

	private int upvote = 1;
	private int commentId = 0;
	private CommentListAdapter cla = null;
	private View commentView = null;
	
	public VoteCommentOperation(CommentListAdapter cla, int commentId, 
			int upvote, View commentView) {
		
		this.url = Control.URL_VOTE_COMMENT;
		this.upvote = upvote;
		this.commentId = commentId;
		this.commentView = commentView;
		this.cla = cla;
		
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();

		cla.commentVoteLoading(commentView, upvote);
		
		// Only an upvote value of exactly 1 sends thId 1; any other value, such as 0 or -1, sends
		// 2.
		int thId = 2;
		
		if(upvote == 1)
			thId = 1;
		
		pairs.add(new BasicNameValuePair("thId", Integer.toString(thId)));
		pairs.add(new BasicNameValuePair("commentId", Integer.toString(commentId)));
		
	}

	@Override
	protected void onPostExecute(String result) {
		
		// Success requires the trimmed reply to equal "1"; any other reply, such as "0" or an
		// error text, counts as a failed vote.
		if(result.trim().equals("1")) {
			
			cla.commentVoteSuccess(commentView, upvote, commentId);
			
		} else {
			
			cla.commentVoteFailed("Failed to vote for comment");
			
		}
		
	}

}
