/*
 * Stand-in for the hybrid-app engine's page window (the engine is the host program and is served by
 * no registry). It is the content of the page's Activity; modules insert their native views into it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {
    private final Activity mActivity;

    public UZWebView(Activity activity) {
        super(activity);
        mActivity = activity;
        UZResourcesIDFinder.init(activity.getApplicationContext());
        activity.setContentView(this);
    }

    public Activity getActivity() {
        return mActivity;
    }
}
