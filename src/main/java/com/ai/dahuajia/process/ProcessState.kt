package com.ai.dahuajia.process

import android.content.Context
import android.os.Build
import android.os.Process

/** 当前进程状态：是否主进程、是否为受限（隔离）进程。 */
object ProcessState {

    /** Whether this is the main process, checked again on each call. */
    fun update(context: Context): Boolean = ProcessChecker.checkMainProcess(context)

    /** An isolated process (such as a WebView renderer's) may not start SDKs. */
    fun isRestricted(): Boolean = Build.VERSION.SDK_INT >= 28 && Process.isIsolated()
}
