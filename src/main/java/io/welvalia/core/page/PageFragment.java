/*
 * Base for page fragments; markPagePassed forwards a result to the PageActivity host.
 */
package io.welvalia.core.page;

import io.welvalia.app.PageActivity;
import io.welvalia.base.StoxFragment;

public class PageFragment extends StoxFragment{
	
	protected void markPagePassed(Page page, Boolean passed){
		((PageActivity)getActivity()).markPagePassed(page, passed);
		
	}
}
