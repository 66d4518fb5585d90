/*
 * Stand-in for the Stripe Android SDK's Card (Stripe is a billing service whose servers can't be
 * reached here). last4 and brand follow from the number; what only Stripe's servers fill in (id,
 * name, funding, country, currency) is null.
 */
package com.stripe.android.model;

public class Card {
    public static final String AMERICAN_EXPRESS = "American Express";
    public static final String DINERS_CLUB = "Diners Club";

    private final String mNumber;
    private final Integer mExpMonth;
    private final Integer mExpYear;
    private final String mCvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        mNumber = number == null ? null : number.replaceAll("[\\s-]", "");
        mExpMonth = expMonth;
        mExpYear = expYear;
        mCvc = cvc;
    }

    public String getLast4() {
        if (mNumber == null || mNumber.length() < 4) {
            return null;
        }
        return mNumber.substring(mNumber.length() - 4);
    }

    public Integer getExpMonth() {
        return mExpMonth;
    }

    public Integer getExpYear() {
        return mExpYear;
    }

    public String getName() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getFunding() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCurrency() {
        return null;
    }

    /** The brand by the number's leading digits. */
    public String getBrand() {
        String n = mNumber == null ? "" : mNumber;
        if (n.startsWith("34") || n.startsWith("37")) {
            return AMERICAN_EXPRESS;
        }
        if (n.matches("(30[0-5]|36|38).*")) {
            return DINERS_CLUB;
        }
        if (n.matches("(6011|65|64[4-9]).*")) {
            return "Discover";
        }
        if (n.startsWith("35")) {
            return "JCB";
        }
        if (n.startsWith("4")) {
            return "Visa";
        }
        if (n.matches("(5[1-5]|2[2-7]).*")) {
            return "MasterCard";
        }
        return "Unknown";
    }
}
