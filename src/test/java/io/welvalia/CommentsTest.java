/*
 * Tests the comments section under a page: posting with the button or the keyboard's done action,
 * reloading, upvoting, a vote that stays with its comment when a list row is reused, a failed
 * load, and an empty post. Each test opens the first page of the first level and then toggles the
 * comments bar open. Rows are read as ListView children, so adapter positions are offset by the
 * first visible position.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.welvalia.adapter.CommentListAdapter;
import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.asynctask.VoteCommentOperation;
import io.welvalia.util.Control;
import io.welvalia.util.LocalMemory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTest {

    private PageActivity activity;

    private void openCommentsOnFirstPage() throws Exception {
        activity = openFirstLevel();
        activity.findViewById(R.id.fbv_start).performClick();
        settle();
        toggleComments();
    }

    /**
     * The same click opens and closes the section; the wait ends once the refresh spinner exists
     * and is GONE, that is, once the load has finished, whether it worked or not.
     */
    private void toggleComments() throws Exception {
        activity.findViewById(R.id.rl_comments_bar).performClick();
        settle();
        waitFor(() -> activity.findViewById(R.id.pb_comments_refresh) != null
                && activity.findViewById(R.id.pb_comments_refresh).getVisibility() == View.GONE);
    }

    private ListView comments() {
        return activity.findViewById(R.id.lv_comments);
    }

    /**
     * ListView children cover only the visible rows, so position 5 with first visible position 3
     * is child 2; settle() runs first so the rows are laid out.
     */
    private View commentRow(int position) {
        settle();
        return comments().getChildAt(position - comments().getFirstVisiblePosition());
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
    }

    @Test
    public void commentsArePostedListedAndUpvoted() throws Exception {
        openCommentsOnFirstPage();
        int before = comments().getAdapter().getCount();
        // The empty-state label is visible only when the page starts with no comments, so the
        // expected visibility follows the count read from the server.
        assertEquals(before == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.tv_no_comments).getVisibility());
        assertEquals(3, ((ListView) activity.findViewById(R.id.lv_feedback)).getAdapter().getCount());

        type("Is a share the same as a stock?");
        activity.findViewById(R.id.fbv_post).performClick();
        // Counts are compared with before, not with fixed numbers, because the server may already
        // hold comments for this page.
        waitFor(() -> comments().getAdapter().getCount() == before + 1);
        type("So owners share the profits too?");
        ((EditText) activity.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> comments().getAdapter().getCount() == before + 2);

        activity.findViewById(R.id.iv_comments_refresh).performClick();
        waitFor(() -> activity.findViewById(R.id.pb_comments_refresh).getVisibility() == View.GONE);
        assertEquals(before + 2, comments().getAdapter().getCount());

        View row = commentRow(before);
        row.findViewById(R.id.iv_caret_up).performClick();
        TextView votes = row.findViewById(R.id.tv_vote_count);
        // The vote result comes back asynchronously; the count text changes to the voted color
        // only after the server accepts the upvote.
        waitFor(() -> votes.getCurrentTextColor() == Color.parseColor("#2ecc71"));
        assertEquals("1", votes.getText().toString());

        toggleComments();
        waitFor(() -> activity.findViewById(R.id.rl_comments_section).getVisibility() == View.GONE);
        // Closing and reopening rebuilds the rows, so the count and color checked here come from
        // stored vote state, not from the row that was clicked.
        toggleComments();
        TextView counted = commentRow(before).findViewById(R.id.tv_vote_count);
        assertEquals("1", counted.getText().toString());
        assertEquals(Color.parseColor("#2ecc71"), counted.getCurrentTextColor());
    }

    @Test
    public void aVoteForACommentTheServerDoesNotHaveFails() throws Exception {
        openCommentsOnFirstPage();
        type("Where do I buy shares?");
        activity.findViewById(R.id.fbv_post).performClick();
        waitFor(() -> comments().getAdapter().getCount() > 0);

        int last = comments().getAdapter().getCount() - 1;
        // 999999 is an id the server has no comment for, so the operation must report failure with
        // a toast.
        new VoteCommentOperation((CommentListAdapter) comments().getAdapter(), 999999, 1, commentRow(last)).execute("");
        waitFor(() -> "Failed to vote for comment".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVoteLandsOnItsCommentWhenTheRowIsReusedMeanwhile() throws Exception {
        openCommentsOnFirstPage();
        int before = comments().getAdapter().getCount();
        type("Do shares pay interest?");
        activity.findViewById(R.id.fbv_post).performClick();
        waitFor(() -> comments().getAdapter().getCount() == before + 1);
        type("What is a dividend?");
        activity.findViewById(R.id.fbv_post).performClick();
        waitFor(() -> comments().getAdapter().getCount() == before + 2);

        CommentListAdapter adapter = (CommentListAdapter) comments().getAdapter();
        int voted = Integer.parseInt(adapter.comments.get(before).getId());
        int other = Integer.parseInt(adapter.comments.get(before + 1).getId());
        View row = commentRow(before);
        row.findViewById(R.id.iv_caret_up).performClick();
        // Binding the clicked row to the next comment before the vote returns imitates ListView
        // recycling. The vote must still be recorded for the first comment, and the reused row,
        // which now shows the other comment, must keep the unvoted black text.
        adapter.getView(before + 1, row, comments());
        waitFor(() -> LocalMemory.wasCommentVoted(voted) == 1);
        assertNotEquals(1, LocalMemory.wasCommentVoted(other));
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.tv_vote_count)).getCurrentTextColor());
    }

    @Test
    public void aFailedLoadStopsTheSpinner() throws Exception {
        String url = Control.URL_GET_COMMENTS;
        // Nothing listens on port 1 of localhost, so the load fails; finally restores the URL so
        // later tests reach the server.
        Control.URL_GET_COMMENTS = "http://127.0.0.1:1/app/getComments";
        try {
            openCommentsOnFirstPage();
        } finally {
            Control.URL_GET_COMMENTS = url;
        }
        // After the failure the refresh icon must be visible again in place of the spinner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_comments_refresh).getVisibility());
    }

    @Test
    public void anEmptyCommentIsNotPosted() throws Exception {
        openCommentsOnFirstPage();
        type("");
        ((EditText) activity.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty text is rejected in the app with a toast and is not posted.
        assertEquals("Type a comment you'd like to submit", ShadowToast.getTextOfLatestToast());
    }
}
