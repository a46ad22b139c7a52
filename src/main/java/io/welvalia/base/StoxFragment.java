/*
 * An empty subclass of the platform Fragment, with no fields or methods; FrontCoverFragment
 * extends it.
 */
package io.welvalia.base;

import android.app.Fragment;

public class StoxFragment extends Fragment {

}
