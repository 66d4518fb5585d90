/*
 * Stand-in for the hybrid-app engine's AppInfo (the engine is the host program): the app's config,
 * widget/config.xml in the assets, as <feature name="..."><param name="..." value="..."/></feature>.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class AppInfo {
    private final Context mContext;

    public AppInfo(Context context) {
        mContext = context;
    }

    /** The value of the feature's param, or null where the config has none. */
    public String getFeatureValue(String feature, String param) {
        try (InputStream in = mContext.getAssets().open("widget/config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String currentFeature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    currentFeature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature.equals(currentFeature)
                        && param.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
