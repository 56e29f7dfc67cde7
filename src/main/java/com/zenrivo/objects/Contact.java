/*
 * Stored contact record keyed by its unique pin, holding brand, type and subgroup ids and the list
 * of people under it; brands and location live only in memory and in serialized copies.
 */
package com.zenrivo.objects;

import java.io.Serializable;
import java.util.List;

import javax.jdo.annotations.NotPersistent;
import javax.jdo.annotations.Join;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class Contact implements Serializable {
	/**
	 * No value strategy, so setUniquepin must give the key before the contact is first stored.
	 */
	@PrimaryKey
	private String uniquepin;
	private String contactName;
	private String brandId;
	private String contactTypeId;
	private String subGroupId;
	/**
	 * Kept in a join table and fetched with the contact, so detached copies include the people.
	 */
	@Persistent(defaultFetchGroup="true")
	@Join
	private List<People> listPeople;
	@NotPersistent
	private Brands brands;
	@NotPersistent
	private Location location;

	public String getUniquepin() { return uniquepin; }
	public void setUniquepin(String uniquepin) { this.uniquepin = uniquepin; }
	public String getBrandId() { return brandId; }
	public void setContactTypeId(String contactTypeId) { this.contactTypeId = contactTypeId; }
	public void setSubGroupId(String subGroupId) { this.subGroupId = subGroupId; }
	public List<People> getListPeople() { return listPeople; }
	public void setListPeople(List<People> listPeople) { this.listPeople = listPeople; }
	public void setBrands(Brands brands) { this.brands = brands; }
	public void setLocation(Location location) { this.location = location; }
}
