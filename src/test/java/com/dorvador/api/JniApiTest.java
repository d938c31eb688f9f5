/*
 * Checks how JniApi reads an engine result code. Zero is plain success. A code carrying WARN_FLAG
 * still counts as success, with a warning. A failing code reports failure without a warning. In
 * both flagged cases GetRealErrorCode drops the flag and leaves the low code, here 3 and 5.
 */
package com.dorvador.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The engine's result-code rules that every open and save relies on. */
public class JniApiTest {

    @Test
    public void plainSuccess() {
        assertTrue(JniApi.IsSuccessful(0));
        assertFalse(JniApi.IsFailed(0));
        assertFalse(JniApi.HasWarning(0));
    }

    @Test
    public void warningStillSucceeds() {
        int code = JniApi.WARN_FLAG | 3;
        assertTrue(JniApi.HasWarning(code));
        assertTrue(JniApi.IsSuccessful(code));
        assertFalse(JniApi.IsFailed(code));
        assertEquals(3, JniApi.GetRealErrorCode(code));
    }

    @Test
    public void failureCarriesItsRealCode() {
        int code = 0x02000005;
        assertTrue(JniApi.IsFailed(code));
        assertFalse(JniApi.IsSuccessful(code));
        assertFalse(JniApi.HasWarning(code));
        assertEquals(5, JniApi.GetRealErrorCode(code));
    }
}
