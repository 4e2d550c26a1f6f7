/*
 * Adapts an optional CrashInterceptor into the handler chain: a true result from handle maps to
 * SKIP, anything else to CONTINUE, and collect forwards to onFinish. With no interceptor set, it
 * always continues and collect does nothing.
 */
package org.obnotix.handler.collector;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashInterceptor;
import org.obnotix.handler.CrashReport;

public class InterceptorHandler extends CrashHandler {
  private CrashInterceptor interceptor;

  @Override
  public HandleResult onException(Thread thread, Throwable throwable) {
    if (interceptor != null && interceptor.handle(thread, throwable)) {
      return HandleResult.SKIP;
    } else {
      return HandleResult.CONTINUE;
    }
  }

  @Override
  public void collect(CrashReport report, Thread thread, Throwable throwable) {
    if (interceptor != null) {
      interceptor.onFinish();
    }
  }
}
