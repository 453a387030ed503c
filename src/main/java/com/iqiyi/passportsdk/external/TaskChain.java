package com.iqiyi.passportsdk.external;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's init bundle: the app-side configs (config, task, UI, storage, UI config) that
 * PassportInit adds one by one, in the order the SDK receives them. A module bean carries it as
 * passportConfig.
 */
public final class TaskChain {

    private final List<Object> tasks;

    private TaskChain(List<Object> tasks) {
        this.tasks = Collections.unmodifiableList(new ArrayList<>(tasks));
    }

    /** The configs in the order they were added. */
    public List<Object> getTasks() {
        return tasks;
    }

    public static final class TaskChainBuilder {
        private final List<Object> tasks = new ArrayList<>();

        public TaskChainBuilder add(Object task) {
            if (task != null) {
                tasks.add(task);
            }
            return this;
        }

        public TaskChain build() {
            return new TaskChain(tasks);
        }
    }
}
