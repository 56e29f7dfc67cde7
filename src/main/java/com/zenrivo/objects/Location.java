/*
 * Persistent, detachable location of a company, tied to it by uniquepin and, for a person's own
 * location, by peopleId. It carries a title, a country, a primary flag and a deleted flag, and
 * most of these can only be set here, not read.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.Extension;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class Location implements Serializable {
	/**
	 * DataNucleus generates a UUID here only when locationId is null, so a preset id is kept as
	 * given.
	 */
	@PrimaryKey
	@Persistent(customValueStrategy="uuid")
	@Extension(vendorName="datanucleus", key="strategy-when-notnull", value="false")
	private String locationId;
	private String uniquepin;
	private String peopleId;
	private String locationTitle;
	private boolean primaryLocationFlag;
	private String country;
	private boolean deleteFlag;

	public String getLocationId() { return locationId; }
	public void setUniquepin(String uniquepin) { this.uniquepin = uniquepin; }
	public String getPeopleId() { return peopleId; }
	public void setPeopleId(String peopleId) { this.peopleId = peopleId; }
	public void setLocationTitle(String locationTitle) { this.locationTitle = locationTitle; }
	public void setPrimaryLocationFlag(boolean primaryLocationFlag) { this.primaryLocationFlag = primaryLocationFlag; }
	public void setCountry(String country) { this.country = country; }
	public void setDeleteFlag(boolean deleteFlag) { this.deleteFlag = deleteFlag; }
}
