/*
 * Single creation point for filters; each call returns a new DefaultCrashFilter.
 */
package crash.filter;

public class CrashFilterFactory {

    public static CrashFilter create() {
        return new DefaultCrashFilter();
    }
}
