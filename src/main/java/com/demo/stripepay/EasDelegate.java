/*
 * At application start, sets up the AndroidPayConfiguration singleton that UzStripePay reads its
 * publishable key from. The activity lifecycle callbacks do nothing.
 */
package com.demo.stripepay;

import android.app.Activity;
import android.content.Context;

import com.stripe.wrap.pay.AndroidPayConfiguration;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class EasDelegate extends ApplicationDelegate {

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        // The key comes from the "stripePay" feature's "publishableKey" setting, and the currency
        // is fixed to USD.
        AndroidPayConfiguration.init(appInfo.getFeatureValue("stripePay", "publishableKey"), "USD");
        AndroidPayConfiguration.getInstance().setShippingAddressRequired(true);
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {

    }
}
