/*
 * Stored pairing of a contact pin with a skill set id; the datastore assigns its identity.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

@PersistenceCapable(identityType=IdentityType.DATASTORE, detachable="true")
public class ContactSkillSet implements Serializable {
	private String uniquepin;
	private String skillSetId;
}
