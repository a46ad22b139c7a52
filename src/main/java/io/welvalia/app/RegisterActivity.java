/*
 * Builds the registration form and sends it. onCreate sets the layout and then calls init, which
 * styles the action bar title and the fields with the theme's typefaces and wires the register
 * button. A click reads the three fields and passes them on only when none is empty; otherwise
 * feedbackMessage fades in a prompt. The action bar's home button leaves the screen as the back
 * key does.
 */
package io.welvalia.app;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import io.welvalia.asynctask.RegisterOperation;
import io.welvalia.base.StoxActivity;
import io.welvalia.util.Theme;
import io.welvalia.util.TypefaceSpan;
import io.welvalia.view.FlatButtonView;

import java.util.HashMap;
import java.util.Map;

/**
 * Register screen. It collects a username, an email and a password and runs RegisterOperation,
 * which shows the server's refusal through feedbackMessage.
 */
public class RegisterActivity extends StoxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init finds every view by id, and
        // findViewById returns null before then.
        setContentView(R.layout.activity_register);

        init();
    }

    public void init() {

        // getActionBar exists only from API level 11, so on older devices the title keeps its
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SpannableString s = new SpannableString("Back");
            // The span runs from 0 to the string's length, so every letter of "Back" is drawn in
            // the asset font.
            s.setSpan(new TypefaceSpan(this, "Quicksand-Bold.otf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ActionBar actionBar = getActionBar();
            // Some themes have no action bar, and then getActionBar returns null, so the setup is
            // skipped rather than failing.
            if (actionBar != null) {
                actionBar.setTitle(s);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // These fields are final so the click listener can read their text at the time of the
        // click, not at init.
        final EditText et_username = (EditText) findViewById(R.id.et_username);
        final EditText et_email = (EditText) findViewById(R.id.et_email);
        final EditText et_password = (EditText) findViewById(R.id.et_password);
        FlatButtonView fbv_register = (FlatButtonView) findViewById(R.id.fbv_register);
        TextView tv_feedback = (TextView) findViewById(R.id.tv_feedback_message);

        // The content typeface is looked up once and then used for the three fields and the
        // feedback line.
        Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);

        et_username.setTypeface(tf_content);
        et_email.setTypeface(tf_content);
        et_password.setTypeface(tf_content);
        fbv_register.setTypeface(Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE));
        tv_feedback.setTypeface(tf_content);
        tv_feedback.setTextColor(Theme.getColorByKey(Theme.KEY_TEXT_COLOR_ON_PRIMARY_COLOR));

        fbv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString();
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();

                // All three must be non-empty. Only a zero-length string counts as empty here, so
                // a field holding just " " passes.
                if (!username.isEmpty() && !email.isEmpty() && !password.isEmpty()) {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("email", email);
                    params.put("password", password);

                    // Each click builds a new operation and runs it with a single empty string as
                    // its argument.
                    RegisterOperation registerOperation = new RegisterOperation(params, RegisterActivity.this);
                    registerOperation.execute("");
                } else {
                    feedbackMessage("Please enter a Username, Email and Password");
                }
            }

        });
    }

    /**
     * The view is looked up again rather than kept from init, so any caller can use this once the
     * layout is set. Each call restarts the fade.
     */
    public void feedbackMessage(String message) {
        TextView tv_feedback = (TextView) findViewById(R.id.tv_feedback_message);

        tv_feedback.setText(message);

        // Alpha goes from 0 to 1 over 1000 ms, slowing toward the end. Setting the view visible
        // after the start means it first appears at alpha 0, so the text does not flash.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        tv_feedback.startAnimation(fadeIn);

        tv_feedback.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button enabled in init. It goes back through onBackPressed,
        // so this screen just finishes.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
