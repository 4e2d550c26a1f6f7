/*
 * Abstract base that ties the request body type to Invocation and declares nothing of its own.
 */
package org.NorveLix.vivv.http;

import org.quaroro.request.Invocation;

public abstract class RequestTask<T> implements Invocation<T> {
}
