package org.obnotix.handler;

/**
 * 崩溃拦截回调
 */
public interface CrashInterceptor {
  /**
   * 处理崩溃
   *
   * @param t     产生Crash线程
   * @param error 传入的错误
   * @return 为true时跳过该崩溃
   */
  boolean handle(Thread t, Throwable error);

  /**
   * 收集报告时调用
   */
  void onFinish();
}
