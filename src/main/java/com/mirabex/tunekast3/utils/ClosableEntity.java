/*
 * Lets HandlerWrapper ask, when a posted task runs, whether it should still run.
 */
package com.mirabex.tunekast3.utils;

public interface ClosableEntity {

    boolean isClosed();
}
