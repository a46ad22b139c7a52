/*
 * Tests the intro tutorial: it must store the device id, show four pages with a matching row of
 * dots, and start the register and login screens from the last page, or go straight to the main
 * screen when a user is already stored.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.viewpagerindicator.IconPageIndicator;

import io.welvalia.app.IntroActivity;
import io.welvalia.app.LoginActivity;
import io.welvalia.app.MainActivity;
import io.welvalia.app.R;
import io.welvalia.app.RegisterActivity;
import io.welvalia.jazzyviewpager.JazzyParallaxViewPager;
import io.welvalia.util.Memory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroTest extends AppTest {

    @Test
    public void introShowsFourPagesAndOpensRegisterAndLogin() throws Exception {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertEquals(DEVICE_ID, Memory.getDeviceId());
        JazzyParallaxViewPager pager = activity.findViewById(R.id.jvp_tutorial);
        IconPageIndicator dots = activity.findViewById(R.id.ipi_tutorial);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals("Learn to Invest", ((TextView) pager.findViewFromObject(0).findViewById(R.id.tv_title)).getText().toString());

        // Jumps to the last page without animation; the indicator gives the current dot full alpha
        // asynchronously, hence the wait, while the first dot must no longer be at full alpha.
        pager.setCurrentItem(3, false);
        waitFor(() -> dots.getChildAt(3).getAlpha() == 1f);
        assertNotEquals(1f, dots.getChildAt(0).getAlpha(), 0f);

        pager.findViewFromObject(3).findViewById(R.id.fbv_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        pager.findViewFromObject(3).findViewById(R.id.fbv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserAlsoOpensMainActivity() throws Exception {
        // With a user stored by signUp, opening the intro starts MainActivity at once.
        signUp();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
