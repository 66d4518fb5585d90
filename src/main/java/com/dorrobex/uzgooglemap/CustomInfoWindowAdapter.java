/*
 * Builds marker popups for a GoogleMap, styled from the Annotation stored under each marker's id
 * in UzGoogleMap's mark map. getInfoWindow supplies the whole framed window, but only for markers
 * with a title. When it returns null, the map calls getInfoContents, which fills a plain layout.
 * Both layouts are inflated once and reused for every marker, so render sets or resets each view
 * property it depends on every time.
 */
package com.dorrobex.uzgooglemap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Its root gets the bubble drawable.
     */
    private final View mWindow;
    /**
     * Its root gets no background drawable from render unless the annotation has its own image.
     */
    private final View mContents;
    private UzGoogleMap mUzGoogleMap;

    CustomInfoWindowAdapter(Activity context, UzGoogleMap uzGoogleMap) {
        mWindow = context.getLayoutInflater().inflate(UZResourcesIDFinder.getResLayoutID("custom_info_window"), null);
        mContents = context.getLayoutInflater().inflate(UZResourcesIDFinder.getResLayoutID("custom_info_contents"), null);
        this.mUzGoogleMap = uzGoogleMap;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
        //必须marker.setTitle才会有值 否则没有title属性
        if (marker.getTitle() != null && !marker.getTitle().isEmpty()) {
            render(marker, mWindow);
            view = mWindow;
        }
        // Returning null makes the map fall back to getInfoContents inside the default frame.
        return  view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        render(marker, mContents);
        return mContents;
    }
    private void render(Marker marker, final View view) {
        LinearLayout ll_root = view.findViewById(UZResourcesIDFinder.getResIdID("ll_root"));
        LinearLayout ll_content = view.findViewById(UZResourcesIDFinder.getResIdID("ll_content"));
        ImageView badge = view.findViewById(UZResourcesIDFinder.getResIdID("badge"));
        LinearLayout.LayoutParams badgeLayoutParams = null;
        TextView titleUi = view.findViewById(UZResourcesIDFinder.getResIdID("title"));
        TextView snippetUi = view.findViewById(UZResourcesIDFinder.getResIdID("snippet"));
        // The annotation is looked up by marker id, so one must be stored for every marker shown.
        Annotation annotation = mUzGoogleMap.getMarkMap().get(marker.getId());
        String bgImg = annotation.getBgImg();
        // The root is shared: a marker without its own image gets the layout's background back.
        ll_root.setBackgroundResource(view == mWindow ? UZResourcesIDFinder.getResDrawableID("custom_info_bubble") : 0);
        if (!TextUtils.isEmpty(bgImg)) {
            // If the image can't be loaded, the background set above stays.
            Bitmap localImage = UZUtility.getLocalImage(bgImg);
            if (localImage != null) ll_root.setBackgroundDrawable(new BitmapDrawable(localImage));
        }
        if (annotation!=null){
            // With no loadable caption image, the badge is hidden so that an earlier marker's
            // badge is not shown again.
            Bitmap localImage = UZUtility.getLocalImage(annotation.getCaptionImg());
            if (localImage!=null){
                badge.setVisibility(View.VISIBLE);
                int captionWidth=annotation.getCaptionWidth();
                int captionHeight=annotation.getCaptionHeight();
                // The badge is resized if at least one dimension is set, else wraps its image; -1
                // means unset, and with one side left at -1 that side is passed as MATCH_PARENT.
                if (captionWidth!=-1||captionHeight!=-1){
                    badgeLayoutParams=new LinearLayout.LayoutParams(captionWidth, captionHeight);
                }else {
                    badgeLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                badgeLayoutParams.gravity=Gravity.CENTER_VERTICAL;
                // A 5 dip gap separates the badge from the text. It is set to 0 below when there
                // is no text.
                badgeLayoutParams.rightMargin=UZUtility.dipToPix(5);
                badge.setLayoutParams(badgeLayoutParams);
                badge.setImageBitmap(localImage);
            }else {
                badge.setVisibility(View.GONE);
            }
        }
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        JSONObject content = annotation.getContent();
        // These defaults are used when content is null. Each key in content also falls back to the
        // same value on its own. setTextSize treats the numbers as sp.
        int titleSize=14;
        String titleColor="#ff000000";
        int snippetSize=14;
        String snippetColor="#ff7f7f7f";
        if (content!=null){
            titleSize=content.optInt("titleSize",14);
            titleColor=content.optString("titleColor","#ff000000");
            snippetSize=content.optInt("snippetSize",14);
            snippetColor=content.optString("snippetColor","#ff7f7f7f");
        }
        LinearLayout.LayoutParams titleLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With neither a title nor a snippet, only the badge is shown, so it needs no right
        // margin.
        if (TextUtils.isEmpty(title)&&TextUtils.isEmpty(snippet)){
            ll_content.setVisibility(View.GONE);
            if (badgeLayoutParams!=null){
                badgeLayoutParams.rightMargin=0;
            }
        }else {
            ll_content.setVisibility(View.VISIBLE);
        }
        if (title != null) {
            titleUi.setText(title);
            titleUi.setTextSize(titleSize);
            titleUi.setTextColor(UZUtility.parseCssColor(titleColor));
        } else {
            // Clearing the text keeps an earlier marker's title from showing on this one.
            titleUi.setText("");
        }
        // With a snippet, the title wraps its height so that both lines fit. Without one, the
        // title takes the content area's full height and the snippet is hidden.
        if (!TextUtils.isEmpty(snippet)) {
            snippetUi.setVisibility(View.VISIBLE);
            titleUi.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            snippetUi.setText(snippet);
            snippetUi.setTextSize(snippetSize);
            snippetUi.setTextColor(UZUtility.parseCssColor(snippetColor));
        }else{
            titleUi.setLayoutParams(titleLayoutParams);
            snippetUi.setVisibility(View.GONE);
        }
    }
}
