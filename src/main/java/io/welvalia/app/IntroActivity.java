/*
 * Shows the first-run tutorial: four swipeable pages in a parallax pager with an icon indicator.
 * The last page has register and login buttons that open those activities, and init makes sure a
 * device id exists before the pager is built. A separate path picks a device account and fetches
 * an OAuth2 token. The chooser result stores the account name, drops the old token and requests a
 * new one. If the token call returns a consent screen, that screen is started, and its result
 * triggers the request again; the two request codes tell these results apart.
 */
package io.welvalia.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import io.welvalia.base.StoxActivity;
import io.welvalia.base.StoxApplication;
import io.welvalia.jazzyviewpager.JazzyParallaxViewPager;
import io.welvalia.jazzyviewpager.OutlineContainer;
import io.welvalia.util.AuthPreferences;
import io.welvalia.util.Memory;
import io.welvalia.util.Theme;
import io.welvalia.view.FlatButtonView;

public class IntroActivity extends StoxActivity {

    /**
     * requestToken asks for "oauth2:" followed by this scope.
     */
    private final String SCOPE = "https://www.googleapis.com/auth/googletalk";
    /**
     * The two request codes let onActivityResult tell the consent screen result from the account
     * chooser result.
     */
    private static final int AUTHORIZATION_CODE = 1993;
    private static final int ACCOUNT_CODE = 1601;

	private AuthPreferences authPreferences;
	private IconPageIndicator ipi_tutorial;
	private JazzyParallaxViewPager jvp_tutorial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// A stored user also launches MainActivity and this activity is finished; init still
		// runs.
		if (Memory.getUser() != null) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		}

		init();
	}

	public void init() {
		// An empty id means none has been stored yet, so one is created here once.
		if (Memory.getDeviceId().equals("")) {
			Memory.setDeviceId();
		}

		LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_main);
		// The theme primary color fills the screen behind the pager.
		int background = Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR);
		ll_main.setBackgroundColor(background);

		jvp_tutorial = (JazzyParallaxViewPager) findViewById(R.id.jvp_tutorial);
		jvp_tutorial.setTransitionEffect(JazzyParallaxViewPager.TransitionEffect.Tablet);
		jvp_tutorial.setFadeEnabled(true);
		jvp_tutorial.setPageMargin(30);
		// The adapter must be set before the indicator is attached below, because the indicator
		// builds its dots from this adapter's count and icons.
		jvp_tutorial.setAdapter(new MainAdapter());
		jvp_tutorial.set_max_pages(8);
		jvp_tutorial.setBackgroundAsset(R.drawable.candlesticks);

		ipi_tutorial = (IconPageIndicator) findViewById(R.id.ipi_tutorial);
		// The indicator follows the pager's page changes from here on.
		ipi_tutorial.setViewPager(jvp_tutorial);
	}

