package com.dortefen.loginsdk.task;

/**
 * A unit of work for TaskExecutor. The name becomes the worker thread's name while it runs.
 */
public abstract class Task implements Runnable {
    final String name;

    public Task() {
        this("LoginTask");
    }

    public Task(String name) {
        this.name = name;
    }
}
