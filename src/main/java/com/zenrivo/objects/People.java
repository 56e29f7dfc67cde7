/*
 * Stored person under a contact pin, with name, department, job title, login details, location id,
 * primary-contact and delete flags, and the list of ways to reach them. Detachable and
 * serializable, so a loaded person can be Java-serialized together with their contact methods;
 * location and deliverymethodJobId live only in memory and in serialized copies and are never
 * stored.
 */
package com.zenrivo.objects;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.jdo.annotations.Extension;
import javax.jdo.annotations.NotPersistent;
import javax.jdo.annotations.Join;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class People implements Serializable {
	@PrimaryKey
	@Persistent(customValueStrategy="uuid")
	@Extension(vendorName="datanucleus", key="strategy-when-notnull", value="false")
	private String peopleId;
	private String uniquepin;
	private String firstName;
	private String lastName;
	private String department;
	private String jobTitle;
	/**
	 * Stored as false unless setPrimaryContactFlag sets it, the Java default for boolean.
	 */
	private boolean primaryContactFlag;
	private String login;
	private String password;
	private boolean deleteFlag;
	private String locationId;
	private Date dateAdded;
	/**
	 * Kept in a join table and loaded with the person, so detached copies carry their contact
	 * methods.
	 */
	@Persistent(defaultFetchGroup="true")
	@Join
	private List<ContactMethod> listContactMethod;
	@NotPersistent
	private Location location;
	/**
	 * Not stored: after reloading from the datastore this is null until set again.
	 */
	@NotPersistent
	private String deliverymethodJobId;

	public String getPeopleId() { return peopleId; }
	public String getUniquepin() { return uniquepin; }
	public void setUniquepin(String uniquepin) { this.uniquepin = uniquepin; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public void setDepartment(String department) { this.department = department; }
	public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }
	public void setPrimaryContactFlag(boolean primaryContactFlag) { this.primaryContactFlag = primaryContactFlag; }
	public String getLogin() { return login; }
	public String getPassword() { return password; }
	public boolean isDeleteFlag() { return deleteFlag; }
	public void setDeleteFlag(boolean deleteFlag) { this.deleteFlag = deleteFlag; }
	public String getLocationId() { return locationId; }
	public void setLocationId(String locationId) { this.locationId = locationId; }
	public void setDateAdded(Date dateAdded) { this.dateAdded = dateAdded; }
	public List<ContactMethod> getListContactMethod() { return listContactMethod; }
	public void setListContactMethod(List<ContactMethod> listContactMethod) { this.listContactMethod = listContactMethod; }
	public void setLocation(Location location) { this.location = location; }
	public String getDeliverymethodJobId() { return deliverymethodJobId; }
	public void setDeliverymethodJobId(String deliverymethodJobId) { this.deliverymethodJobId = deliverymethodJobId; }
}
