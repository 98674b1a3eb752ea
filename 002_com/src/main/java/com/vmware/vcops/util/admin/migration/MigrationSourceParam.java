/*
 * Collects per-source import parameters for a migration. Each ImportSourceParam holds an address,
 * a user name and a password, plus optional disable, estimated-time, thumbprint, data-to-import
 * and partial settings and a requirement record. Entries are added one at a time, and the list is
 * created on the first add.
 */
package com.vmware.vcops.util.admin.migration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MigrationSourceParam implements Serializable {
	
	private static final long serialVersionUID = 2139567074583438907L;

	 private List<ImportSourceParam> importSourceParams;

	public List<ImportSourceParam> getImportSourceParams() {
		// Returns null until a list is set or an entry is added, whereas MigrationOverallStatusDTO
		// substitutes an empty list.
		return importSourceParams;
	}

	public void setImportSourceParams(List<ImportSourceParam> importSourceParams) {
		this.importSourceParams = importSourceParams;
	}
	
	public void addImportSourceParam(ImportSourceParam importSourceParam) {
		if (importSourceParams==null) { importSourceParams = new ArrayList<>();}
		importSourceParams.add(importSourceParam);
	}
	
	/**
	 * Despite the plural name, this adds exactly one entry built from the three values.
	 */
	public void addImportSourceParams(String sliceIpAddress, String userName5x, String password5x) {
		addImportSourceParam(new ImportSourceParam(sliceIpAddress, userName5x, password5x));
	}
	
	//***************************************************
	//* Internal Class
	//***************************************************
	public static class ImportSourceParam implements Serializable {
		
		private static final long serialVersionUID = -319352565306533919L;
		
		private String sliceIpAddress;
		private String userName5x;
		private String password5x;
		private Boolean disable;
		private Long estimatedTime;
		private String thumbprint;
		private Integer dataToImport;
		private Boolean partial;
		 /**
		  * The field is package-private, so code in this package can set it without going through
		  * the setter.
		  */
		 MigrationResourceDTO.MigrationRequirementDTO      migrationRequirement;
		 
		/**
		 * The no-argument constructor leaves every field null; the three-argument one sets only
		 * the address, user name and password, and leaves the rest null.
		 */
		public ImportSourceParam() {}
		
		public ImportSourceParam(String sliceIpAddress, String userName5x,
				String password5x) {
			super();
			this.sliceIpAddress = sliceIpAddress;
			this.userName5x = userName5x;
			this.password5x = password5x;
		}
		
		public String getSliceIpAddress() {
			return sliceIpAddress;
		}
		public void setSliceIpAddress(String sliceIpAddress) {
			this.sliceIpAddress = sliceIpAddress;
		}
		public String getUserName5x() {
			return userName5x;
		}
		public void setUserName5x(String userName5x) {
			this.userName5x = userName5x;
		}
		public String getPassword5x() {
			return password5x;
		}
		public void setPassword5x(String password5x) {
			this.password5x = password5x;
		}
		public Boolean getDisable() {
			return disable;
		}
		public void setDisable(Boolean disable) {
			this.disable = disable;
		}
		public Long getEstimatedTime() {
			return estimatedTime;
		}
		public void setEstimatedTime(Long estimatedTime) {
			this.estimatedTime = estimatedTime;
		}
		public String getThumbprint() {
			return thumbprint;
		}
		public void setThumbprint(String thumbprint) {
			this.thumbprint = thumbprint;
		}
		public Integer getDataToImport() {
			return dataToImport;
		}
		public void setDataToImport(Integer dataToImport) {
			this.dataToImport = dataToImport;
		}
		public Boolean getPartial() {
			return partial;
		}
		public void setPartial(Boolean partial) {
			this.partial = partial;
		}
		
		public MigrationResourceDTO.MigrationRequirementDTO getMigrationRequirement() {
			return migrationRequirement;
		}
		/**
		 * The requirement is stored by reference, so an instance shared with a
		 * MigrationResourceDTO shows changes in both.
		 */
		public void setMigrationRequirement(MigrationResourceDTO.MigrationRequirementDTO migrationRequirement) {
			this.migrationRequirement = migrationRequirement;
		}
		
		 /**
		  * These four getters mirror MigrationResourceDTO's: null without a requirement, otherwise
		  * the boxed nested value, which is 0 if it was never set.
		  */
		 public Integer getClusterNodeCount() {
		        if (migrationRequirement != null)
		            return migrationRequirement.getClusterNodeCount();
		        return null;
		    }
		 public Double getDiskSpace() {
		        if (migrationRequirement != null)
		            return migrationRequirement.getDiskSpace();
		        return null;
		    }
		 public Integer getCpuCoreCount() {
		        if (migrationRequirement != null)
		            return migrationRequirement.getCpuCoreCount();
		        return null;
		    }
		 public Double getMemory() {
		        if (migrationRequirement != null)
		            return migrationRequirement.getMemory();
		        return null;
		    }
		
	}
}
