package com.salesforce.ant.ant_migration_ext.tasks;

import com.salesforce.ant.ant_migration_ext.MetadataProperties;
import com.salesforce.ant.ant_migration_ext.MetadataTypes;
import com.salesforce.ant.ant_migration_ext.TaskContainerBase;
import com.salesforce.ant.ant_migration_ext.packager.LogFile;
import com.salesforce.ant.ant_migration_ext.packager.PackageXml;
import com.salesforce.ant.ant_migration_ext.packager.TypesEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The purpose of this task is to create a package.xml file by parsing ant
 * logs and build the 'members' tags using all of the metadata components
 * (files) that exist in the source control repository files. This task
 * is designed to parse the ant log for the deploy and delete or to parse
 * the source code (i.e.: build/temp) directly and set the metadata type
 * and members accordingly.
 */
public class PackageTask extends TaskContainerBase {
	
	private List<LogFile> logFiles;
	/**
	 * The full path to your build-temp folder 
	 */
	private String buildTemp = "";
	/**
	 * The full path (including file name) to the package.xml file that 
	 * will be created
	 */
	private String packageFile = "";
	
	/**
	 * Include managed metadata or ignore.
	 */
	private boolean ignoreManaged = false;
	
	private List<TypesEntry> typesEntries;
	
	/*
	 * Constructor
	 */
	public PackageTask() {
		logFiles = new ArrayList<LogFile>();
		typesEntries = new ArrayList<TypesEntry>();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.salesforce.ant.ant_migration_ext.TaskContainerBase#validate()
	 */
	@Override
	protected void validate() throws BuildException {
		if(packageFile == null || packageFile.isEmpty()) {
			throw new BuildException("Attribute 'packageFile' is required.");
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute() 
	 */ 
	@Override
	public void execute() {
		// Validation runs before any nested task, so a missing packageFile fails the build before
		// anything else happens.
		validate();
		
		// Nested tasks run to completion before any log is parsed or build-temp is listed, so
		// their output is visible to the steps below.
		if(this.innerTasks != null) {
			for(Task t : this.innerTasks) {
				t.perform();
			}
		}
		PackageXml pXml = new PackageXml();
		// Members are added from log files first, then from explicit type entries, then from
		// build-temp.
		for(LogFile logFile : logFiles) {
			List<String> logFileMembers = logFile.parseMembersToList(ignoreManaged);
			pXml.addMembers(logFile.getMetadataType(), logFileMembers);			
		}
		for(TypesEntry te : this.typesEntries) {
			pXml.addMember(te.getName(), te.getMembers());
		}
		
		// An empty value means the attribute was never set; setBuildTemp already rejects a path
		// that is not an existing directory.
		if(!(buildTemp.isEmpty())) {			
			File btDir = new File(this.buildTemp);
			for(File f : btDir.listFiles()) {
				if(f.isDirectory()) {
					String name = f.getName();
					MetadataProperties currType = MetadataTypes.byDirectoryName(name);
					// Folders that match no known metadata type are reported and skipped rather
					// than failing the build.
					if(currType == null) {
						System.out.println(String.format("Metadata type '%s' is not valid. Skipping.", name));
						continue;
					} else {
						List<String> members = processBuildTempDirectory(f, currType);
						pXml.addMembers(currType.getXmlName(), members);
					}
				}
			}
		}
		
		pXml.generateFile(packageFile);
	}
	
	public List<String> processBuildTempDirectory(File dir, final MetadataProperties currType) {
		List<String> results = new ArrayList<String>();		
		if(dir != null) {
			FilenameFilter filter = new FilenameFilter() {				
				@Override
				public boolean accept(File dir, String name) {
					// A position above 0 rejects names with no dot or only a leading dot, such as
					// ".cls". "Foo.cls" yields the extension "cls".
					if(name.lastIndexOf('.') > 0) {
						String ext = name.substring(name.lastIndexOf('.')+1);
						if(ext.equals(currType.getFileExtension())) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			};
			// With extension "object", "Account.object" becomes member "Account".
			String extToReplace = "." + currType.getFileExtension();
			for(File f : dir.listFiles(filter)) {
				results.add(f.getName().replace(extToReplace, ""));
			}
		}
		
		return results;
	}
	
	/**
	 * Ant calls this once per nested logFile element, so the list keeps document order.
	 */
	public LogFile createLogFile() {
		LogFile f = new LogFile();
		this.logFiles.add(f);		
		return f;
	}
	
	public TypesEntry createType() {
		TypesEntry t = new TypesEntry();
		this.typesEntries.add(t);
		return t;
	}
	
	/**
	 * The path is checked when Ant sets the attribute, so a bad directory fails before execute
	 * runs.
	 */
	public void setBuildTemp(String b) {
		File f = new File(b);
		if(f.exists() && f.isDirectory()) {
			this.buildTemp = b;
		} else {
			throw new BuildException(String.format("Directory %s is not valid or doesn't exist.", b));
		}		
	}

	public void setPackageFile(String s) {
		this.packageFile = s;
	}
	
	public void setIgnoreManaged(boolean b) {
		this.ignoreManaged = b;
	}
}
