/*
 * Wraps each runnable so that the closed check happens when it runs on the handler's thread, not
 * at post time; an entity closed in between drops the task.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Posts runnables to a handler; each runs only if its entity is not closed by then.
 */
public class HandlerWrapper {

    private final Handler handler;

    private final ClosableEntity entity;

    /**
     * The context is not kept.
     */
    public HandlerWrapper(Context context, Handler handler, ClosableEntity entity) {
        this.handler = handler;
        this.entity = entity;
    }

    public void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!entity.isClosed()) {
                    runnable.run();
                }
            }
        });
    }
}
