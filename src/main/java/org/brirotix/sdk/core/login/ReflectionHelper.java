/*
 * Empty abstract type; Builder.setReflectionHelper accepts an instance and discards it.
 */
package org.brirotix.sdk.core.login;

public abstract class ReflectionHelper {
}
