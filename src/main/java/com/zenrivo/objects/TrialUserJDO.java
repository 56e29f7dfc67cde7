/*
 * Stored trial user keyed by email address, recording the unique pin assigned to them; the email
 * key has no generation strategy.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class TrialUserJDO implements Serializable {
	@PrimaryKey
	private String email;
	private String uniquePin;

	public String getEmail() { return email; }
	public String getUniquePin() { return uniquePin; }
	public void setUniquePin(String uniquePin) { this.uniquePin = uniquePin; }
}
