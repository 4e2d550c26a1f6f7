/*
 * A ReflectionHelper subclass with no overrides, handed to the SDK builder.
 */
package com.ai.account;

import org.brirotix.sdk.core.login.ReflectionHelper;

public final class DefaultReflectionHelper extends ReflectionHelper {
    DefaultReflectionHelper() {
    }
}
