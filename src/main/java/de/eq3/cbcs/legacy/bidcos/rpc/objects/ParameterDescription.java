/*
 * Holds one parameter's description as an RpcStruct, filled from an existing struct and then by
 * setters. DEFAULT, MIN and MAX go through putValue, which skips null, so a null setter call keeps
 * the value already there.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * The description of one parameter, sent as a struct; null values are left out.
 */
public class ParameterDescription extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public ParameterDescription(RpcStruct struct) {
		// Copies the top-level entries of struct, which must not be null.
		putAll(struct);
	}

	public String getIdentifier() {
		return (String) get("ID");
	}

	public void setIdentifier(String identifier) {
		put("ID", identifier);
	}

	public void setDataType(String dataType) {
		put("TYPE", dataType);
	}

	public void setOperations(int operations) {
		put("OPERATIONS", operations);
	}

	public void setFlags(int flags) {
		put("FLAGS", flags);
	}

	public void setDefaultValue(Object defaultValue) {
		putValue("DEFAULT", defaultValue);
	}

	public void setMinimumValue(Object minimumValue) {
		putValue("MIN", minimumValue);
	}

	public void setMaximumValue(Object maximumValue) {
		putValue("MAX", maximumValue);
	}

	public void setValueList(String[] valueList) {
		put("VALUE_LIST", valueList);
	}

	public void setTabOrder(int tabOrder) {
		put("TAB_ORDER", tabOrder);
	}

	public void setUnit(String unit) {
		put("UNIT", unit);
	}

	public void setControl(String control) {
		put("CONTROL", control);
	}

	private void putValue(String key, Object value) {
		if (value != null) {
			put(key, value);
		}
	}
}
