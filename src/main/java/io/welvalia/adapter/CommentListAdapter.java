/*
 * Builds the comment rows shown by a CommentFragment from the comments list, styling them with
 * theme typefaces and colors. Each row's up caret starts a VoteCommentOperation, which is given
 * this adapter, the comment id, a vote value of 1 and the row view. Whether a comment was already
 * voted is read from LocalMemory and decides the caret image and count color. commentVoteLoading,
 * commentVoteSuccess and commentVoteFailed swap the caret for a spinner, mark a row as voted or
 * show a toast, using the row tag set in getView to tell whether a recycled row still shows the
 * voted comment.
 */
package io.welvalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.welvalia.app.R;
import io.welvalia.asynctask.VoteCommentOperation;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.Comment;
import io.welvalia.fragment.CommentFragment;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * setComments replaces this reference with the caller's list rather than copying it, so later
	 * changes to that list show after the next notifyDataSetChanged.
	 */
	public ArrayList<Comment> comments = new ArrayList<Comment>();
	CommentFragment cf;
	LayoutInflater inflater;

	public CommentListAdapter(CommentFragment cf) {
		this.cf = cf;
		inflater = (LayoutInflater) cf.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Comment; the Comment for a row is kept in the row's tag
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment comment = comments.get(position);
		View vi = convertView;
		// A recycled row keeps its previous views and state, so every branch below has to set each
		// property it depends on.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.misc_comment_layout, parent, false);
		}

		final View rowView = vi;
		final TextView tv_username = (TextView) vi.findViewById(R.id.tv_username);
		final TextView tv_timestamp = (TextView) vi.findViewById(R.id.tv_time_posted);
		final TextView tv_comment = (TextView) vi.findViewById(R.id.tv_comment);
		final TextView tv_vote_count = (TextView) vi.findViewById(R.id.tv_vote_count);
		final ImageView iv_caret_up = (ImageView) vi.findViewById(R.id.iv_caret_up);

		Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		tv_username.setTypeface(tf_header);
		tv_timestamp.setTypeface(tf_content);
		tv_comment.setTypeface(tf_content);
		tv_vote_count.setTypeface(tf_content);

		
		// The signed-in user's own comments get the theme's primary color on the username; all
		// others are black.
		if (comment.getUser().getUsername().equals(Memory.getUser().getUsername())) {
			tv_username.setTextColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
		} else {
			tv_username.setTextColor(Color.BLACK);
		}
		
		tv_username.setText(comment.getUser().getUsername() + " ");
		tv_timestamp.setText("2 hours ago");
		tv_comment.setText(comment.getComment());
		tv_vote_count.setText(Integer.toString(comment.getUpvote()));
		
		View.OnClickListener voteClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				if (v.getId() == R.id.iv_caret_up) {
					// Comment ids must be numeric strings, since Integer.parseInt throws on
					// anything else; rowView is passed so the result can be applied to this row.
					new VoteCommentOperation(CommentListAdapter.this, Integer.parseInt(comment.getId()), 1, rowView).execute("");
				}
				
			}
		};
		iv_caret_up.setOnClickListener(voteClick);
		
		// A value of 1 means upvoted, 0 downvoted; any other value is treated as not voted.
		final int voted = LocalMemory.wasCommentVoted(Integer.parseInt(comment.getId()));
		
		if (voted == 1) {
			MyLog.Log("commentVotedUp" + comment.getId());
			iv_caret_up.setVisibility(View.VISIBLE);
			iv_caret_up.setImageResource(R.drawable.caret_up_green);
			tv_vote_count.setText(Integer.toString(comment.getUpvote()));
			tv_vote_count.setTextColor(Color.parseColor("#2ecc71"));
		} else if (voted == 0) {
			MyLog.Log("commentVotedDown" + comment.getId());
		} else {
			// Resetting the caret image and black count here undoes the green state a recycled row
			// may still show from an upvoted comment.
			MyLog.Log("commentNotVotedOn" + comment.getId());
			iv_caret_up.setVisibility(View.VISIBLE);
			iv_caret_up.setImageResource(R.drawable.caret_up);
			tv_vote_count.setText(Integer.toString(comment.getUpvote()));
			tv_vote_count.setTextColor(Color.parseColor("#000000"));
		}

		// commentVoteSuccess reads this tag to check that the row still shows the comment that was
		// voted.
		vi.setTag(comment);
		return vi;
	}
	
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
		// Tells the list to request rows again so the new list is drawn.
		this.notifyDataSetChanged();
	}
	
	/**
	 * The vote is stored for commentId. commentView must be a row from getView; it is shown as
	 * voted only while its tag still holds that comment, since the row may have been recycled for
	 * another one meanwhile. The count shown is the stored upvote plus one, e.g. 4 is shown as 5.
	 * The Comment itself is left unchanged.
	 */
	public void commentVoteSuccess(View commentView, int upvote, int commentId) {
		Comment comment = (Comment) commentView.getTag();
		// The vote is stored before the recycling check, so it is kept even when this row now
		// shows another comment.
		LocalMemory.setCommentVoted(commentId, upvote);
		ProgressBar pb_upvote_loading = (ProgressBar) commentView.findViewById(R.id.pb_upvote_loading);
		TextView tv_vote_count = (TextView) commentView.findViewById(R.id.tv_vote_count);
		ImageView iv_caret_up = (ImageView) commentView.findViewById(R.id.iv_caret_up);
		// The spinner is hidden and the caret shown before the id check, so a recycled row also
		// leaves the loading state.
		pb_upvote_loading.setVisibility(View.INVISIBLE);
		iv_caret_up.setVisibility(View.VISIBLE);
		if (Integer.parseInt(comment.getId()) != commentId) {
			return;
		}
		iv_caret_up.setImageResource(R.drawable.caret_up_green);
		tv_vote_count.setText(Integer.toString(comment.getUpvote() + 1));
		tv_vote_count.setTextColor(Color.parseColor("#2ecc71"));
	}
	
	public void commentVoteLoading(View commentView, int upvote) {
		// Only an upvote of 1 swaps the caret for the spinner; other values change nothing.
		if (upvote == 1) {
			ImageView iv_caret_up = (ImageView) commentView.findViewById(R.id.iv_caret_up);
			ProgressBar pb_upvote_loading = (ProgressBar) commentView.findViewById(R.id.pb_upvote_loading);
			iv_caret_up.setVisibility(View.INVISIBLE);
			pb_upvote_loading.setVisibility(View.VISIBLE);
		}
	}

	public void commentVoteFailed(String message) {
		Toast.makeText(StoxApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
	}
}
