/*
 * Tests finishing a level: with pages 1 to 4 passed, answering the last page correctly must open
 * the level summary, and its continue button returns to level select with level 1 now showing
 * Review and level 2 showing Start. A summary started without a level closes itself.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvalia.app.LevelFinishActivity;
import io.welvalia.app.MainActivity;
import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.LocalMemory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LevelFinishTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void passingTheLastPageFinishesTheLevelAndUnlocksTheNext() throws Exception {
        // With pages 1 to 4 passed, Start opens page 5, the last page of the level, as the 5/5 on
        // the summary confirms.
        LocalMemory.setLevelStatus("1", 2);
        for (int pageId = 1; pageId <= 4; pageId++) {
            LocalMemory.setPagePassed(pageId, 1);
        }
        PageActivity activity = openFirstLevel();
        activity.findViewById(R.id.fbv_start).performClick();
        settle();
        View page = activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        ViewGroup answers = page.findViewById(R.id.ll_answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (text(answers.getChildAt(i), R.id.tv_answer).equals("Goes up")) {
                answers.getChildAt(i).performClick();
            }
        }
        // Check is clicked twice; the summary activity is started only after the second click.
        page.findViewById(R.id.fbv_check).performClick();
        settle();
        page.findViewById(R.id.fbv_check).performClick();
        settle();

        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The summary is built from the intent the page activity sent, so it receives the level
        // data that intent carries.
        LevelFinishActivity summary = Robolectric.buildActivity(LevelFinishActivity.class, finish).setup().get();
        View screen = summary.getWindow().getDecorView();
        assertEquals("Congratulations", text(screen, R.id.tv_congrats));
        assertEquals("Level 1 complete!", text(screen, R.id.tv_level_complete));
        assertEquals("Stock Market Basics", text(screen, R.id.tv_level_name));
        assertEquals("5/5 pages", text(screen, R.id.tv_level_length));

        summary.findViewById(R.id.fbv_continue).performClick();
        Intent main = shadowOf(summary).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity levelSelect = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        JazzyViewPager levels = levelSelect.findViewById(R.id.jvp_levels);
        waitFor(() -> levels.getAdapter() != null && levels.getVisibility() == View.VISIBLE);
        // Level select opens on the newly unlocked level at index 1.
        assertEquals(1, levels.getCurrentItem());
        assertEquals("Review", text(levels.findViewFromObject(0), R.id.tv_start));
        assertEquals("Start", text(levels.findViewFromObject(1), R.id.tv_start));
    }

    @Test
    public void withoutALevelTheSummaryCloses() {
        LevelFinishActivity summary = Robolectric.buildActivity(LevelFinishActivity.class).setup().get();
        assertTrue(summary.isFinishing());
    }
}
