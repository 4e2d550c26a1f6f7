package app.crashhandler;

/** A report as stored and uploaded. */
public class CrashReportData {
    /**
     * The full text from getContent; null until build sets it.
     */
    public String content;
}
