/*
 * Builds ModuleRecord in three ways and checks what it reads back. Built from a RecordSource, its
 * content values hold the encoded name under m_n, the ids joined with commas under d, and the
 * integer 3 under c3. Built from a lambda that returns comma-separated text, it takes the
 * Companion's default NAME and parses the ids. Built from a plain name, it has no id array.
 */
package app.module.data;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleRecordTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void recordRoundTripsItsIdsAndEncodedName() {
        // The source hands out ids by index, 0 to 2, giving 7, 11 and 13, which the record must
        // keep in that order.
        ModuleRecord record = new ModuleRecord(new RecordSource() {
            public String getModuleName() { return "avatar_pack"; }
            public int getChannel() { return 3; }
            public int getMainIndex() { return 1; }
            public long getCreatedAt() { return 42L; }
            public int getIdCount() { return 3; }
            public int getId(int index) { return new int[]{7, 11, 13}[index]; }
        });
        ContentValues values = record.toContentValues();
        // The name is stored encoded, so the test compares it only after Companion.decode.
        assertEquals("avatar_pack", ModuleRecord.Companion.decode(values.getAsString("m_n")));
        assertEquals("7,11,13", values.getAsString("d"));
        assertEquals(Integer.valueOf(3), values.getAsInteger("c3"));
        assertArrayEquals(new int[]{7, 11, 13}, record.getIdArray());

        // The trailing comma in "5,6," yields two ids, not an empty third entry.
        ModuleRecord text = new ModuleRecord(() -> "5,6,");
        assertEquals(ModuleRecord.Companion.getNAME(), text.getName());
        assertArrayEquals(new int[]{5, 6}, text.getIdArray());
        // A record built from a name alone, with no id text, returns null rather than an empty
        // array.
        assertNull(new ModuleRecord("empty").getIdArray());
    }
}
