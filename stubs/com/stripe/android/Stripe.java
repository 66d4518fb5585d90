/*
 * Stand-in for the Stripe Android SDK's Stripe client (Stripe is a billing service whose servers
 * can't be reached here). A request needs a publishable key (pk_...); it answers unpaid: every token
 * request is declined, unless a test's own call has switched it to issue tokens.
 */
package com.stripe.android;

import android.content.Context;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Date;
import java.util.UUID;

public class Stripe {
    private static boolean sIssuesTokens = false;

    public Stripe(Context context) {
    }

    /** Only a test's own call sets this. */
    public static void setIssuesTokens(boolean issuesTokens) {
        sIssuesTokens = issuesTokens;
    }

    /**
     * Answers within this call; Stripe's client answers later, after a network request.
     */
    public void createToken(Card card, String publishableKey, TokenCallback callback) {
        if (publishableKey == null || !publishableKey.startsWith("pk_")) {
            callback.onError(new IllegalArgumentException("A publishable key (pk_...) is needed to create a token."));
            return;
        }
        if (!sIssuesTokens) {
            callback.onError(new Exception("Your card was declined."));
            return;
        }
        String id = "tok_" + UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(new Token(id, false, new Date(), card));
    }
}
