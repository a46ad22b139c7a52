package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.Robolectric;

public class LevelSelectTest extends AppTest {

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

    @Test
    public void levelCardsAppearAndStartOpensTheLevel() throws Exception {
        String username = signUp().getUsername();
        open();
        waitForCards();

        assertEquals(2 + 5, levels.getAdapter().getCount());
        assertEquals("Stock Market Basics", card(0, R.id.tv_level_name));
        assertEquals("Start", card(0, R.id.tv_start));
        assertEquals("Locked", card(1, R.id.tv_start));
        assertEquals("Complete Level 1 to unlock.", card(1, R.id.tv_level_caption));
        assertEquals(username, ((TextView) activity.findViewById(R.id.tv_profile_username)).getText().toString());

        levels.findViewFromObject(0).findViewById(R.id.tv_start).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", new Gson().fromJson(intent.getStringExtra("levelHead"), LevelHead.class).getId());
    }

    @Test
    public void theBetaPlaceholdersStayLocked() throws Exception {
        signUp();
        open();
        waitForCards();
        levels.setCurrentItem(2, false);
        waitFor(() -> levels.findViewFromObject(2) != null);
        assertEquals("Locked for Beta", card(2, R.id.tv_start));
        assertFalse(levels.findViewFromObject(2).findViewById(R.id.tv_start).isClickable());
    }

    @Test
    public void aSecondVisitWithinTheHourReadsTheCache() throws Exception {
        signUp();
        open();
        waitForCards();
        String url = Control.URL_GET_LEVEL_HEADS;
        Control.URL_GET_LEVEL_HEADS = DEAD_URL;
        try {
            open();
            waitForCards();
            assertEquals("Stock Market Basics", card(0, R.id.tv_level_name));
        } finally {
            Control.URL_GET_LEVEL_HEADS = url;
        }
    }

    @Test
    public void aFailedLoadShowsRefreshWhichLoadsAgain() throws Exception {
        signUp();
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

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitForCards();
        assertEquals("Stock Market Basics", card(0, R.id.tv_level_name));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh).isVisible());
    }
}
