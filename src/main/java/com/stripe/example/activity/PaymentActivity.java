/*
 * Shows a card-entry screen and turns the entered card into a Stripe token. Cancel finishes with
 * ADD_CARD_RESULT_CANCEL. Complete runs saveCard, which either toasts a validation message and
 * stays, or asks Stripe for a token with the publishable key held by AndroidPayConfiguration. On
 * success the token is put in the static UzStripePay.globalToken before the OK result is set. On
 * an error the screen stays open and toasts the error's message.
 */
package com.stripe.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.demo.stripepay.UzStripePay;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.stripe.wrap.pay.AndroidPayConfiguration;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * The stripePay module's card-entry screen, started by openCardView. Complete hands a token back
 * through UzStripePay.globalToken with ADD_CARD_RESULT_OK; Cancel returns ADD_CARD_RESULT_CANCEL.
 */
public class PaymentActivity extends Activity {
    private CardInputWidget mCardInputWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("mo_stripepay_payment_activity"));
        mCardInputWidget = findViewById(UZResourcesIDFinder.getResIdID("card_input_widget"));
        findViewById(UZResourcesIDFinder.getResIdID("addCard_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(UzStripePay.ADD_CARD_RESULT_CANCEL);
                finish();
            }
        });
        findViewById(UZResourcesIDFinder.getResIdID("addCard_complete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCard();
            }
        });
    }

    private void saveCard() {
        Card card = mCardInputWidget.getCard();
        // getCard gives null when the widget's fields do not make a valid card; nothing is sent
        // and the screen stays open.
        if (card == null) {
            showMessage(getString(UZResourcesIDFinder.getResStringID("mo_stripepay_validationErrors")));
            return;
        }
        new Stripe(this).createToken(
                card,
                AndroidPayConfiguration.getInstance().getPublicApiKey(),
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        // Stored before setResult and finish, so the token is already in place
                        // when the module handles the result.
                        UzStripePay.globalToken = token;
                        setResult(UzStripePay.ADD_CARD_RESULT_OK);
                        finish();
                    }

                    public void onError(Exception error) {
                        // No result is set and the screen does not finish, so the user can correct
                        // the card and press Complete again.
                        showMessage(error.getLocalizedMessage());
                    }
                }
        );
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
