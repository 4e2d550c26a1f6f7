/*
 * Stand-in for an okhttp-internal I/O exception that VipHttpClient tells apart (pseudo code -16);
 * okhttp 4.12 has no class under this name.
 */
package okhttp3.internal.LVW;

import java.io.IOException;

public class VvVV_2 extends IOException {
}
