package io.welvalia.base;

import android.app.Activity;

/**
 * Common base type for the app's activities, as StoxFragment is for its fragments.
 */
public class StoxActivity extends Activity {

}
