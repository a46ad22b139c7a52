package io.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import io.welvalia.app.MainActivity;
import io.welvalia.app.R;
import io.welvalia.app.RegisterActivity;
import io.welvalia.util.Control;
import io.welvalia.util.Internet;
import io.welvalia.util.Memory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {

    private RegisterActivity fillIn(String username, String email, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.fbv_register).performClick();
        return activity;
    }

    @Test
    public void registeringStoresTheUserAndOpensMainActivity() throws Exception {
        String name = "newcomer" + System.nanoTime();
        RegisterActivity activity = fillIn(name, name + "@example.com", "pass1234");

        waitFor(() -> Memory.getUser() != null);
        assertEquals(name, Memory.getUser().getUsername());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTakenUsernameShowsTheServersMessage() throws Exception {
        String name = signUp().getUsername();
        Memory.setUser(null);
        RegisterActivity activity = fillIn(name, "other" + name + "@example.com", "pass1234");

        TextView feedback = activity.findViewById(R.id.tv_feedback_message);
        waitFor(() -> feedback.getText().length() > 0);
        assertEquals("That username is already taken.", feedback.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerShowsThatItCouldNotBeReached() throws Exception {
        String url = Control.URL_REGISTER;
        Control.URL_REGISTER = "http://127.0.0.1:1/app/registerUser";
        try {
            RegisterActivity activity = fillIn("offline" + System.nanoTime(), "offline@example.com", "pass1234");
            TextView feedback = activity.findViewById(R.id.tv_feedback_message);
            waitFor(() -> feedback.getText().length() > 0);
            assertEquals(Internet.NO_CONNECTION, feedback.getText().toString());
        } finally {
            Control.URL_REGISTER = url;
        }
    }

    @Test
    public void anEmptyFieldShowsAMessageAndSendsNothing() {
        RegisterActivity activity = fillIn("someone", "", "pass1234");

        assertEquals("Please enter a Username, Email and Password",
                ((TextView) activity.findViewById(R.id.tv_feedback_message)).getText().toString());
    }
}
