/*
 * Checks the filter built by the factory: a crash is ignored when any class name in the supplied
 * chain is an ignored name, and reported otherwise.
 */
package crash.filter;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashFilterTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void ignoresSystemNoiseAnywhereInTheChainAndReportsTheRest() {
        CrashFilter filter = CrashFilterFactory.create();
        // The lambda supplies the chain of exception class names; the ignored name is second here,
        // so matching must look past the first entry.
        assertTrue(filter.shouldIgnore(() -> Arrays.asList("java.lang.RuntimeException", "android.os.DeadObjectException")));
        assertFalse(filter.shouldIgnore(() -> Arrays.asList("java.lang.NullPointerException")));
        // exact names only: a subclass of an ignored type is still reported
        assertFalse(filter.shouldIgnore(() -> Arrays.asList("android.os.TransactionTooLargeException")));
    }
}
