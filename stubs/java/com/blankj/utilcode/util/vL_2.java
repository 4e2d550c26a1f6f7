/*
 * Stand-in for AndroidUtilCode's Utils (obfuscated name): the application context.
 */
package com.blankj.utilcode.util;

import android.app.Application;

import org.zalteno.core.SdkFacade;

public final class vL_2 {

    private vL_2() {
    }

    public static Application vivv() {
        return SdkFacade.getApplication();
    }
}
