/*
 * Stand-in for the engine's wxPay module (served by no registry): the WeChat app id that the app is
 * configured with, the wxPay feature's apiKey in widget/config.xml.
 */
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

public class Util {
    public static String getAppId(Context context) {
        return new AppInfo(context).getFeatureValue("wxPay", "apiKey");
    }
}
