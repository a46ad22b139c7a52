/*
 * Runs the login screen: an email-or-username field, a password field, a login button and a
 * feedback line. A shared text watcher greys or greens the button as the fields change. A click
 * with both fields filled puts them in a map and runs LoginOperation, which also receives this
 * activity. Otherwise a fading message asks for both values. feedbackMessage, startLoading and
 * stopLoading are public and find their views by id each time.
 */
package io.welvalia.app;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.welvalia.asynctask.LoginOperation;
import io.welvalia.base.StoxActivity;
import io.welvalia.util.Theme;
import io.welvalia.util.TypefaceSpan;
import io.welvalia.view.FlatButtonView;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends StoxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        init();
    }

    public void init() {

        // getActionBar only exists from Honeycomb on, so older devices keep the default title. The
        // null check covers themes with no action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SpannableString s = new SpannableString("Back");
            s.setSpan(new TypefaceSpan(this, "Quicksand-Bold.otf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(s);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }


        final EditText et_emailOrUsername = (EditText) findViewById(R.id.et_email_or_username);
        final EditText et_password = (EditText) findViewById(R.id.et_password);
        final FlatButtonView fbv_login = (FlatButtonView) findViewById(R.id.fbv_login);
        TextView tv_feedback = (TextView) findViewById(R.id.tv_feedback_message);

        Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
        Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);

        et_emailOrUsername.setTypeface(tf_content);
        et_password.setTypeface(tf_content);
        fbv_login.setTypeface(tf_header);
        tv_feedback.setTypeface(tf_content);

        int c_onPrimary = Theme.getColorByKey(Theme.KEY_TEXT_COLOR_ON_PRIMARY_COLOR);
        tv_feedback.setTextColor(c_onPrimary);

        // One watcher serves both fields and rereads both on every change, so editing either one
        // updates the button color. A field with only spaces counts as filled.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String emailOrUsername = et_emailOrUsername.getText().toString();
                String password = et_password.getText().toString();

                if (!emailOrUsername.isEmpty() && !password.isEmpty()) {
                    fbv_login.setFlatBackgroundColor(Color.parseColor("#2ECC71"));
                } else {
                    fbv_login.setFlatBackgroundColor(Color.parseColor("#95A5A6"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        et_emailOrUsername.addTextChangedListener(tw);
        et_password.addTextChangedListener(tw);

        fbv_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String emailOrUsername = et_emailOrUsername.getText().toString();
                String password = et_password.getText().toString();

                // The same check is repeated because the grey button can still be clicked.
                if (!emailOrUsername.isEmpty() && !password.isEmpty()) {

                    // The server-facing keys are usernameOrEmail and password. Values are sent as
                    // typed, without trimming.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("usernameOrEmail", emailOrUsername);
                    params.put("password", password);

                    LoginOperation loginOperation = new LoginOperation(params, LoginActivity.this);
                    // The credentials travel in the constructor map, not in the execute argument.
                    loginOperation.execute("");
                } else {
                    feedbackMessage("Please enter both a Username and Password");
                }

            }

        });

    }

    /**
     * Sets the text, fades it in from alpha 0 to 1 over 1000 ms, then makes the view visible so a
     * hidden message appears with the fade.
     */
    public void feedbackMessage(String message) {
        TextView tv_feedback = (TextView) findViewById(R.id.tv_feedback_message);

        tv_feedback.setText(message);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        tv_feedback.startAnimation(fadeIn);

        tv_feedback.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            // The up arrow in the action bar behaves like the back key.
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    /**
     * Starts the top bar's progressive animation, makes it visible, and colors it white to blue.
     * bringToFront draws it above its siblings.
     */
    public void startLoading() {
        SmoothProgressBar spb = (SmoothProgressBar) findViewById(R.id.spb_top);
        spb.progressiveStart();
        spb.setVisibility(View.VISIBLE);
        spb.setInterpolator(new AccelerateInterpolator());

        int[] colors = {Color.parseColor("#ffffff"), Color.parseColor("#2980B9")};

        spb.setSmoothProgressDrawableColors(colors);

        spb.bringToFront();
    }

    /**
     * Only stops progressively. The bar's visibility is not changed here.
     */
    public void stopLoading() {
        SmoothProgressBar spb = (SmoothProgressBar) findViewById(R.id.spb_top);
        spb.progressiveStop();
    }
}
