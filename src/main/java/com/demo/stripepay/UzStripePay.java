/*
 * Exposes card tokenization to JavaScript through jsmethod_ entry points, and each entry point
 * stores its UZModuleContext before doing any work. There are three ways to get a card.
 * openCardView starts PaymentActivity and reads the static globalToken when the result arrives.
 * getToken builds a Card from the call's parameters. submitPayment reads the card from a
 * CardInputWidget that addPaymentCardTextField inserted earlier. The token is created
 * asynchronously with the key held in the AndroidPayConfiguration singleton. Both getToken and
 * submitPayment format a successful token in getToken_ret, which replies to the stored context.
 * Because that field is shared, a later JS call can redirect a pending reply.
 */
package com.demo.stripepay;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.stripe.example.activity.PaymentActivity;
import com.stripe.wrap.pay.AndroidPayConfiguration;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UzStripePay extends UZModule {

    public UzStripePay(UZWebView webView) {
        super(webView);
    }
    /**
     * Matched against resultCode in onActivityResult. Any other code, including Activity.RESULT_OK
     * (-1), gets no reply.
     */
    public static final int ADD_CARD_RESULT_OK = 0;
    public static final int ADD_CARD_RESULT_CANCEL = 1;
    /**
     * Read when the card view returns 0. It is static, so every instance of this module shares one
     * value.
     */
    public static Token globalToken = null;
    /**
     * Holds the most recent context, because each jsmethod_ overwrites it. Asynchronous replies
     * that read this field go to whichever call came last.
     */
    private UZModuleContext mModuleContext;
    private String mPublishableKey;

    /**
     * Replies once with a fixed message. Passing true removes the JS callback.
     */
    public void jsmethod_showAlert(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("msg", "hahahahahah");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jobj, true);
    }

    public void jsmethod_openCardView(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        // The back key returns 0, read as OK: without a token from this entry that reports cancel.
        globalToken = null;
        Intent intent = new Intent(mContext, PaymentActivity.class);
        // onActivityResult does not check request code 1.
        startActivityForResult(intent, 1);
    }

    public void jsmethod_getToken(final UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        // The key is null unless EasDelegate.onApplicationCreate has already run.
        String publishKey = AndroidPayConfiguration.getInstance().getPublicApiKey();
        Card cardToSave = new Card(
                moduleContext.optString("number"),
                moduleContext.optInt("expMonth"),
                moduleContext.optInt("expYear"),
                moduleContext.optString("cvc"));

        Stripe stripe = new Stripe(mContext);
        // Tokenization runs asynchronously. Both outcomes reply through mModuleContext, which may
        // be a newer context by the time the callback fires.
        stripe.createToken(
                cardToSave,
                publishKey,
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        getToken_ret(token);
                    }

                    public void onError(Exception error) {
                        // Failures use code "1" with the exception's message and remove the
                        // callback.
                        UzResponse(mModuleContext, new String[]{"1", error.getLocalizedMessage()}, false, true);
                    }
                }
        );
    }

    /**
     * Stays null until addPaymentCardTextField runs, and each later call to that method replaces
     * it. submitPayment reads its card from this widget.
     */
    CardInputWidget mCardInputWidget = null;

    public void jsmethod_addPaymentCardTextField(final UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        mCardInputWidget = new CardInputWidget(mContext);
        // The three completion events are forwarded to JS. Focus changes are ignored.
        mCardInputWidget.setCardInputListener(new CardInputWidget.CardInputListener() {
            @Override
            public void onFocusChange(String focusField) {
            }

            @Override
            public void onExpirationComplete() {
                cardInputActionCallback("ExpirationComplete", "true");
            }

            @Override
            public void onCvcComplete() {
                cardInputActionCallback("CvcComplete", "true");
            }

            @Override
            public void onCardComplete() {
                cardInputActionCallback("CardComplete", "true");
            }

        });
        insertView(mCardInputWidget, moduleContext);
        // The "show" event confirms the widget was inserted and arrives before any completion
        // event.
        cardInputActionCallback("show", "true");
    }

    /**
     * Sends with isDelJsFunc false, so the JS callback stays for the events that follow.
     */
    private void cardInputActionCallback(String eventType, String isValid) {
        JSONObject successObj = new JSONObject();
        try {
            successObj.put("eventType", eventType);
            successObj.put("isValid", isValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Events reach whichever context is stored when they fire, so another jsmethod_ call after
        // the widget is shown takes these events over.
        mModuleContext.success(successObj, false);

    }

    public void jsmethod_submitPayment(final UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        String publishKey = AndroidPayConfiguration.getInstance().getPublicApiKey();
        // Requires an earlier call to addPaymentCardTextField. Without it the call fails at once
        // with code "1".
        if (mCardInputWidget != null) {
            Card cardToSave = mCardInputWidget.getCard();
            if (cardToSave == null) {
                // A null card is reported without contacting the server.
                UzResponse(moduleContext, new String[]{"1", "card is null"}, false, true);
                return;
            }
            Stripe stripe = new Stripe(mContext);
            stripe.createToken(
                    cardToSave,
                    publishKey,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            getToken_ret(token);
                        }

                        public void onError(Exception error) {
                            UzResponse(moduleContext, new String[]{"1", error.getLocalizedMessage()}, false, true);
                        }
                    }
            );
        } else {
            // if mCardInputWidget is null, error
            UzResponse(moduleContext, new String[]{"1", "CardInputWidget is null"}, false, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is read, and the request code and returned data are ignored.
        switch (resultCode) {
            case ADD_CARD_RESULT_OK:
                openCardView_ret(globalToken);
                break;
            case ADD_CARD_RESULT_CANCEL:
                openCardView_ret(null);
                break;
        }
    }

    /**
     * On success the reply is just {status:true}. On failure it sends {status:false} plus {code,
     * msg} taken from the first two array elements, so failure callers must pass both. Any
     * exception is printed, and no reply is sent.
     */
    private void UzResponse(UZModuleContext moduleContext, String[] strErrArr, boolean isSuccess, boolean isDelJsFunc) {
        try {
            JSONObject statusObj = new JSONObject();
            JSONObject errJsonObject = new JSONObject();
            if (isSuccess) {
                statusObj.put("status", true);
                moduleContext.success(statusObj, isDelJsFunc);
            } else {
                statusObj.put("status", false);
                errJsonObject.put("code", strErrArr[0]);
                errJsonObject.put("msg", strErrArr[1]);
                moduleContext.error(statusObj, errJsonObject, isDelJsFunc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null token sends an eventType of "cancel". Otherwise it sends "completion" with the token
     * id, livemode, creation time and card details, and then removes the callback.
     */
    void openCardView_ret(Token token) {
        if (token == null) {
            try {
                JSONObject successObj = new JSONObject();
                successObj.put("eventType", "cancel");
                mModuleContext.success(successObj, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject successObj = new JSONObject();
                successObj.put("eventType", "completion");
                JSONObject tokenObj = new JSONObject();
                // org.json's put drops a key when given null, so "" keeps every key present for
                // the JS side.
                tokenObj.put("tokenId", token.getId() == null ? "" : token.getId());
                tokenObj.put("livemode", token.getLivemode());
                // Formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
                tokenObj.put("created", token.getCreated() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(token.getCreated()));
                JSONObject detailsObj = new JSONObject();
                // If the token carries no card, the exception is caught below and no reply is
                // sent.
                Card card = token.getCard();
                detailsObj.put("last4", card.getLast4() == null ? "" : card.getLast4());
                detailsObj.put("expMonth", card.getExpMonth() == null ? "" : card.getExpMonth());
                detailsObj.put("expYear", card.getExpYear() == null ? "" : card.getExpYear());
                detailsObj.put("name", card.getName() == null ? "" : card.getName());
                detailsObj.put("cardId", card.getId() == null ? "" : card.getId());
                detailsObj.put("funding", card.getFunding() == null ? "" : card.getFunding());
                detailsObj.put("country", card.getCountry() == null ? "" : card.getCountry());
                detailsObj.put("currency", card.getCurrency() == null ? "" : card.getCurrency());
                detailsObj.put("brand", card.getBrand() == null ? "" : card.getBrand());
                tokenObj.put("details", detailsObj);
                successObj.put("token", tokenObj);
                mModuleContext.success(successObj, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Gives the same token JSON as openCardView_ret, but marked with status true instead of an
     * eventType. A null token is reported as error code "2".
     */
    void getToken_ret(Token token) {
        if (token == null) {
            UzResponse(mModuleContext, new String[]{"2", "token is null"}, false, true);
        } else {
            try {
                JSONObject successObj = new JSONObject();
                successObj.put("status", true);

                JSONObject tokenObj = new JSONObject();
                tokenObj.put("tokenId", token.getId() == null ? "" : token.getId());
                tokenObj.put("livemode", token.getLivemode());
                tokenObj.put("created", token.getCreated() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(token.getCreated()));
                JSONObject detailsObj = new JSONObject();
                Card card = token.getCard();
                detailsObj.put("last4", card.getLast4() == null ? "" : card.getLast4());
                detailsObj.put("expMonth", card.getExpMonth() == null ? "" : card.getExpMonth());
                detailsObj.put("expYear", card.getExpYear() == null ? "" : card.getExpYear());
                detailsObj.put("name", card.getName() == null ? "" : card.getName());
                detailsObj.put("cardId", card.getId() == null ? "" : card.getId());
                detailsObj.put("funding", card.getFunding() == null ? "" : card.getFunding());
                detailsObj.put("country", card.getCountry() == null ? "" : card.getCountry());
                detailsObj.put("currency", card.getCurrency() == null ? "" : card.getCurrency());
                detailsObj.put("brand", card.getBrand() == null ? "" : card.getBrand());
                tokenObj.put("details", detailsObj);
                successObj.put("token", tokenObj);
                mModuleContext.success(successObj, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void insertView(View view, UZModuleContext moduleContext) {
        // A missing "fixed" parameter defaults to true.
        String fixedOn = moduleContext.optString("fixedOn");
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(moduleContext);
        insertViewToCurWindow(view, layoutParams, fixedOn,
                moduleContext.optBoolean("fixed", true));
    }

    private RelativeLayout.LayoutParams createLayoutParams(
            UZModuleContext moduleContext) {
        // Each rect key falls back on its own default. For example, {x:10, w:300} gives a 300-wide
        // view at margin (10, 0) with the full window height.
        JSONObject rect = moduleContext.optJSONObject("rect");
        int x = 0;
        int y = 0;
        int w = getWindowWidth(mContext);
        // The default size is the window's pixel size passed through UZCoreUtil.pixToDip.
        int h = getWindowHeight(mContext);
        if (rect != null) {
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
            w = rect.optInt("w", w);
            h = rect.optInt("h", h);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                w, h);
        // Position is given only by the left and top margins.
        layoutParams.setMargins(x, y, 0, 0);
        return layoutParams;
    }

    /**
     * mContext is used directly as an Activity to reach its window manager.
     */
    private int getWindowWidth(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;
        return UZCoreUtil.pixToDip(windowWidth);
    }

    private int getWindowHeight(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int heightPixels = metric.heightPixels;
        return UZCoreUtil.pixToDip(heightPixels);
    }
}
