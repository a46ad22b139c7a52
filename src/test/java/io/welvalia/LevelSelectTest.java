/*
 * Tests the level select screen in MainActivity: level cards built from the level heads on the
 * server, their colors and button labels for started, locked and beta levels, opening a level, the
 * one-hour cache of level heads, and the refresh menu item after a failed load. Cards are read
 * through the pager's findViewFromObject, and waitForCards waits until the adapter is set and the
 * pager is visible.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import io.welvalia.app.MainActivity;
import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.core.LevelHead;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.CacheMemory;
import io.welvalia.util.Control;
import io.welvalia.util.DateUtil;
import io.welvalia.util.Memory;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LevelSelectTest extends AppTest {

    /**
     * Nothing listens on port 1 of localhost, so any fetch from this URL fails.
     */
    private static final String DEAD_URL = "http://127.0.0.1:1/app/getLevelHeads";

    private MainActivity activity;
    private JazzyViewPager levels;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        levels = activity.findViewById(R.id.jvp_levels);
    }

    private void waitForCards() throws Exception {
        waitFor(() -> levels.getAdapter() != null && levels.getVisibility() == View.VISIBLE);
    }

    private String card(int position, int id) {
        return ((TextView) levels.findViewFromObject(position).findViewById(id)).getText().toString();
    }

    private int circleColor(int position) {
        View circle = levels.findViewFromObject(position).findViewById(R.id.v_circle);
        return ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
    }

    /**
     * The start button's background is a state list; the entry that matches an empty state set is
     * the normal drawable, a layer list whose layer with id content holds the fill color.
     */
    private int buttonColor(int position) {
        View button = levels.findViewFromObject(position).findViewById(R.id.tv_start);
        StateListDrawable states = (StateListDrawable) button.getBackground();
        LayerDrawable normal = (LayerDrawable) states.getStateDrawable(states.findStateDrawableIndex(new int[0]));
        return ((GradientDrawable) normal.findDrawableByLayerId(R.id.content)).getColor().getDefaultColor();
    }

    @Test
    public void levelCardsAppearAndStartOpensTheLevel() throws Exception {
        String username = signUp().getUsername();
        open();
        waitForCards();

        // Seven cards: the two levels and five beta cards.
        assertEquals(2 + 5, levels.getAdapter().getCount());
        assertEquals("Stock Market Basics", card(0, R.id.tv_level_name));
        assertEquals("Start", card(0, R.id.tv_start));
        assertEquals("Locked", card(1, R.id.tv_start));
        assertEquals("Complete Level 1 to unlock.", card(1, R.id.tv_level_caption));
        assertEquals(Color.parseColor("#16a085"), circleColor(0));
        assertEquals(Color.parseColor("#95A5A6"), circleColor(1));
        assertEquals(Color.parseColor("#2ECC71"), buttonColor(0));
        assertEquals(Color.parseColor("#95A5A6"), buttonColor(1));
        assertEquals(username, ((TextView) activity.findViewById(R.id.tv_profile_username)).getText().toString());

        levels.findViewFromObject(0).findViewById(R.id.tv_start).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        // The level is passed to PageActivity in the levelHead extra as a LevelHead serialized
        // with Gson.
        assertEquals("1", new Gson().fromJson(intent.getStringExtra("levelHead"), LevelHead.class).getId());
    }

    @Test
    public void theBetaPlaceholdersStayLockedAndTheLatestLevelIsShown() throws Exception {
        signUp();
        // A latest level sequence of 3 makes the pager open at index 2, a beta card, which must
        // stay locked and not clickable.
        Memory.setLatestLevelSeq(3);
        open();
        waitForCards();
        assertEquals(2, levels.getCurrentItem());
        waitFor(() -> levels.findViewFromObject(2) != null);
        assertEquals("Locked for Beta", card(2, R.id.tv_start));
        assertFalse(levels.findViewFromObject(2).findViewById(R.id.tv_start).isClickable());
    }

    @Test
    public void aSecondVisitWithinTheHourReadsTheCache() throws Exception {
        signUp();
        open();
        waitForCards();
        // A timestamp 30 minutes old (1,800,000 ms) is within the hour, so the reopened screen
        // must use the cache; the dead URL makes any fetch fail, and the unchanged timestamp shows
        // that nothing new was stored.
        String halfAnHourAgo = DateUtil.dateToString(new Date(System.currentTimeMillis() - 30 * 60 * 1000));
        CacheMemory.setLevelHeadsLastUpdated(halfAnHourAgo);
        String url = Control.URL_GET_LEVEL_HEADS;
        Control.URL_GET_LEVEL_HEADS = DEAD_URL;
        try {
            open();
            waitForCards();
            assertEquals("Stock Market Basics", card(0, R.id.tv_level_name));
            assertEquals(halfAnHourAgo, CacheMemory.getLevelHeadsLastUpdated());
        } finally {
            Control.URL_GET_LEVEL_HEADS = url;
        }
    }

    @Test
    public void aFailedLoadShowsRefreshWhichLoadsAgain() throws Exception {
        signUp();
        // Clearing the cache forces a fetch, which fails against the dead URL and enables the
        // refresh item.
        CacheMemory.clear();
        String url = Control.URL_GET_LEVEL_HEADS;
        Control.URL_GET_LEVEL_HEADS = DEAD_URL;
        try {
            open();
            waitFor(() -> activity.refreshButtonEnabled);
        } finally {
            Control.URL_GET_LEVEL_HEADS = url;
        }
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh).isVisible());

        // The URL has been restored by this point, so refresh loads the cards and hides the item
        // again.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitForCards();
        assertEquals("Stock Market Basics", card(0, R.id.tv_level_name));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh).isVisible());
    }
}
