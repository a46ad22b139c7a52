/*
 * Tests the drag-and-drop page, where tapping moves answer views into key slots and back. The page
 * is fetched as part of level 2, serialized with Gson into the fragment's "page" argument and
 * hosted in a bare TestActivity. The tests check the key and answer rows, moving an answer into
 * the first free key and back, rebuilding after detach and attach, and an extra answer that is
 * left over once every key is full.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.welvalia.app.R;
import io.welvalia.app.TestActivity;
import io.welvalia.core.Level;
import io.welvalia.core.page.DragDropFragment;
import io.welvalia.core.page.Page;
import io.welvalia.util.Control;
import io.welvalia.util.Internet;
import io.welvalia.util.JSONParse;
import io.welvalia.view.DragDropAnswerView;
import io.welvalia.view.DragDropKeyView;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DragDropTest extends AppTest {

    @Test
    public void testActivityOpensWithItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Checks only that the layout was inflated: the first child of the content root is a
        // FrameLayout.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
    }

    private TestActivity activity;
    private DragDropFragment fragment;

    /**
     * Takes the second page of the first sublevel of level 2 as the server returns it; the check
     * that getPt_id is 3 makes sure it is still the page these tests expect.
     */
    private Page dragDropPage() throws Exception {
        Level level = JSONParse.jsonLevelObjectToLevel(new JSONObject(Internet.responseFromPostUrl(
                Control.URL_GET_LEVEL, Arrays.asList(new BasicNameValuePair("levelId", "2")))));
        Page page = level.getSublevels().get(0).getPages().get(1);
        assertEquals(3, page.getPt_id());
        return page;
    }

    private void host(Page page) {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        fragment = new DragDropFragment();
        Bundle args = new Bundle();
        // The fragment builds itself from this JSON, so any Page field set before host, such as
        // arg5 in the second test, reaches the views.
        args.putString("page", new Gson().toJson(page));
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        settle();
    }

    @Test
    public void aTappedAnswerMovesIntoTheFirstFreeKeyAndBackWhenTappedThere() throws Exception {
        host(dragDropPage());

        ViewGroup keys = activity.findViewById(R.id.ll_dd_keys);
        ViewGroup answers = activity.findViewById(R.id.ll_dd_answers);
        assertEquals(3, keys.getChildCount());
        assertEquals("Stock", ((TextView) keys.getChildAt(0).findViewById(R.id.tv_key)).getText().toString());
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            // The answers are compared as a set, so the test does not depend on the order in which
            // they are laid out.
            shown.add(((DragDropAnswerView) answers.getChildAt(i)).getAnswerString());
        }
        assertEquals(new HashSet<>(Arrays.asList("A piece of a company", "A loan you make", "A basket of investments")), shown);

        DragDropAnswerView tapped = (DragDropAnswerView) answers.getChildAt(1);
        assertTrue(tapped.findViewById(R.id.v_color).getBackground() instanceof GradientDrawable);
        // Tapping an answer in the row moves that same view into the right container of the first
        // unoccupied key, leaving two answers in the row.
        tapped.performClick();
        assertEquals(2, answers.getChildCount());
        assertTrue(((DragDropKeyView) keys.getChildAt(0)).getOccupied());
        assertSame(tapped, ((ViewGroup) keys.getChildAt(0).findViewById(R.id.rl_right_container)).getChildAt(0));

        // Tapping the view again while it sits in a key sends it to the end of the answer row,
        // index 2, and frees the key, so the next answer tapped takes that key.
        tapped.performClick();
        assertEquals(3, answers.getChildCount());
        assertSame(tapped, answers.getChildAt(2));
        assertFalse(((DragDropKeyView) keys.getChildAt(0)).getOccupied());
        DragDropAnswerView next = (DragDropAnswerView) answers.getChildAt(0);
        next.performClick();
        assertSame(next, ((ViewGroup) keys.getChildAt(0).findViewById(R.id.rl_right_container)).getChildAt(0));
    }

    @Test
    public void aRebuiltPageKeepsItsRowsAndASurplusAnswerStaysWhenTheKeysAreFull() throws Exception {
        Page page = dragDropPage();
        // Setting arg5 adds a fourth answer for the three keys, as the count of 4 after the
        // rebuild shows.
        page.setArg5("A savings account");
        host(page);
        // Detaching and reattaching recreates the fragment's view, which must rebuild the same
        // three keys and four answers, each with its own color.
        activity.getFragmentManager().beginTransaction().detach(fragment).commit();
        settle();
        activity.getFragmentManager().beginTransaction().attach(fragment).commit();
        settle();

        ViewGroup keys = activity.findViewById(R.id.ll_dd_keys);
        ViewGroup answers = activity.findViewById(R.id.ll_dd_answers);
        assertEquals(3, keys.getChildCount());
        assertEquals(4, answers.getChildCount());
        HashSet<Integer> colors = new HashSet<>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            colors.add(((GradientDrawable) answers.getChildAt(i).findViewById(R.id.v_color).getBackground()).getColor().getDefaultColor());
        }
        assertEquals(4, colors.size());

        // Tapping the first answer each time fills the three keys; on the fourth tap no key is
        // free, so one answer stays in the row.
        for (int i = 0; i < 4; i++) {
            answers.getChildAt(0).performClick();
        }
        assertEquals(1, answers.getChildCount());
    }
}
