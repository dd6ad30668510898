package com.megvii.meglive_sdk.util;

/**
 * Stand-in for the Megvii liveness SDK's prompt: the text shown names its code.
 */
public class Prompt {

    public final int code;

    private Prompt(int code) {
        this.code = code;
    }

    public static Prompt of(int code) {
        return new Prompt(code);
    }

    @Override
    public String toString() {
        return "prompt " + code;
    }
}
