package com.dorrobex.yoga.convert;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaValue;
import com.facebook.yoga.YogaWrap;

/**
 * Converts integer style codes into Yoga enums, turns a position type back into its code, and
 * parses strings into Yoga values. Each to* switch has a default branch that returns a fallback.
 * In most methods the last code is an empty case that falls out of the switch to the return
 * statement after it. The codes are not shared across methods: for example, 3 means BASELINE for
 * toAlignItems and SPACE_BETWEEN for toAlignContent.
 */
public class YogaConverter {

    public static YogaValue parseValue(String value) {
        return YogaValue.parse(value);
    }

    /**
     * Inverse of toPositionType: STATIC gives 0, RELATIVE 1 and ABSOLUTE 2, and any other constant
     * gives 1. A null type throws NullPointerException at the switch.
     */
    public static final int positionTypeToInt(YogaPositionType type) {
        switch (type) {
            default:
                return 1;
            case STATIC:
                return 0;
            case RELATIVE:
                return 1;
            case ABSOLUTE:
                return 2;
        }

    }

    /**
     * Codes 0 to 4 map one to one. Code 5 gives AUTO through its empty case, and any other value,
     * such as 7 or -1, gives FLEX_START.
     */
    public static YogaAlign toAlignItems(int value) {
        switch (value) {
            default:
                return YogaAlign.FLEX_START;
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.BASELINE;
            case 4:
                return YogaAlign.STRETCH;
            // This empty case leaves the switch and reaches the AUTO return.
            case 5:
        }
        return YogaAlign.AUTO;
    }

    /**
     * -1 gives AUTO and 0 to 4 match toAlignItems. Here 5 falls to the default and gives
     * FLEX_START.
     */
    public static final YogaAlign toAlignSelf(int value) {
        switch (value) {
            default:
                return YogaAlign.FLEX_START;
            case -1:
                return YogaAlign.AUTO;
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.BASELINE;
            case 4:
                return YogaAlign.STRETCH;
        }

    }

    /**
     * Codes 0 to 5 map one to one, 6 gives AUTO through its empty case, and any other value gives
     * FLEX_START.
     */
    public static YogaAlign toAlignContent(int value) {
        switch (value) {
            default:
                return YogaAlign.FLEX_START;
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.SPACE_BETWEEN;
            case 4:
                return YogaAlign.SPACE_AROUND;
            case 5:
                return YogaAlign.STRETCH;
            case 6:
        }
        return YogaAlign.AUTO;
    }

    /**
     * 1 gives NONE. 0 and every other value give FLEX.
     */
    public static final YogaDisplay toDisplay(int value) {
        switch (value) {
            default:
                return YogaDisplay.FLEX;
            case 0:
                return YogaDisplay.FLEX;
            case 1:
        }
        return YogaDisplay.NONE;

    }

    /**
     * 0 gives ROW, 1 ROW_REVERSE, 2 COLUMN and 3 COLUMN_REVERSE. An unknown value such as 9 gives
     * COLUMN, not ROW.
     */
    public static YogaFlexDirection toFlexDirection(int value) {
        switch (value) {
            default:
                return YogaFlexDirection.COLUMN;
            case 2:
                return YogaFlexDirection.COLUMN;
            case 3:
                return YogaFlexDirection.COLUMN_REVERSE;
            case 0:
                return YogaFlexDirection.ROW;
            case 1:
        }
        return YogaFlexDirection.ROW_REVERSE;
    }

    /**
     * 0 to 4 map in order from FLEX_START to SPACE_AROUND, 5 gives SPACE_EVENLY, and any other
     * value gives FLEX_START.
     */
    public static YogaJustify toJustify(int value) {
        switch (value) {
            default:
                return YogaJustify.FLEX_START;
            case 0:
                return YogaJustify.FLEX_START;
            case 1:
                return YogaJustify.FLEX_END;
            case 2:
                return YogaJustify.CENTER;
            case 3:
                return YogaJustify.SPACE_BETWEEN;
            case 4:
                return YogaJustify.SPACE_AROUND;
            case 5:
        }
        return YogaJustify.SPACE_EVENLY;
    }

    /**
     * 0 gives VISIBLE, 1 HIDDEN and 2 SCROLL. Any other value gives VISIBLE.
     */
    public static final YogaOverflow toOverflow(int value) {
        switch (value) {
            default:
                return YogaOverflow.VISIBLE;
            case 0:
                return YogaOverflow.VISIBLE;
            case 1:
                return YogaOverflow.HIDDEN;
            case 2:
        }
        return YogaOverflow.SCROLL;
    }

    /**
     * 0, 1 and 2 round-trip through positionTypeToInt. Any other value gives RELATIVE, which
     * converts back to 1.
     */
    public static final YogaPositionType toPositionType(int value) {
        switch (value) {
            default:
                return YogaPositionType.RELATIVE;
            case 0:
                return YogaPositionType.STATIC;
            case 1:
                return YogaPositionType.RELATIVE;
            case 2:
        }
        return YogaPositionType.ABSOLUTE;
    }

    /**
     * 0 gives NO_WRAP, 1 WRAP and 2 WRAP_REVERSE. Any other value gives NO_WRAP.
     */
    public static YogaWrap toWrap(int value) {
        switch (value) {
            default:
                return YogaWrap.NO_WRAP;
            case 0:
                return YogaWrap.NO_WRAP;
            case 1:
                return YogaWrap.WRAP;
            case 2:
        }
        return YogaWrap.WRAP_REVERSE;
    }

    /**
     * Returns only the number and drops the unit, so a point value and a percent value with the
     * same number give the same float.
     */
    public static float parseFloatValue(String str) {
        return YogaValue.parse(str).value;
    }
}
