/*
 * Thrown at HttpExecutor's cancel checkpoints, so callbacks can tell cancellation apart from other
 * I/O errors.
 */
package org.quaroro.client;

import java.io.IOException;

public class CanceledException extends IOException {

}
