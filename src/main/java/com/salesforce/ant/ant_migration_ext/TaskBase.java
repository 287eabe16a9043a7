package com.salesforce.ant.ant_migration_ext;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A base class for Ant Tasks in this package.
 */
public abstract class TaskBase extends Task {
    /**
     * Subclasses throw BuildException here when their configuration is invalid. Nothing in this
     * class calls it.
     */
    protected abstract void validate() throws BuildException;
}
