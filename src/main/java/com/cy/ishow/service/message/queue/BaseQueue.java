/*
 * Generic blocking-queue holder: add runs a per-item hook, then queues the item for the worker
 * threads that subclasses start and stop.
 */
package com.cy.ishow.service.message.queue;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseQueue<T> {
    protected final LinkedBlockingQueue<T> linkQueue = new LinkedBlockingQueue<T>();

    public void add(T item) {
        addHandle(item);
        linkQueue.add(item);
    }

    protected void addHandle(T item) {
    }

    public abstract void start();

    public abstract void stop();
}
