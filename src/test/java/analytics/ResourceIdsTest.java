/*
 * Checks two generated resource-id tables by reflection. Each id's upper 16 bits must equal the
 * table's type. Sorted by field name, the ids must strictly rise.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.res.DimenIds;
import app.res.DrawableIds;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ResourceIdsTest {

    @Test
    public void idsCarryTheirTypeAndRiseWithTheNameOrder() throws Exception {
        assertIds(DimenIds.class, 0x7f06);
        assertIds(DrawableIds.class, 0x7f07);
    }

    private static void assertIds(Class<?> table, int type) throws Exception {
        // TreeMap orders the entries by field name, which gives the order that the rise is checked
        // in.
        Map<String, Integer> ids = new TreeMap<String, Integer>();
        for (Field field : table.getDeclaredFields()) {
            // getInt(null) reads a static int field; a field that is not a static int makes the
            // test throw.
            ids.put(field.getName(), field.getInt(null));
        }
        int previous = 0;
        for (Map.Entry<String, Integer> id : ids.entrySet()) {
            // Keeps the upper 16 bits. For example, 0x7f060003 >>> 16 is 0x7f06.
            assertEquals(id.getKey(), type, id.getValue() >>> 16);
            // A strict rise also rules out duplicate ids. Starting from 0 works because ids of the
            // form 0x7fxxxxxx are positive ints.
            assertTrue(id.getKey(), id.getValue() > previous);
            previous = id.getValue();
        }
    }
}
