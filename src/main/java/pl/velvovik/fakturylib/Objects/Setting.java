/*
 * Name and value pair persisted as Simple XML attributes n and v, plus an id. getFieldsAsArray
 * returns [id, name, value], and the two-argument constructor leaves the id at 0.
 */
package pl.velvovik.fakturylib.Objects;

import org.simpleframework.xml.Attribute;

public class Setting {
	@Attribute
	int _id;
	@Attribute(name = "n", required = true)
	String _paramName;
	@Attribute(name = "v", required = true)
	String _paramValue;

	// =============================
	// BUILDERS
	
	public Setting() {

	}

	public Setting(int id, String paramName, String paramValue) {
		_id = id;
		_paramName = paramName;
		_paramValue = paramValue;
	}

	public Setting(String paramName, String paramValue) {
		_paramName = paramName;
		_paramValue = paramValue;
	}
	
	// =============================
	// GETTERS & SETTERS
	
	public int getID() {
		return _id;

	}

	public void setID(int id) {
		_id = id;

	}

	public String getParamName() {
		return _paramName;

	}

	public void setParamName(String name) {
		_paramName = name;
	}

	public String getParamValue() {
		return _paramValue;
	}

	public void setParamValue(String name) {
		_paramValue = name;
	}

	public String[] getFieldsAsArray() {
		String[] fields = new String[3];
		fields[0] = Integer.toString(_id);
		fields[1] = _paramName;
		fields[2] = _paramValue;
		return fields;
	}
}
