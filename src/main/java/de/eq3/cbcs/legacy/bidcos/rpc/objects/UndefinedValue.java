package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * A value with the mark whether it is known or only the default, and the time it was set (seconds
 * since 1970), sent as a struct. A null value is left out.
 */
public class UndefinedValue extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public void setUndefined(boolean undefined) {
		put("UNDEFINED", undefined);
	}

	public void setValue(Object value) {
		if (value != null) {
			put("VALUE", value);
		}
	}

	/**
	 * @param time in ms
	 */
	public void setTime(long time) {
		// Truncates to whole seconds, so 1,500 ms becomes 1. Values above 2,147,483,647 seconds
		// wrap in the int cast.
		put("TIME", (int) (time / 1000));
	}
}
