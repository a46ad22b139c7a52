/*
 * Tests the right drawer, which lists a level's sublevels as groups and their pages as rows.
 * openOnPage2 resumes level 1 with page 1 passed, so page 2 is open. clickPagesItem clicks the
 * action item and steps the drawer's slide. row maps the list's on-screen children to group and
 * child indexes, and rowText reads a row's page text or its Page Locked label.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;
import io.welvalia.view.AnimatedExpandableListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PageDrawerTest extends AppTest {

    private PageActivity activity;
    private AnimatedExpandableListView list;

    private void openOnPage2() throws Exception {
        LocalMemory.setLevelStatus("1", 2);
        LocalMemory.setPagePassed(1, 1);
        activity = openFirstLevel();
        activity.findViewById(R.id.fbv_start).performClick();
        settle();
        // Looked up after Start, once the page activity's views have settled.
        list = activity.findViewById(R.id.aelv_sublevels);
    }

    /** Clicks the action item, then lets the drawer slide as the screen's frames would. */
    private void clickPagesItem() {
        shadowOf(activity).clickMenuItem(R.id.action_pages);
        DrawerLayout drawer = activity.findViewById(R.id.dl_main);
        // Each round idles the looper 50 ms and calls computeScroll, which moves the slide on; 20
        // rounds cover one second.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private View row(int group, int child) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only visible rows are children, so child i sits at flat position firstVisible + i;
            // the packed value carries its group, child and type.
            long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            // A negative child asks for the group's header row; otherwise the row must hold that
            // child index within the group.
            if (ExpandableListView.getPackedPositionGroup(packed) == group
                    && (child < 0 ? ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_GROUP
                    : ExpandableListView.getPackedPositionChild(packed) == child)) {
                return list.getChildAt(i);
            }
        }
        // Rows that are scrolled off or inside a collapsed group are not children, so asking for
        // them fails here.
        throw new AssertionError("no row for " + group + "/" + child);
    }

    private String rowText(int group, int child) {
        return ((TextView) row(group, child).findViewById(R.id.tv_page_name)).getText().toString();
    }

    @Test
    public void theActionItemOpensTheDrawerOfSublevelsAndPages() throws Exception {
        openOnPage2();
        clickPagesItem();

        assertTrue(((DrawerLayout) activity.findViewById(R.id.dl_main)).isDrawerOpen(activity.findViewById(R.id.rl_right_drawer)));
        // Level 1 has two sublevels. Only the first, which holds the open page, is expanded when
        // the drawer opens.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertEquals("A stock, or share, is a small piece of ownership in a company.", rowText(0, 0));
        assertEquals("Companies sell shares to raise money to build and grow.", rowText(0, 1));
        // Page 3 is neither passed nor open, so its row shows the lock label instead of its text.
        assertEquals("Page Locked", rowText(0, 2));

        // A locked row only raises a toast, while a reached row opens its page; page 1 becomes the
        // open page after settling.
        row(0, 2).performClick();
        assertEquals("You have not reached that page yet.", ShadowToast.getTextOfLatestToast());
        row(0, 0).performClick();
        settle();
        assertEquals(1, Memory.getCurrentOpenPageId());
    }

    @Test
    public void anImageOnlyBlockPageIsListedByItsCaption() throws Exception {
        LocalMemory.setLevelStatus("2", 2);
        LocalMemory.setPagePassed(9, 1);
        // Position 1 is the second level card; page 9 is marked passed in level 2, which is set to
        // status 2 like level 1 in the other tests.
        activity = openLevel(1);
        activity.findViewById(R.id.fbv_start).performClick();
        settle();
        list = activity.findViewById(R.id.aelv_sublevels);
        clickPagesItem();

        // This image-only page has no text block, so its row shows the image's caption, as
        // Page.getPreview picks it.
        assertEquals("To diversify is to own many different investments, so one loss hurts less.", rowText(0, 0));
        assertEquals("Page Locked", rowText(0, 2));
        assertEquals("Different shares rarely all fall on the same day.", rowText(0, 3));
    }

    @Test
    public void tappingAClosedSublevelOpensItAndClosesTheOther() throws Exception {
        openOnPage2();
        clickPagesItem();

        View group = row(1, -1);
        // The group header is clicked through the list so its expand handling runs; settle lets
        // the opening and closing finish.
        list.performItemClick(group, list.getPositionForView(group), 1);
        settle();
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // The second sublevel's first page is not reached yet, so it opens locked.
        assertEquals("Page Locked", rowText(1, 0));
    }

    @Test
    public void theDrawerIsLockedOnMultipleChoicePages() throws Exception {
        // With page 2 passed as well, the resume opens page 3, a multiple-choice page.
        LocalMemory.setPagePassed(2, 1);
        openOnPage2();
        assertEquals(3, Memory.getCurrentOpenPageId());
        // The action item's icon is swapped for the lock drawable; getCreatedFromResId names the
        // resource it was made from.
        assertEquals(R.drawable.ic_lock_lock, shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.action_pages).getIcon()).getCreatedFromResId());

        clickPagesItem();
        // While locked, the click only raises a toast, and the drawer stays closed.
        assertEquals("The Right Drawer is currently locked!", ShadowToast.getTextOfLatestToast());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.dl_main)).isDrawerOpen(activity.findViewById(R.id.rl_right_drawer)));
    }
}
