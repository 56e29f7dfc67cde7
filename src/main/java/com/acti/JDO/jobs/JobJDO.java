/*
 * Stored job record that owns a list of steps; being detachable, a loaded job can be used and
 * serialized once its persistence manager is closed.
 */
package com.acti.JDO.jobs;

import java.io.Serializable;
import java.util.List;

import javax.jdo.annotations.Extension;
import javax.jdo.annotations.Join;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class JobJDO implements Serializable {
	@PrimaryKey
	@Persistent(customValueStrategy="uuid")
	@Extension(vendorName="datanucleus", key="strategy-when-notnull", value="false")
	private String jobId;
	private String accountId;
	private String jobTypeId;
	/**
	 * Fetched with the job, so detached copies carry the steps.
	 */
	@Persistent(defaultFetchGroup="true")
	@Join
	private List<StepJDO> stepList;

	public String getJobId() { return jobId; }
	public String getAccountId() { return accountId; }
	public List<StepJDO> getStepList() { return stepList; }
	public void setStepList(List<StepJDO> stepList) { this.stepList = stepList; }
}
