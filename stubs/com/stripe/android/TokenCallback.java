/*
 * Stand-in for the Stripe Android SDK's TokenCallback (Stripe is a billing service whose servers
 * can't be reached here): the answer to a token request.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onSuccess(Token token);

    void onError(Exception error);
}
