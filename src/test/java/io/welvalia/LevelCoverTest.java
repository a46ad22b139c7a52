/*
 * Tests the level cover that PageActivity shows before a level's pages: the header and sublevel
 * list; the Start, Resume and Review labels, which follow the stored level status; which page each
 * way in opens; locked sublevels; and reading a cached level within a day. Progress is written
 * through LocalMemory before openFirstLevel so the cover reads it. confirm() accepts the latest
 * alert dialog, which appears when a page is left and when a sublevel is chosen.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.util.CacheMemory;
import io.welvalia.util.Control;
import io.welvalia.util.DateUtil;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LevelCoverTest extends AppTest {

    private PageActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls the position into view before clicking, because only visible rows exist as ListView
     * children; the child index is the position minus the first visible position.
     */
    private void tapSublevel(int position) {
        ListView sublevels = activity.findViewById(R.id.lv_sublevels);
        sublevels.setSelection(position);
        settle();
        sublevels.performItemClick(sublevels.getChildAt(position - sublevels.getFirstVisiblePosition()), position, position);
    }

    private void confirm() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theCoverListsTheSublevelsAndStartOpensTheFirstPage() throws Exception {
        activity = openFirstLevel();

        assertEquals("Level 1", text(R.id.tv_level_number));
        assertEquals("Stock Market Basics", text(R.id.tv_level_name));
        ListView list = activity.findViewById(R.id.lv_sublevels);
        // One header row plus the two sublevels.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertEquals("Start", text(R.id.fbv_start));
        ListAdapter rows = list.getAdapter();
        // Passing the header's view as convertView for a sublevel row checks that the adapter
        // still shows the sublevel name when it is handed a view of the other row kind.
        View recycledHeader = rows.getView(0, null, list);
        assertEquals("What Is a Stock?", ((TextView) rows.getView(1, recycledHeader, list).findViewById(R.id.tv_sublevel_name)).getText().toString());

        activity.findViewById(R.id.fbv_start).performClick();
        settle();
        assertEquals(1, Memory.getCurrentOpenPageId());
        assertEquals("What Is a Stock?", text(R.id.tv_bar_title));
        assertEquals("1/3", text(R.id.tv_progress));

        // Going back from a page asks for confirmation; after confirming, the cover offers Resume
        // because the level has been started, and a second back finishes the activity.
        activity.onBackPressed();
        confirm();
        assertEquals("Resume", text(R.id.fbv_start));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeOpensTheFirstPageNotYetPassed() throws Exception {
        // With level status 2 the cover offers Resume; with pages 1 and 2 passed, it opens page 3,
        // the first page not yet passed.
        LocalMemory.setLevelStatus("1", 2);
        LocalMemory.setPagePassed(1, 1);
        LocalMemory.setPagePassed(2, 1);
        activity = openFirstLevel();

        assertEquals("Resume", text(R.id.fbv_start));
        activity.findViewById(R.id.fbv_start).performClick();
        settle();
        assertEquals(3, Memory.getCurrentOpenPageId());
    }

    @Test
    public void aChosenSublevelOfAFinishedLevelStartsAtItsFirstPage() throws Exception {
        // Status 1 with both sublevels complete makes the cover offer Review; choosing sublevel 2
        // then opens its first page, id 4.
        LocalMemory.setLevelStatus("1", 1);
        LocalMemory.setSublevelComplete("1", 1);
        LocalMemory.setSublevelComplete("2", 1);
        activity = openFirstLevel();

        assertEquals("Review", text(R.id.fbv_start));
        tapSublevel(2);
        confirm();
        assertEquals(4, Memory.getCurrentOpenPageId());
        assertEquals("Why Prices Move", text(R.id.tv_bar_title));
    }

    @Test
    public void leavingASublevelForAnotherDoesNotMarkItComplete() throws Exception {
        LocalMemory.setLevelStatus("1", 2);
        LocalMemory.setSublevelComplete("1", 0);
        LocalMemory.setSublevelComplete("2", 0);
        activity = openFirstLevel();

        tapSublevel(1);
        confirm();
        assertEquals(1, Memory.getCurrentOpenPageId());
        activity.onBackPressed();
        confirm();
        tapSublevel(2);
        confirm();
        assertEquals(4, Memory.getCurrentOpenPageId());
        // Leaving sublevel 1 after only its first page and switching to sublevel 2 must leave
        // sublevel 1 marked incomplete.
        assertEquals(0, LocalMemory.getSublevelComplete("1"));
    }

    @Test
    public void aLockedSublevelSaysSo() throws Exception {
        activity = openFirstLevel();
        tapSublevel(2);
        assertEquals("This sublevel is still locked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondVisitWithinADayReadsTheCachedLevel() throws Exception {
        openFirstLevel();
        // A timestamp 12 hours old (43,200,000 ms) is within a day, so the second open must use
        // the cached level; the dead URL makes any fetch fail, and the unchanged timestamp shows
        // that nothing new was stored.
        String halfADayAgo = DateUtil.dateToString(new Date(System.currentTimeMillis() - 12 * 60 * 60 * 1000));
        CacheMemory.setLevelLastUpdated(halfADayAgo, "1");
        String url = Control.URL_GET_LEVEL;
        Control.URL_GET_LEVEL = "http://127.0.0.1:1/app/getLevel";
        try {
            activity = openFirstLevel();
            assertEquals(1 + 2, ((ListView) activity.findViewById(R.id.lv_sublevels)).getAdapter().getCount());
            assertEquals(halfADayAgo, CacheMemory.getLevelLastUpdated("1"));
        } finally {
            Control.URL_GET_LEVEL = url;
        }
    }
}
