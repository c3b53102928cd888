/*
 * Calls the handler's name generator directly and matches each result against a pattern with TS
 * before the extension.
 */
package com.bradetec.xq.service.files.drop;

import static org.junit.Assert.*;

import org.junit.Test;

/** How a drop handler makes up a file name (the GENERATED mode). */
public class DropNameTest
{
    /**
     * An underscore and 8 digits, then an underscore and 6 digits, then an underscore and 3
     * digits.
     */
    static final String TS = "_\\d{8}_\\d{6}_\\d{3}";

    @Test
    public void aGeneratedNameHasTheTimestampBeforeTheExtension()
    {
        DropServiceMessageRequestHandler handler = new DropServiceMessageRequestHandler();
        assertTrue(handler.generateNameFromPatternWithTimestamp("orders.csv").matches("orders" + TS + "\\.csv"));
        assertTrue(handler.generateNameFromPatternWithTimestamp("orders").matches("orders" + TS));
        // A blank or a null pattern falls back to droppedFile.dropped, with the stamp inserted
        // before the extension.
        assertTrue(handler.generateNameFromPatternWithTimestamp(" ").matches("droppedFile" + TS + "\\.dropped"));
        assertTrue(handler.generateNameFromPatternWithTimestamp(null).matches("droppedFile" + TS + "\\.dropped"));
    }
}
