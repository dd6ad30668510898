/*
 * Checks YogaConverter's mapping of integer codes onto Yoga layout enums, and its parsing of value
 * strings into a number and a unit.
 */
package com.dorrobex.yoga.convert;

import static org.junit.Assert.assertEquals;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;
import com.facebook.yoga.YogaWrap;

import org.junit.Test;

public class YogaConverterTest {

    /**
     * Each expected value pins one table entry. The results for 9, 6, -1 and 7 differ by property:
     * FLEX_START for align-items, AUTO for align-content, FLEX for display and COLUMN for
     * flex-direction. A single default shared by all properties would break this test.
     */
    @Test
    public void convertsCodesAndFallsBackForUnknownOnes() {
        assertEquals(YogaAlign.AUTO, YogaConverter.toAlignItems(5));
        assertEquals(YogaAlign.FLEX_START, YogaConverter.toAlignItems(9));
        assertEquals(YogaAlign.AUTO, YogaConverter.toAlignSelf(-1));
        assertEquals(YogaAlign.BASELINE, YogaConverter.toAlignSelf(3));
        assertEquals(YogaAlign.FLEX_START, YogaConverter.toAlignSelf(9));
        assertEquals(YogaAlign.SPACE_AROUND, YogaConverter.toAlignContent(4));
        assertEquals(YogaAlign.AUTO, YogaConverter.toAlignContent(6));
        assertEquals(YogaDisplay.NONE, YogaConverter.toDisplay(1));
        assertEquals(YogaDisplay.FLEX, YogaConverter.toDisplay(-1));
        assertEquals(YogaFlexDirection.ROW_REVERSE, YogaConverter.toFlexDirection(1));
        assertEquals(YogaFlexDirection.COLUMN, YogaConverter.toFlexDirection(7));
        assertEquals(YogaJustify.SPACE_EVENLY, YogaConverter.toJustify(5));
        assertEquals(YogaJustify.FLEX_START, YogaConverter.toJustify(6));
        assertEquals(YogaOverflow.SCROLL, YogaConverter.toOverflow(2));
        assertEquals(YogaOverflow.VISIBLE, YogaConverter.toOverflow(3));
        assertEquals(YogaWrap.WRAP_REVERSE, YogaConverter.toWrap(2));
        assertEquals(YogaWrap.NO_WRAP, YogaConverter.toWrap(3));
        // For codes 0 to 2, toPositionType followed by positionTypeToInt must give the same code
        // back, so the two mappings have to stay inverse on that range.
        for (int code = 0; code < 3; code++) {
            assertEquals(code, YogaConverter.positionTypeToInt(YogaConverter.toPositionType(code)));
        }
        assertEquals(YogaPositionType.RELATIVE, YogaConverter.toPositionType(5));
    }

    @Test
    public void parsesValuesWithTheirUnits() {
        // The zero delta demands exact equality, which holds because 50 and 12.5 are exactly
        // representable as floats.
        assertEquals(YogaUnit.PERCENT, YogaConverter.parseValue("50%").unit);
        assertEquals(50f, YogaConverter.parseFloatValue("50%"), 0f);
        assertEquals(12.5f, YogaConverter.parseFloatValue("12.5"), 0f);
    }
}
