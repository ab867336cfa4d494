package com.selsavio.cordage.base;

import java.util.concurrent.Callable;

/**
 * Stand-in for the host application's API: a unit of work with progress. The stand-in host runs
 * every task in the caller's thread and has no cancel button, so a task is never cancelling.
 */
public abstract class Task implements Callable<Object> {
    protected int workDone;
    protected int totalWork;
    private String workTask = "";

    public abstract Object call() throws Exception;

    /**
     * Runs a sub-task in this task's thread and gives its result.
     */
    protected Object call(Task subTask) throws Exception {
        return subTask.call();
    }

    public String getWorkTask() {
        return workTask;
    }

    public void setWorkTask(String workTask) {
        this.workTask = workTask;
    }

    public boolean isCancelling() {
        return false;
    }

    public void acknowledgeCancel() {
    }

    public boolean isCancelAllowed() {
        return false;
    }
}
