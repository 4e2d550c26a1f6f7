/*
 * Stand-in for an okhttp-internal I/O exception that VipHttpClient tells apart (pseudo code -17);
 * okhttp 4.12 has no class under this name.
 */
package okhttp3.internal.VvVV;

import java.io.IOException;

public class LL1wWiL_2 extends IOException {
}
