/*
 * Transforms request content before sending and result content after receiving, each keeping its
 * own type.
 */
package org.quaroro.request;

public interface Codec<REQUEST, RESULT> {

    REQUEST encode(REQUEST content) throws Exception;

    RESULT decode(RESULT content) throws Exception;
}
