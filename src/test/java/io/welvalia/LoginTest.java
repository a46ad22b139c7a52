/*
 * Drives LoginActivity against the stub server. Each test builds a fresh activity through enter
 * and fills both fields. It then either clicks the login button and waits for the feedback text or
 * for a stored user, or reads the button's fill colour from its background. Because signUp stores
 * the user it creates, tests that log in with that user clear Memory first.
 */
package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.EditText;
import android.widget.TextView;

import io.welvalia.app.LoginActivity;
import io.welvalia.app.MainActivity;
import io.welvalia.app.R;
import io.welvalia.core.User;
import io.welvalia.util.Memory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private LoginActivity activity;

    private void enter(String usernameOrEmail, String password) {
        // Every call builds a new LoginActivity, so each test starts from empty fields and no
        // feedback.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email_or_username)).setText(usernameOrEmail);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
    }

    private String feedback() throws Exception {
        TextView feedback = activity.findViewById(R.id.tv_feedback_message);
        // The message arrives after the request returns, so this waits until the text is non-empty
        // before reading it.
        waitFor(() -> feedback.getText().length() > 0);
        return feedback.getText().toString();
    }

    private int buttonColor() {
        // The background's current drawable is a LayerDrawable. Its layer with id content is a
        // GradientDrawable, whose default colour is the visible fill.
        LayerDrawable normal = (LayerDrawable) activity.findViewById(R.id.fbv_login).getBackground().getCurrent();
        return ((GradientDrawable) normal.findDrawableByLayerId(R.id.content)).getColor().getDefaultColor();
    }

    @Test
    public void loggingInStoresTheUserAndOpensMainActivity() throws Exception {
        User user = signUp();
        // Without clearing, the waitFor below would pass at once on the user that signUp stored,
        // not on the one the login returns.
        Memory.setUser(null);
        // signUp registered the username plus @example.com as the email, so this logs in by email,
        // while aWrongPasswordIsRefused uses the bare username.
        enter(user.getUsername() + "@example.com", "secret");
        activity.findViewById(R.id.fbv_login).performClick();

        waitFor(() -> Memory.getUser() != null);
        assertEquals(user.getId(), Memory.getUser().getId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theButtonTurnsGreenOnlyWhileBothFieldsAreFilled() {
        enter("someone", "secret");
        assertEquals(Color.parseColor("#2ECC71"), buttonColor());
        ((EditText) activity.findViewById(R.id.et_password)).setText("");
        // The colour drops back to grey as soon as the password empties, with no click in between.
        assertEquals(Color.parseColor("#95A5A6"), buttonColor());
    }

    @Test
    public void upGoesBack() {
        enter("", "");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void anEmptyFieldAsksForBoth() throws Exception {
        enter("someone", "");
        activity.findViewById(R.id.fbv_login).performClick();
        assertEquals("Please enter both a Username and Password", feedback());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        User user = signUp();
        Memory.setUser(null);
        enter(user.getUsername(), "wrong");
        activity.findViewById(R.id.fbv_login).performClick();
        assertEquals("Incorrect Username or Password", feedback());
        // The user was cleared before login, so a null here shows the refused attempt stored
        // nothing.
        assertEquals(null, Memory.getUser());
    }
}
