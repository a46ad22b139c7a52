/*
 * Holds one comment: its text and id, the ids of its sublevel and author, its up and down vote
 * counts, and the author as a User. Each field is set on its own through a setter.
 */
package io.welvalia.core;

/**
 * A user's comment on a sublevel, with its votes.
 */
public class Comment {

	/**
	 * Both vote counts are 0 until they are set. No total or score is worked out here.
	 */
	private int upvote;
	private int downvote;
	private String id;
	private String sl_id;
	private String u_id;
	private String comment;
	private User user;

	public int getUpvote() {
		return upvote;
	}

	public void setUpvote(int upvote) {
		this.upvote = upvote;
	}

	public void setDownvote(int downvote) {
		this.downvote = downvote;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSl_id(String sl_id) {
		this.sl_id = sl_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
