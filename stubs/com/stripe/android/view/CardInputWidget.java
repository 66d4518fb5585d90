/*
 * Stand-in for the Stripe Android SDK's CardInputWidget (Stripe is a billing service; its SDK
 * can't be used here): a view with card number, expiry (MM/YY) and CVC fields, which tells its
 * listener as each field becomes complete, and gives the card once all three are valid.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {
    private static final String FOCUS_CARD = "focus_card";
    private static final String FOCUS_EXPIRY = "focus_expiry";
    private static final String FOCUS_CVC = "focus_cvc";

    public interface CardInputListener {
        void onFocusChange(String focusField);

        void onCardComplete();

        void onExpirationComplete();

        void onCvcComplete();
    }

    private final EditText mNumberField;
    private final EditText mExpiryField;
    private final EditText mCvcField;
    private CardInputListener mListener;
    private boolean mCardComplete;
    private boolean mExpiryComplete;
    private boolean mCvcComplete;

    /** Tells the listener of each field that has become complete since the last change. */
    private final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable text) {
            boolean cardComplete = number() != null;
            boolean expiryComplete = expiry() != null;
            boolean cvcComplete = cvc() != null;
            if (mListener != null) {
                // Focus stays in the completed field; Stripe's widget moves it on to the next one.
                if (cardComplete && !mCardComplete) {
                    mListener.onCardComplete();
                }
                if (expiryComplete && !mExpiryComplete) {
                    mListener.onExpirationComplete();
                }
                if (cvcComplete && !mCvcComplete) {
                    mListener.onCvcComplete();
                }
            }
            mCardComplete = cardComplete;
            mExpiryComplete = expiryComplete;
            mCvcComplete = cvcComplete;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    };

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNumberField = addField("Card number", FOCUS_CARD, 3, InputType.TYPE_CLASS_NUMBER);
        mExpiryField = addField("MM/YY", FOCUS_EXPIRY, 1, InputType.TYPE_CLASS_DATETIME);
        mCvcField = addField("CVC", FOCUS_CVC, 1, InputType.TYPE_CLASS_NUMBER);
    }

    public void setCardInputListener(CardInputListener listener) {
        mListener = listener;
    }

    /** The entered card, or null while any field is incomplete or invalid. */
    public Card getCard() {
        String number = number();
        int[] expiry = expiry();
        String cvc = cvc();
        if (number == null || expiry == null || cvc == null) {
            return null;
        }
        return new Card(number, expiry[0], expiry[1], cvc);
    }

    private EditText addField(String hint, final String focusField, float weight, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        field.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && mListener != null) {
                    mListener.onFocusChange(focusField);
                }
            }
        });
        field.addTextChangedListener(mWatcher);
        addView(field, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /** The brand of the number as entered so far. */
    private String brand() {
        return new Card(mNumberField.getText().toString(), null, null, null).getBrand();
    }

    /** The number's digits when it has its brand's length and passes the Luhn check, else null. */
    private String number() {
        // No spaces are inserted while digits are typed, unlike Stripe's widget, which groups
        // them.
        String digits = mNumberField.getText().toString().replaceAll("[\\s-]", "");
        String brand = brand();
        int length = Card.AMERICAN_EXPRESS.equals(brand) ? 15 : Card.DINERS_CLUB.equals(brand) ? 14 : 16;
        if (!digits.matches("\\d+") || digits.length() != length) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            int digit = digits.charAt(length - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0 ? digits : null;
    }

    /** {month, four-digit year} of an MM/YY expiry not yet past, else null. */
    private int[] expiry() {
        // No slash is inserted here; Stripe's widget adds it after the month.
        String digits = mExpiryField.getText().toString().replace("/", "");
        if (!digits.matches("\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(digits.substring(0, 2));
        int year = 2000 + Integer.parseInt(digits.substring(2));
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        if (month < 1 || month > 12 || year < nowYear
                || (year == nowYear && month < now.get(Calendar.MONTH) + 1)) {
            return null;
        }
        return new int[]{month, year};
    }

    /** The CVC when it has 3 digits, or 4 for American Express, else null. */
    private String cvc() {
        String cvc = mCvcField.getText().toString();
        return cvc.matches(Card.AMERICAN_EXPRESS.equals(brand()) ? "\\d{4}" : "\\d{3}") ? cvc : null;
    }
}
