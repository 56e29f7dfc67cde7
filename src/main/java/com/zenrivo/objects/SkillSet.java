/*
 * Stored skill set keyed by its id, carrying the id of its skill set type.
 */
package com.zenrivo.objects;

import java.io.Serializable;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable="true")
public class SkillSet implements Serializable {
	@PrimaryKey
	private String skillSetId;
	private String skillSetTypeId;

	public String getSkillSetTypeId() { return skillSetTypeId; }
}
