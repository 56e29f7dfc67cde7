/*
 * Stored skill set type holding only its id, which is the primary key.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class SkillSetType implements Serializable {
	@PrimaryKey
	private String skillSetTypeId;
}
