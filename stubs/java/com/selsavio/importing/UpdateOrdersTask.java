package com.selsavio.importing;

import com.selsavio.cordage.base.Task;

/**
 * Stand-in for the host application's API: sends what was shipped back to a store.
 */
public abstract class UpdateOrdersTask extends Task {
    /**
     * What the host hands an update; the stand-in host hands nothing more than the request.
     */
    public static class Input {
    }

    protected final Input input;

    protected UpdateOrdersTask(Input input) {
        this.input = input;
    }
}
