package com.dorrobex.uzgooglemap;

import org.json.JSONObject;

/**
 * The info window style of one marker, from an annotation that JS passed to addAnnotations.
 */
public class Annotation {
    private final String mBgImg;
    private final String mCaptionImg;
    private final int mCaptionWidth;
    private final int mCaptionHeight;
    private final JSONObject mContent;

    /**
     * Missing keys leave the images and content null and the sizes -1; a null annotation fails
     * here.
     */
    public Annotation(JSONObject annotation) {
        mBgImg = annotation.optString("bgImg", null);
        mCaptionImg = annotation.optString("captionImg", null);
        // -1 marks a size that was not given.
        mCaptionWidth = annotation.optInt("captionWidth", -1);
        mCaptionHeight = annotation.optInt("captionHeight", -1);
        // Null when "content" is absent or is not a JSON object.
        mContent = annotation.optJSONObject("content");
    }

    public String getBgImg() {
        return mBgImg;
    }

    public String getCaptionImg() {
        return mCaptionImg;
    }

    public int getCaptionWidth() {
        return mCaptionWidth;
    }

    public int getCaptionHeight() {
        return mCaptionHeight;
    }

    public JSONObject getContent() {
        return mContent;
    }
}
