/*
 * Reports whether this is the main process by comparing the current process name with the package
 * name.
 */
package com.ai.dahuajia.process

import android.content.Context
import org.zalteno.core.util.ProcessUtils

/** 是否为主进程（进程名即包名）。 */
object ProcessChecker {
    fun checkMainProcess(context: Context): Boolean = ProcessUtils.getProcessName() == context.packageName
}
