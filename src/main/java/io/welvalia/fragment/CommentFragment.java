/*
 * Shows the comments for one sublevel, chosen by the "sublevelId" fragment argument, next to a
 * feedback list, and lets the user post a new comment. onCreateView builds the views, wires the
 * comment field, post button and refresh icon, and then starts a GetCommentsOperation. Each
 * GetCommentsOperation and PostCommentOperation is handed this fragment. The public methods below
 * only update views under rootView and the cla adapter, so onCreateView must have run before any
 * of them is called.
 */
package io.welvalia.fragment;

import android.app.Fragment;
import android.app.Service;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.welvalia.adapter.CommentListAdapter;
import io.welvalia.adapter.FeedbackListAdapter;
import io.welvalia.app.R;
import io.welvalia.asynctask.GetCommentsOperation;
import io.welvalia.asynctask.PostCommentOperation;
import io.welvalia.core.Comment;
import io.welvalia.util.Theme;
import io.welvalia.view.FlatButtonView;

import java.util.ArrayList;

public class CommentFragment extends Fragment{
	
	/**
	 * Kept so that the methods after onCreateView can find views by id once inflation has
	 * finished.
	 */
	View rootView;
	/**
	 * Shared by setComments, which replaces its whole list, and commentPosted, which appends to
	 * its comments field directly.
	 */
	CommentListAdapter cla;
	View.OnClickListener postCommentListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_comments, container,false);
		
		Bundle args = getArguments();
		// Declared final so the listeners below can capture it. Each fetch or post started from
		// this fragment sends this id, which is 0 when the argument is absent.
		final int sublevelId = args.getInt("sublevelId", 0);
		
		//initializes UI elements in the XML
		TextView tv_feedback_header = (TextView) rootView.findViewById(R.id.tv_feedback_header);
		TextView tv_feedback_question = (TextView) rootView.findViewById(R.id.tv_feedback_question);
		TextView tv_comments_header = (TextView) rootView.findViewById(R.id.tv_comments_header);
		
		ImageView iv_comments_refresh = (ImageView) rootView.findViewById(R.id.iv_comments_refresh);
		ListView lv_comments = (ListView) rootView.findViewById(R.id.lv_comments);
		final ListView lv_feedback = (ListView) rootView.findViewById(R.id.lv_feedback);
		final FlatButtonView fbv_post_comment = (FlatButtonView) rootView.findViewById(R.id.fbv_post);
		final EditText et_comment = (EditText) rootView.findViewById(R.id.et_comment);
		final RelativeLayout rl_feedback = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
		final TextView tv_no_comments = (TextView) rootView.findViewById(R.id.tv_no_comments);
		
		Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		
		tv_feedback_header.setTypeface(tf_header);
		tv_feedback_question.setTypeface(tf_content);
		tv_comments_header.setTypeface(tf_header);
		fbv_post_comment.setTypeface(tf_content);
		et_comment.setTypeface(tf_content);
		tv_no_comments.setTypeface(tf_header);
		
		
		//inserting html into element text
		tv_feedback_question.setText(Html.fromHtml("This <font color='#3498db'>sublevel</font> is..."));
		
		
		// Gaining focus hides the feedback panel, and nothing in this class shows it again.
		et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_feedback.setVisibility(View.GONE);
				}
			}
		});
		
		et_comment.addTextChangedListener(new TextWatcher() {
		    public void	afterTextChanged(Editable s) {}
		    public void	beforeTextChanged(CharSequence s,int start,int count,int after) {}
		    // The post button is visible only while the field holds at least one character.
		    public void	onTextChanged(CharSequence s,int start,int before,int count) {
		    	if (s.length() > 0) {
		    		fbv_post_comment.setVisibility(View.VISIBLE);		    		
		    	} else {
		    		fbv_post_comment.setVisibility(View.GONE);
		    	}
		    }
		});
		
		//posts the comment from the soft keyboard's action button
		et_comment.setInputType(InputType.TYPE_CLASS_TEXT);
		// Shows "Post" on the soft keyboard's action key, so pressing it runs the listener below.
		et_comment.setImeActionLabel("Post", KeyEvent.KEYCODE_ENTER);
		et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the action. For empty text it returns false, so the
				// editor's default handling still runs after the toast.
				boolean altActionHandled = true;
				
				String comment = et_comment.getText().toString();
				if (comment.length() > 0) {
					new PostCommentOperation(CommentFragment.this,comment,sublevelId).execute("");	
				} else {
					Toast.makeText(getActivity(), "Type a comment you'd like to submit", Toast.LENGTH_LONG).show();
					altActionHandled = false;
				}
				return altActionHandled;
			}
		});
		
		// Does the same empty-text check as the keyboard action, but a click has no result to
		// return.
		postCommentListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				String comment = et_comment.getText().toString();
				if (comment.length() > 0) {
					new PostCommentOperation(CommentFragment.this,comment,sublevelId).execute("");	
				} else {
					Toast.makeText(getActivity(), "Type a comment you'd like to submit", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		fbv_post_comment.setOnClickListener(postCommentListener);
		
		// Runs the same fetch again for the same sublevelId, on demand.
		iv_comments_refresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				new GetCommentsOperation(CommentFragment.this,sublevelId).execute("");
			}
		});		
		
		//set listviews for comments and feedback
		cla = new CommentListAdapter(this);
		lv_comments.setAdapter(cla);		
		FeedbackListAdapter fla = new FeedbackListAdapter(this);
		lv_feedback.setAdapter(fla);		
		
		//attempt to download comments
		new GetCommentsOperation(this,sublevelId).execute("");
		
		return rootView;
	}//end onCreateView
	
	/** loads animation when attempting to download comments
	 * 
	 */
	public void startLoading(){
		// Swaps the refresh icon for a spinner while a download is running.
		ImageView iv_comments_refresh = (ImageView) rootView.findViewById(R.id.iv_comments_refresh);
		ProgressBar pb_comments_refresh = (ProgressBar) rootView.findViewById(R.id.pb_comments_refresh);
		iv_comments_refresh.setVisibility(View.GONE);
		pb_comments_refresh.setVisibility(View.VISIBLE);
	}
	
	/** Swaps the spinner back to the refresh icon when the comments could not be loaded. */
	public void stopLoading(){
		ImageView iv_comments_refresh = (ImageView) rootView.findViewById(R.id.iv_comments_refresh);
		ProgressBar pb_comments_refresh = (ProgressBar) rootView.findViewById(R.id.pb_comments_refresh);
		iv_comments_refresh.setVisibility(View.VISIBLE);
		pb_comments_refresh.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the refresh icon and hands the list to the adapter. When the list has 0 entries, it
	 * shows the empty-state text and brings it to the front so it draws above the list.
	 */
	public void setComments(ArrayList<Comment> comments){
		ImageView iv_comments_refresh = (ImageView) rootView.findViewById(R.id.iv_comments_refresh);
		ProgressBar pb_comments_refresh = (ProgressBar) rootView.findViewById(R.id.pb_comments_refresh);
		iv_comments_refresh.setVisibility(View.VISIBLE);
		pb_comments_refresh.setVisibility(View.GONE);
		cla.setComments(comments);
		
		TextView tv_no_comments = (TextView) rootView.findViewById(R.id.tv_no_comments);
		if (comments.size() == 0) {
			tv_no_comments.setVisibility(View.VISIBLE);
			tv_no_comments.bringToFront();
		} else {
			tv_no_comments.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The post button is made INVISIBLE rather than GONE so it keeps its space while the spinner
	 * shows. The field stops taking focus or clicks so its text can't change during the post.
	 */
	public void loadingPostedComment(){
		rootView.findViewById(R.id.fbv_post).setVisibility(View.INVISIBLE);
		ProgressBar pb_post_comment = (ProgressBar) rootView.findViewById(R.id.pb_post_comment);
		pb_post_comment.setVisibility(View.VISIBLE);
		
		final EditText et_comment = (EditText) rootView.findViewById(R.id.et_comment);
		et_comment.setFocusableInTouchMode(false);
		et_comment.setClickable(false);
		et_comment.setFocusable(false);
	}
	
	
	
	/**
	 * Both outcomes first restore the post button and the comment field. A Comment response counts
	 * as success; any other response is shown as toast text.
	 */
	public void commentPosted(Object response){
		
		FlatButtonView fbv_post_comment = (FlatButtonView) rootView.findViewById(R.id.fbv_post);
		fbv_post_comment.setVisibility(View.VISIBLE);
		
		final ListView lv_comments = (ListView) rootView.findViewById(R.id.lv_comments);
		
		ProgressBar pb_post_comment = (ProgressBar) rootView.findViewById(R.id.pb_post_comment);
		pb_post_comment.setVisibility(View.INVISIBLE);
		
		final EditText et_comment = (EditText) rootView.findViewById(R.id.et_comment);
		et_comment.setFocusableInTouchMode(true);
		et_comment.setClickable(true);
		et_comment.setFocusable(true);
		
		//cast response to Comment if comment was posted successfully
		if (response instanceof Comment) {

			//add comment to adapter
			cla.comments.add((Comment) response);
			// The new comment was added straight into the adapter's list, so this call is what
			// makes the ListView redraw with it.
			cla.notifyDataSetChanged();
			
			//hide keyboard
		    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		    
		    //scroll to bottom of the comments listview and highlight latest comment
		    lv_comments.post(new Runnable() {
	            @Override
	            public void run() {
	            	lv_comments.setSelection(cla.getCount() - 1);
	            }
	        });
		    // Runs before the deferred scroll, so it sees only the child views already laid out.
		    // When there is no child at that index, nothing is highlighted.
		    View commentView = lv_comments.getChildAt(cla.getCount() - 1);
		    if (commentView != null){
		    	commentView.setBackgroundColor(Color.parseColor("#bcd3e3"));
		    }
		    
		    
		    //clear comment field
		    et_comment.setText("");
		    // Clearing the text above fires the TextWatcher with a length of 0, which hides the
		    // post button again even though it was made visible at the start of this method.
		    et_comment.setHint("Comment Posted!");
		    //hide the no-comments text now that a comment exists
		    TextView tv_no_comments = (TextView) rootView.findViewById(R.id.tv_no_comments);
		    tv_no_comments.setVisibility(View.GONE);
			
			
		} else {
			// On failure, the response is used directly as the message text.
			Toast.makeText(getActivity(), (CharSequence) response, Toast.LENGTH_LONG).show();
		}
	}

}
