/*
 * Tests level 1's multiple-choice page, which resumeAfter reaches by marking earlier pages passed
 * in LocalMemory and pressing the cover's Start. choose taps the matching answer row and then
 * Check. The outcome is read from the feedback banner tagged ifbv inside rl_container and from
 * Check's new label. A second click on that button carries out what the label says.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;

import org.junit.Test;

public class MultipleChoiceTest extends AppTest {

    private PageActivity activity;

    /** Resumes level 1 after the given pages, as a user who passed them does. */
    private void resumeAfter(int... passedPageIds) throws Exception {
        // The level status is set before any page is marked, and both are set before the activity
        // opens, so Start resumes after the passed pages. For example, resumeAfter(1, 2) opens
        // page 3.
        LocalMemory.setLevelStatus("1", 2);
        for (int pageId : passedPageIds) {
            LocalMemory.setPagePassed(pageId, 1);
        }
        activity = openFirstLevel();
        // Start is on the level's cover; settle lets the page's fragment replace the cover before
        // the test looks for it.
        activity.findViewById(R.id.fbv_start).performClick();
        settle();
    }

    private View page() {
        // Read anew on each call, so after Continue or Go Back the views come from the fragment
        // that now fills content_frame.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private TextView check() {
        return page().findViewById(R.id.fbv_check);
    }

    private void choose(String answer) {
        ViewGroup answers = page().findViewById(R.id.ll_answers);
        // Every row whose text matches is clicked. If none matches, Check is pressed with nothing
        // chosen.
        for (int i = 0; i < answers.getChildCount(); i++) {
            View row = answers.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_answer)).getText().toString().equals(answer)) {
                row.performClick();
            }
        }
        check().performClick();
        settle();
    }

    private String banner() {
        // findViewWithTag returns null while no banner is shown, so this method only works after
        // Check; the first test uses that null to see the banner gone.
        View banner = activity.findViewById(R.id.rl_container).findViewWithTag("ifbv");
        return ((TextView) banner.findViewById(R.id.tv_feedback_main_message)).getText().toString();
    }

    @Test
    public void aRightAnswerPassesThePageAndContinueGoesOn() throws Exception {
        resumeAfter(1, 2);
        assertEquals(3, Memory.getCurrentOpenPageId());
        assertEquals(3, ((ViewGroup) page().findViewById(R.id.ll_answers)).getChildCount());

        choose("A small piece of a company");
        assertEquals("You are correct!", banner());
        // A passed page reads 1.
        assertEquals(1, LocalMemory.wasPagePassed(3));
        assertEquals("Continue", check().getText().toString());

        check().performClick();
        settle();
        assertEquals(4, Memory.getCurrentOpenPageId());
        assertNull(activity.findViewById(R.id.rl_container).findViewWithTag("ifbv"));
    }

    @Test
    public void aWrongAnswerGoesBackAFewPages() throws Exception {
        resumeAfter(1, 2);
        choose("A loan to the government");
        assertEquals("You are incorrect.", banner());
        // Page 3 was never passed before, so a wrong answer offers going back rather than a redo.
        assertEquals("Go Back a Few Pages", check().getText().toString());

        check().performClick();
        settle();
        // Go Back lands on page 1, two pages before page 3.
        assertEquals(1, Memory.getCurrentOpenPageId());
        // resumeAfter set page 2 to 1; after going back it reads -1.
        assertEquals(-1, LocalMemory.wasPagePassed(2));
    }

    @Test
    public void aWrongAnswerOnAPassedPageRedoesIt() throws Exception {
        resumeAfter(1, 2);
        // Marking page 3 passed after it has opened is what turns the wrong answer's label into
        // Redo Page.
        LocalMemory.setPagePassed(3, 1);
        choose("A fixed monthly payment");
        assertEquals("Redo Page", check().getText().toString());

        check().performClick();
        settle();
        assertEquals(3, Memory.getCurrentOpenPageId());
        // The redo reopens page 3 with its button reset to Check.
        assertEquals("Check", check().getText().toString());
    }

    @Test
    public void aQuestionImageShowsOnThePagersSecondPage() throws Exception {
        // With sublevel 1 complete and pages 1 to 4 passed, the resume lands on page 5.
        LocalMemory.setSublevelComplete("1", 1);
        resumeAfter(1, 2, 3, 4);
        assertEquals(5, Memory.getCurrentOpenPageId());

        JazzyViewPager pager = page().findViewById(R.id.jvp_mc);
        assertEquals(2, pager.getAdapter().getCount());
        // Position 1 of the inner pager holds the image; findViewFromObject reads it from the
        // pager's position map.
        ImageView image = (ImageView) pager.findViewFromObject(1);
        assertNotNull(image);
        // The bitmap loads asynchronously, so the test waits until the ImageView holds a decoded
        // bitmap 160 pixels wide.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
    }
}
