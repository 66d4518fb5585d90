/*
 * Stand-in for the Stripe Android SDK's Token (Stripe is a billing service whose servers can't be
 * reached here): a card token as the stand-in Stripe client issues it.
 */
package com.stripe.android.model;

import java.util.Date;

public class Token {
    private final String mId;
    private final boolean mLivemode;
    private final Date mCreated;
    private final Card mCard;

    public Token(String id, boolean livemode, Date created, Card card) {
        mId = id;
        mLivemode = livemode;
        mCreated = created;
        mCard = card;
    }

    public String getId() {
        return mId;
    }

    public boolean getLivemode() {
        return mLivemode;
    }

    public Date getCreated() {
        return mCreated;
    }

    public Card getCard() {
        return mCard;
    }
}
