/*
 * A plain value object holding id, parentId, name and an int type, where type is meant to take one
 * of the level constants. Equality and hashing cover all four fields, so instances can serve as
 * keys in hash-based collections.
 */
package com.ralmetix.medicalimaging.db.address;

public class Address {
	/**
	 * NONE is -1, and the levels run from 1 for PROVINCE to 4 for STREET.
	 */
	public static final int NONE = -1,
							PROVINCE = 1,
							CITY = 2,
							COUNTY = 3,
							STREET = 4;

	private int id;
	private int parentId;
	private String name;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact same runtime class, so a subclass instance never equals an Address.
		if (o == null || getClass() != o.getClass()) return false;

		Address address = (Address) o;

		if (id != address.id) return false;
		if (parentId != address.parentId) return false;
		if (type != address.type) return false;
		return name != null ? name.equals(address.name) : address.name == null;

	}

	/**
	 * Combines the same fields as equals. For example, id 1, parentId 0, a null name and type 1
	 * give ((1·31+0)·31+0)·31+1 = 29792.
	 */
	@Override
	public int hashCode() {
		int result = id;
		result = 31 * result + parentId;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + type;
		return result;
	}

	@Override
	public String toString() {
		return "Address{" +
				"id=" + id +
				", parentId=" + parentId +
				", name='" + name + '\'' +
				", type=" + type +
				'}';
	}
}
