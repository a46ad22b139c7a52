/*
 * Tests the page screen of a level, where content blocks appear one per tap on the page view, and
 * an image block that shows a bundled drawable. The first test goes from the cover through two
 * pages, checking the block count, bar title, progress text and passed-page records; the second
 * builds an image block on its own.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.page.block.ImageBlockView;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;

import org.junit.Test;

public class BlockPageTest extends AppTest {

    private PageActivity activity;

    /**
     * Looks the page up again on each call, because the fragment in content_frame, and so its
     * view, is replaced when the next page opens.
     */
    private View page() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Counts only VISIBLE children, so blocks that are inflated but hidden are not counted; three
     * children with one visible give 1.
     */
    private int shownBlocks() {
        ViewGroup blocks = page().findViewById(R.id.ll_blocks_container);
        int shown = 0;
        for (int i = 0; i < blocks.getChildCount(); i++) {
            shown += blocks.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private void tap() {
        page().performClick();
        settle();
    }

    @Test
    public void blocksAppearOnePerTapThenTheNextPageShows() throws Exception {
        activity = openFirstLevel();
        activity.findViewById(R.id.fbv_start).performClick();
        settle();

        assertEquals(1, shownBlocks());
        assertEquals("What Is a Stock?", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        tap();
        assertEquals(2, shownBlocks());
        // With both blocks already shown, this tap passes page 1 instead of revealing a block, as
        // the asserts below check.
        tap();

        assertEquals(1, LocalMemory.wasPagePassed(1));
        assertEquals(2, Memory.getCurrentOpenPageId());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        tap();
        ImageView image = page().findViewById(R.id.iv_image);
        assertEquals("Many owners, each holding a few shares.", ((TextView) page().findViewById(R.id.tv_caption)).getText().toString());
        // The image arrives asynchronously, so the test polls until the drawable is a bitmap 160
        // pixels wide.
        waitFor(() -> bitmapWidth(image.getDrawable()) == 160);
        settle();
        tap();
        assertEquals(1, LocalMemory.wasPagePassed(2));
    }

    @Test
    public void aBundledImageIsShownWithoutDownloading() {
        ImageBlockView block = new ImageBlockView(StoxApplication.getAppContext());
        block.setImageDrawable("candlesticks.png", 2);
        Drawable image = ((ImageView) block.findViewById(R.id.iv_image)).getDrawable();
        assertEquals(R.drawable.candlesticks, shadowOf(image).getCreatedFromResId());
    }

    /**
     * Returns -1 for null or any drawable that is not a bitmap, since instanceof is false for
     * null, so the wait above keeps polling instead of throwing.
     */
    private static int bitmapWidth(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
