/*
 * Drives the stripePay module through Engine as JS would, and checks each callback's ret and err.
 * Stripe declines tokens unless setIssuesTokens(true) is called, and the @After hook turns that
 * back off, so each test starts from a decline. Card-screen tests call openCardView, build the
 * PaymentActivity from the recorded intent, and act on its views. They then pass the finished
 * screen's result into onActivityResult, as the engine would.
 */
package com.demo.stripepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.brisario.appmedvalues.Engine;

import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;
import com.stripe.example.activity.PaymentActivity;
import com.stripe.wrap.pay.AndroidPayConfiguration;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UzStripePayTest {
    /**
     * The number, month and year here are the values assertVisaToken expects to find in the
     * token's details.
     */
    private static final String CARD = "{\"number\":\"4242424242424242\",\"expMonth\":12,\"expYear\":2030,\"cvc\":\"123\"}";

    private final Engine engine = new Engine();

    @After
    public void declineAgain() {
        // The switch is static, so without this reset a test that turns tokens on would change the
        // outcome of later tests.
        Stripe.setIssuesTokens(false);
    }

    /**
     * Fills the widget's first three children in order: number, expiry, then CVC.
     */
    private static void type(CardInputWidget widget, String number, String expiry, String cvc) {
        ((EditText) widget.getChildAt(0)).setText(number);
        ((EditText) widget.getChildAt(1)).setText(expiry);
        ((EditText) widget.getChildAt(2)).setText(cvc);
    }

    private static void assertVisaToken(JSONObject token) throws Exception {
        assertTrue(token.getString("tokenId").startsWith("tok_"));
        assertFalse(token.getBoolean("livemode"));
        JSONObject details = token.getJSONObject("details");
        assertEquals("4242", details.getString("last4"));
        assertEquals(12, details.getInt("expMonth"));
        assertEquals(2030, details.getInt("expYear"));
        assertEquals("Visa", details.getString("brand"));
        assertEquals("", details.getString("cardId"));
    }

    @Test
    public void appStartSetsTheConfiguredPublishableKey() {
        // The key comes from the app config that Engine's constructor hands to EasDelegate at app
        // start.
        assertEquals("pk_test_placeholder", AndroidPayConfiguration.getInstance().getPublicApiKey());
    }

    @Test
    public void showAlertAnswers() throws Exception {
        List<JSONObject[]> results = engine.call("stripePay", "showAlert", "{}");
        assertEquals("hahahahahah", results.get(0)[0].getString("msg"));
    }

    @Test
    public void getTokenIsDeclinedOrIssuedWithTheCardsDetails() throws Exception {
        // With tokens not issued, the call fails: ret has status false, and err has code "1" with
        // Stripe's message.
        JSONObject[] declined = engine.call("stripePay", "getToken", CARD).get(0);
        assertFalse(declined[0].getBoolean("status"));
        assertEquals("1", declined[1].getString("code"));
        assertEquals("Your card was declined.", declined[1].getString("msg"));

        Stripe.setIssuesTokens(true);
        JSONObject[] issued = engine.call("stripePay", "getToken", CARD).get(0);
        assertTrue(issued[0].getBoolean("status"));
        // On success err is null, not an empty object.
        assertNull(issued[1]);
        assertVisaToken(issued[0].getJSONObject("token"));
    }

    /** The results of the last openCardView's callback. */
    private List<JSONObject[]> cardViewResults;

    /** Opens the card screen as openCardView does. */
    private PaymentActivity openCardView() throws Exception {
        cardViewResults = engine.call("stripePay", "openCardView", "{}");
        // openCardView starts PaymentActivity for a result from the page's activity; the test
        // takes that recorded intent and builds the screen itself.
        Intent started = shadowOf(engine.activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
    }

    /** Hands the screen's result to the module, as the engine does. */
    private void returnResult(PaymentActivity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // The result code and intent are read from the finished screen, so the module sees
        // whatever setResult left there, or the default when nothing was set.
        engine.module("stripePay").onActivityResult(1, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void click(PaymentActivity screen, String id) {
        screen.findViewById(UZResourcesIDFinder.getResIdID(id)).performClick();
    }

    @Test
    public void openCardViewCompletesWithATokenOrIsCancelled() throws Exception {
        Stripe.setIssuesTokens(true);
        PaymentActivity screen = openCardView();
        type((CardInputWidget) screen.findViewById(UZResourcesIDFinder.getResIdID("card_input_widget")),
                "4242 4242 4242 4242", "12/30", "123");
        click(screen, "addCard_complete");
        returnResult(screen);
        // Each openCardView replaces cardViewResults, so index 0 is this flow's callback.
        assertEquals("completion", cardViewResults.get(0)[0].getString("eventType"));
        assertVisaToken(cardViewResults.get(0)[0].getJSONObject("token"));

        screen = openCardView();
        click(screen, "addCard_cancel");
        returnResult(screen);
        assertEquals("cancel", cardViewResults.get(0)[0].getString("eventType"));

        // The back key leaves result 0, read as OK; the earlier entry's token must not come back.
        screen = openCardView();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        returnResult(screen);
        assertEquals("cancel", cardViewResults.get(0)[0].getString("eventType"));
    }

    @Test
    public void cardScreenStaysWithAMessageOnAnInvalidCardOrADecline() throws Exception {
        PaymentActivity screen = openCardView();
        CardInputWidget widget = (CardInputWidget) screen.findViewById(UZResourcesIDFinder.getResIdID("card_input_widget"));
        // One digit off from the valid number, so getCard gives null and the validation toast
        // shows without any token request.
        type(widget, "4242424242424241", "12/30", "123");
        click(screen, "addCard_complete");
        assertEquals(screen.getString(UZResourcesIDFinder.getResStringID("mo_stripepay_validationErrors")),
                ShadowToast.getTextOfLatestToast());

        // A valid card now reaches createToken, which declines because tokens are not issued in
        // this test.
        type(widget, "4242424242424242", "12/30", "123");
        click(screen, "addCard_complete");
        assertEquals("Your card was declined.", ShadowToast.getTextOfLatestToast());
        // Neither the validation failure nor the decline sets a result or finishes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cardTextFieldIsPlacedAtRectAndReportsEachCompletedField() throws Exception {
        // rect asks for width 300, height 50, left margin 10 and top margin 20.
        List<JSONObject[]> results = engine.call("stripePay", "addPaymentCardTextField",
                "{\"rect\":{\"x\":10,\"y\":20,\"w\":300,\"h\":50},\"fixedOn\":\"main\"}");
        CardInputWidget widget = (CardInputWidget) engine.window.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widget.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(50, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);

        // Each field completes as it is typed. Four callbacks arrive in order: show from inserting
        // the widget, then one for each completed field.
        type(widget, "4242424242424242", "1230", "123");
        String[] events = {"show", "CardComplete", "ExpirationComplete", "CvcComplete"};
        // Counting every callback makes any extra or missing event fail the test.
        assertEquals(events.length, results.size());
        for (int i = 0; i < events.length; i++) {
            assertEquals(events[i], results.get(i)[0].getString("eventType"));
        }
    }

    @Test
    public void submitPaymentNeedsTheWidgetAndACompleteCard() throws Exception {
        // Before addPaymentCardTextField there is no widget, so submitPayment answers with an
        // error.
        JSONObject[] noWidget = engine.call("stripePay", "submitPayment", "{}").get(0);
        assertEquals("CardInputWidget is null", noWidget[1].getString("msg"));

        engine.call("stripePay", "addPaymentCardTextField", "{}");
        CardInputWidget widget = (CardInputWidget) engine.window.getChildAt(0);
        // A two-digit CVC leaves the card incomplete, which gives code "1" and "card is null".
        type(widget, "4242424242424242", "12/30", "12");
        JSONObject[] incomplete = engine.call("stripePay", "submitPayment", "{}").get(0);
        assertEquals("1", incomplete[1].getString("code"));
        assertEquals("card is null", incomplete[1].getString("msg"));

        Stripe.setIssuesTokens(true);
        ((EditText) widget.getChildAt(2)).setText("123");
        List<JSONObject[]> results = engine.call("stripePay", "submitPayment", "{}");
        assertTrue(results.get(0)[0].getBoolean("status"));
        assertVisaToken(results.get(0)[0].getJSONObject("token"));
    }
}
