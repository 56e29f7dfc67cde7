/*
 * Stored way of reaching a person: an address with a title and method type id, tied to a person by
 * peopleId and to a contact by uniquepin; callType and callTypeDetails live only in memory and in
 * serialized copies.
 */
package com.zenrivo.objects;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Extension;
import javax.jdo.annotations.NotPersistent;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class ContactMethod implements Serializable {
	@PrimaryKey
	@Persistent(customValueStrategy="uuid")
	@Extension(vendorName="datanucleus", key="strategy-when-notnull", value="false")
	private String contactMethodId;
	private String peopleId;
	private String uniquepin;
	private String methodTypeId;
	private String contactMethodAddress;
	private String contactMethodTitle;
	private Date dateAdded;
	private boolean deleteFlag;
	/**
	 * Not stored: a value set here is gone when the object is reloaded from the datastore, though
	 * Java serialization keeps it.
	 */
	@NotPersistent
	private String callType;
	@NotPersistent
	private String callTypeDetails;

	public String getContactMethodId() { return contactMethodId; }
	public String getPeopleId() { return peopleId; }
	public void setUniquepin(String uniquepin) { this.uniquepin = uniquepin; }
	public String getUniquepin() { return uniquepin; }
	public String getMethodTypeId() { return methodTypeId; }
	public String getContactMethodAddress() { return contactMethodAddress; }
	public String getContactMethodTitle() { return contactMethodTitle; }
	public boolean isDeleteFlag() { return deleteFlag; }
	public void setDeleteFlag(boolean deleteFlag) { this.deleteFlag = deleteFlag; }
	public void setCallType(String callType) { this.callType = callType; }
	public void setCallTypeDetails(String callTypeDetails) { this.callTypeDetails = callTypeDetails; }
}
