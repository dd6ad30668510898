package com.dorrobex.sdk.bankCardScan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the bank-card recognition engine, a native OCR library in a shipping app. It reads
 * a card number only where the frame's bytes carry 16 to 19 ASCII digits, spaces between allowed.
 */
public class BankCardRecognizer {

    /** The JSON text of the card read from the frame, or null when it reads none. */
    public static String recognize(byte[] frame, int width, int height) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i <= frame.length; i++) {
            byte b = i < frame.length ? frame[i] : 0;
            if (b >= '0' && b <= '9') {
                digits.append((char) b);
            } else if (b != ' ' || digits.length() == 0) {
                if (digits.length() >= 16 && digits.length() <= 19) {
                    try {
                        return new JSONObject().put("cardNumber", digits.toString()).toString();
                    } catch (JSONException e) {
                        return null;
                    }
                }
                digits.setLength(0);
            }
        }
        return null;
    }
}
