/*
 * Ant task container that prints each nested task's type and name as it is added and stores the
 * task in its own list. Execute runs the base-class step, prints a message, then performs the
 * stored tasks. Nested logFile elements are collected as simple metadata-type holders.
 */
package com.salesforce.ant.ant_migration_ext.tasks;

import com.salesforce.ant.ant_migration_ext.TaskContainerBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class TestTaskContainer extends TaskContainerBase {

	/**
	 * Hides the base class's innerTasks field, so addTask and execute work only on this list.
	 */
	private List<Task> innerTasks;
	
	public TestTaskContainer() {		
		this.innerTasks = new ArrayList<Task>();
	}
	
	@Override
    public void addTask(Task t)
    {
		System.out.println("--- Add Task ---");
		System.out.println("Task Type: " + t.getTaskType());
		System.out.println("Task Name: " + t.getTaskName());
		System.out.println("----------------");
        innerTasks.add(t);
    }
	
	@Override
	public void execute() throws BuildException {
		super.execute();
		System.out.println("I am in the test container task.");
		
		
		// Tasks run in the order Ant added them.
		for(Task t : this.innerTasks) {
			if(t instanceof Task) {
				System.out.println("Executing: " + t.getTaskName());
				t.perform();
			}
		}
	}	

	@Override
	protected void validate() {
		// no requirements
	}
	
	public void setLogFile(String metadataType) {
		System.out.println("setLogFile: " + metadataType);
	}
	
	List<LogFile> logFiles = new ArrayList<LogFile>();
	
	/**
	 * Ant calls this once per nested logFile element, then sets attributes on the returned holder.
	 */
	public LogFile createLogFile() {
		LogFile f = new LogFile();
		logFiles.add(f);		
		return f;
	}
	
	public class LogFile {
		private String metadataType;
		
		public void setMetadataType(String m) {
			this.metadataType = m;
		}
		public String getMetadataType() {
			return this.metadataType;
		}
	}
}
