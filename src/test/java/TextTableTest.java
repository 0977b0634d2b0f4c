/*
 * Loads TextTable from UTF-8 streams in memory to check both ways it reads strings: one per line
 * from the first stream, or, when that one is null, lines of comma-separated signed bytes from the
 * second.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public final class TextTableTest {

    private static InputStream file(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    @Test
    public void rawFileReadsOneStringPerLineAndBlankLinesAsNull() throws Exception {
        TextTable table = new TextTable();
        // The raw text is used rather than the packed "1,2"; "\r\n" ends the first line just as
        // "\n" does, and the empty line, the index after the three given and -1 all read as null.
        table.load(file("Hola\r\n\nAdios mundo\n"), file("1,2"), 100, 3);

        assertEquals("Hola", table.getString(0));
        assertNull(table.getString(1));
        assertEquals("Adios mundo", table.getString(2));
        assertNull(table.getString(3));
        assertNull(table.getString(-1));
    }

    @Test
    public void packedFileIsReadWhenThereIsNoRawFile() throws Exception {
        TextTable table = new TextTable();
        // "Año" in UTF-8 is 65, -61, -79, 111; the second line is blank.
        table.load(null, file("65,-61,-79,111\n\n72,105\n"), 100, 3);

        assertEquals("A\u00f1o", table.getString(0));
        assertNull(table.getString(1));
        assertEquals("Hi", table.getString(2));
    }
}
