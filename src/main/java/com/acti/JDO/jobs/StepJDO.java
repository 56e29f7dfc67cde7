/*
 * Stored record for one step of a job: its order, instruction text, time added and update and
 * delete flags, detachable for use outside a persistence manager.
 */
package com.acti.JDO.jobs;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class StepJDO implements Serializable {
	/**
	 * No value strategy here, so setStepId must be called before the step is first stored.
	 */
	@PrimaryKey
	private String stepId;
	private String jobId;
	/**
	 * Defaults to zero until setStepOrder is called.
	 */
	private int stepOrder;
	private String instruction;
	private Date dateAdded;
	private boolean isUpdated;
	private boolean isDeleted;

	public void setStepId(String stepId) { this.stepId = stepId; }
	public void setJobId(String jobId) { this.jobId = jobId; }
	public int getStepOrder() { return stepOrder; }
	public void setStepOrder(int stepOrder) { this.stepOrder = stepOrder; }
	public String getInstruction() { return instruction; }
	public void setInstruction(String instruction) { this.instruction = instruction; }
	public void setDateAdded(Date dateAdded) { this.dateAdded = dateAdded; }
	public void setIsUpdated(boolean isUpdated) { this.isUpdated = isUpdated; }
	public boolean getIsDeleted() { return isDeleted; }
	public void setIsDeleted(boolean isDeleted) { this.isDeleted = isDeleted; }
}
