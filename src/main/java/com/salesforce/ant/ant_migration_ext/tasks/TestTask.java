/*
 * Ant task that runs the base-class execute step and then prints a fixed message; validate is
 * empty, so no attribute is required.
 */
package com.salesforce.ant.ant_migration_ext.tasks;

import com.salesforce.ant.ant_migration_ext.TaskBase;

import org.apache.tools.ant.BuildException;

public class TestTask extends TaskBase {

	@Override
	public void execute() throws BuildException {
		super.execute();
		System.out.println("I am in the test task.");
	}
		
	@Override
	protected void validate() throws BuildException {
		// no required attributes
	}	

}
