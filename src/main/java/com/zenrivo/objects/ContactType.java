/*
 * Stored lookup row pairing a contact type id, its primary key, with a title; no key generation
 * strategy.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class ContactType implements Serializable {
	@PrimaryKey
	private String contactTypeId;
	private String title;

	public String getContactTypeId() { return contactTypeId; }
}
