/*
 * Stored lookup row giving a contact method type id its title and an order number; the id is the
 * primary key and has no generation strategy.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class ContactMethodType implements Serializable {
	@PrimaryKey
	private String methodTypeId;
	private String contactMethodTypeTitle;
	private int contactMethodTypeOrder;

	public String getMethodTypeId() { return methodTypeId; }
	public String getContactMethodTypeTitle() { return contactMethodTypeTitle; }
}