//    ====================================
//    AUTHENTICATION
//    ====================================

    private void doCoolAuthenticatedStuff() {
        // Only logs, once a token has been stored.
        Log.e("AuthApp", "Auth token acquired");
    }

    private void chooseAccount() {
        // Offers only accounts of this type. With alwaysPromptForAccount false, the chooser may
        // return at once when only one account matches.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);

        startActivityForResult(intent, ACCOUNT_CODE);
    }

    private void requestToken() {
        Account userAccount = null;
        String user = authPreferences.getUser();
        // Matches the stored name against accounts of this type. userAccount stays null when none
        // matches.
        for(Account account : accountManager.getAccountsByType("com.google")) {

            if(account.name.equals(user)) {
                userAccount = account;
                break;
            }
        }

        // The result is delivered to OnTokenAcquired, and the null handler makes that callback run
        // on the main thread.
        accountManager.getAuthToken(userAccount, "oauth2:" + SCOPE, null, this, new OnTokenAcquired(), null);
    }

    private AccountManager accountManager;
    private void invalidateToken() {
        AccountManager accountManager = AccountManager.get(this);
        // Invalidates the stored token in the account manager so that the next request fetches a
        // fresh one, then clears the local copy.
        accountManager.invalidateAuthToken("com.google", authPreferences.getToken());

        authPreferences.setToken(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for both request codes.
        if(resultCode == RESULT_OK) {
            if(requestCode == AUTHORIZATION_CODE){
                requestToken();
            } else if (requestCode == ACCOUNT_CODE) {

                // Stores the picked name before the token is dropped and requested again, because
                // requestToken finds the account by that stored name.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                authPreferences.setUser(accountName);

                invalidateToken();
                requestToken();
            }
        }

    }


//    ====================================
//    HELPER CLASS
//    ====================================

    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // Any failure from getResult, such as cancellation or an error from the
                // authenticator, is rethrown below as an unchecked exception.
                Bundle bundle = result.getResult();

                // A returned intent means the user still has to approve access before a token is
                // given.
                Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);

                if(launch != null) {
                    // Once the user grants access, onActivityResult requests the token again.
                    startActivityForResult(launch, AUTHORIZATION_CODE);
                }else {
                    String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    // Keeps the token so that invalidateToken can drop it on the next account
                    // change.
                    authPreferences.setToken(token);
                    doCoolAuthenticatedStuff();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

	private class MainAdapter extends PagerAdapter implements IconPagerAdapter {

		public MainAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each position inflates its own layout with no parent, styles its texts, adds it to
			// the container at full size and registers it with the pager by position.
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout rl_main;

			Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
			Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
			// One text color, meant to read on the primary background, is shared by every styled
			// page.
			int content = Theme.getColorByKey(Theme.KEY_TEXT_COLOR_ON_PRIMARY_COLOR);

			if (position == 0) {
				rl_main = (RelativeLayout) layoutInflater.inflate(R.layout.misc_page_tutorial_1, null);

				TextView tv_title = (TextView) rl_main.findViewById(R.id.tv_title);
				TextView tv_subtitle = (TextView) rl_main.findViewById(R.id.tv_subtitle);
				TextView tv_swipe = (TextView) rl_main.findViewById(R.id.tv_swipe);

				tv_title.setTypeface(tf_header);
				tv_subtitle.setTypeface(tf_content);
				tv_swipe.setTypeface(tf_content);

				tv_title.setTextColor(content);
				tv_subtitle.setTextColor(content);
				tv_swipe.setTextColor(content);

				container.addView(rl_main, ViewPager.LayoutParams.MATCH_PARENT,
						ViewPager.LayoutParams.MATCH_PARENT);
				jvp_tutorial.setObjectForPosition(rl_main, position);
			} else if (position == 1) {
				rl_main = (RelativeLayout) layoutInflater.inflate(R.layout.misc_page_tutorial_2, null);

				TextView tv_text = (TextView) rl_main.findViewById(R.id.tv_text);
				tv_text.setTypeface(tf_content);
				tv_text.setTextColor(content);

				container.addView(rl_main, ViewPager.LayoutParams.MATCH_PARENT,
						ViewPager.LayoutParams.MATCH_PARENT);
				jvp_tutorial.setObjectForPosition(rl_main, position);
			} else if (position == 2) {
				rl_main = (RelativeLayout) layoutInflater.inflate(R.layout.misc_page_tutorial_3, null);

				TextView tv_text = (TextView) rl_main.findViewById(R.id.tv_text);
				tv_text.setTypeface(tf_content);
				tv_text.setTextColor(content);

				container.addView(rl_main, ViewPager.LayoutParams.MATCH_PARENT,
						ViewPager.LayoutParams.MATCH_PARENT);
				jvp_tutorial.setObjectForPosition(rl_main, position);
			} else if (position == 3) {
				rl_main = (RelativeLayout) layoutInflater.inflate(R.layout.misc_page_tutorial_4, null);
				TextView tv_jumpstart = (TextView) rl_main.findViewById(R.id.tv_jumpstart);

				final FlatButtonView fbv_register = (FlatButtonView) rl_main.findViewById(R.id.fbv_register);
				final FlatButtonView fbv_login = (FlatButtonView) rl_main.findViewById(R.id.fbv_login);

				fbv_register.setTypeface(tf_content);
				fbv_login.setTypeface(tf_content);
				tv_jumpstart.setTypeface(tf_header);

				// One listener serves both buttons and tells them apart by identity.
				View.OnClickListener ocl = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v == fbv_register) {
							Intent intent = new Intent(StoxApplication.getAppContext(), RegisterActivity.class);
							startActivity(intent);
						} else if (v == fbv_login) {
							Intent intent = new Intent(StoxApplication.getAppContext(), LoginActivity.class);
							startActivity(intent);
						}
					}
				};

				fbv_register.setOnClickListener(ocl);
				fbv_login.setOnClickListener(ocl);

				container.addView(rl_main, ViewPager.LayoutParams.MATCH_PARENT,
						ViewPager.LayoutParams.MATCH_PARENT);
				jvp_tutorial.setObjectForPosition(rl_main, position);
			} else {
				// Positions past 3 fall back to the first layout, unstyled. getCount returns 4, so
				// the adapter alone never reaches this branch.
				rl_main = (RelativeLayout) layoutInflater.inflate(R.layout.misc_page_tutorial_1, null);

				container.addView(rl_main, ViewPager.LayoutParams.MATCH_PARENT,
						ViewPager.LayoutParams.MATCH_PARENT);
				jvp_tutorial.setObjectForPosition(rl_main, position);
			}


			return rl_main;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes the view registered for this position in instantiateItem, not obj.
			container.removeView(jvp_tutorial.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			// Four pages, positions 0 to 3, matching the branches in instantiateItem.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A wrapped page is the wrapper's first child, so the child is compared with obj.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public Drawable getIconDrawable(int position) { /* Set up circles to be shown on the page indicator */
			// mutate() keeps the stroke and color set here off other uses of the shared resource.
			// Each dot gets a 6px white border.
			GradientDrawable bgShape = (GradientDrawable) getResources().getDrawable(R.drawable.shape_bordered_circle).mutate();
			bgShape.setStroke(6, Color.WHITE);
			// The last page, the one with the buttons, gets a fixed color of its own. The others
			// use the theme primary color.
			if (position == 3) {
				bgShape.setColor(Color.parseColor("#2ecc71"));
			} else {
				bgShape.setColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
			}
			return bgShape;
		}

	}

}
