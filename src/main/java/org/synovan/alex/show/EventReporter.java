/*
 * A single-method contract for sending an already prepared event; BaseMediationReporter implements
 * it.
 */
package org.synovan.alex.show;

public interface EventReporter {
  void report();
}
