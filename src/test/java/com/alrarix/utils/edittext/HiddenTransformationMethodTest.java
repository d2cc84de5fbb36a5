/*
 * Checks that the masking transformation built with 4 keeps its mask when only a range of the
 * shown text is read.
 */
package com.alrarix.utils.edittext;

import static org.junit.Assert.assertEquals;

import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A number shown with its first digits masked. */
@RunWith(HostRunner.class)
public class HiddenTransformationMethodTest {

    @Test
    public void aRangeOfTheShownTextKeepsTheMask() {
        CharSequence shown = new HiddenTransformationMethod(4).getTransformation("1234 5678", null);
        assertEquals("XXXX 5678", shown.subSequence(0, 9).toString());
        // A cut from 2 to 7 gives "XX 56", so slicing works on the masked text, not on the raw
        // digits.
        assertEquals("XX 56", shown.subSequence(2, 7).toString());
    }
}
