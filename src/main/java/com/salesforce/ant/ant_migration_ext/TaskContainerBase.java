package com.salesforce.ant.ant_migration_ext;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * A base class for Ant Tasks in this package that contain other Task objects.
 */
public abstract class TaskContainerBase extends TaskBase implements TaskContainer {
    /**
     * Nested tasks, kept in the order Ant supplies them. This class only collects them and never
     * runs them.
     */
    protected List<Task> innerTasks = new ArrayList<>();

    public void addTask(Task t) {
        innerTasks.add(t);
    }
}
