/*
 * A category record with an id and a name, mapped by Simple XML. Both fields are attributes, and
 * the name is stored under the attribute n and is required.
 */
package pl.velvovik.fakturylib.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Category {
	@Attribute
	private int _id;

	@Attribute(name = "n", required = true)
	private String _name;

	// =============================
	// BUILDERS

	public Category() {

	}

	public Category(int id, String name) {
		_id = id;
		_name = name;
	}

	/**
	 * Leaves the id at its default of 0.
	 */
	public Category(String name) {
		_name = name;
	}

	// =============================
	// GETTERS & SETTERS

	public int getID() {
		return _id;
	}

	public void setID(int id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
}
