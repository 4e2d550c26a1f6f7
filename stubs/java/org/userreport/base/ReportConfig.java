/*
 * Stand-in for the user-report SDK's config: its settings and the report URLs.
 */
package org.userreport.base;

public abstract class ReportConfig {

    public abstract String getString(String key, String defaultValue);

    public abstract int getInt(String key, int defaultValue);

    public abstract long getLong(String key, long defaultValue);

    public abstract String getDsUrl();

    public abstract String getUserUrl();

    public abstract String getDdUrl();
}
