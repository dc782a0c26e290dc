/*
 * Holds a device or channel description as an RpcStruct, with setters that each write one fixed
 * key. The getters cast to String, so they expect strings under TYPE and ADDRESS. equals and
 * hashCode are overridden so that array values such as PARAMSETS or CHILDREN compare by content.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

import java.util.Map;
import java.util.Objects;

/**
 * The description of a device or of one of its channels, sent as a struct. Two descriptions are
 * equal when they hold the same keys with the same values, arrays compared by their elements.
 */
public class DeviceDescription extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public DeviceDescription() {
	}

	/**
	 * The description in a struct as it came over XML-RPC.
	 */
	public DeviceDescription(Map<String, Object> struct) {
		// Copies the top-level entries, so later changes to the passed map do not show here.
		putAll(struct);
	}

	public String getType() {
		return (String) get("TYPE");
	}

	public void setType(String type) {
		put("TYPE", type);
	}

	public void setSubtype(String subtype) {
		put("SUBTYPE", subtype);
	}

	public String getAddress() {
		return (String) get("ADDRESS");
	}

	public void setAddress(String address) {
		put("ADDRESS", address);
	}

	public void setRadioAddress(int radioAddress) {
		put("RF_ADDRESS", radioAddress);
	}

	public void setParent(String parent) {
		put("PARENT", parent);
	}

	public void setParentType(String parentType) {
		put("PARENT_TYPE", parentType);
	}

	public void setIndex(int index) {
		put("INDEX", index);
	}

	public void setAesActive(int aesActive) {
		put("AES_ACTIVE", aesActive);
	}

	public void setParamSets(String[] paramSets) {
		put("PARAMSETS", paramSets);
	}

	public void setChildren(String[] children) {
		put("CHILDREN", children);
	}

	public void setTeamChannels(String[] teamChannels) {
		put("TEAM_CHANNELS", teamChannels);
	}

	public void setFirmwareVersion(String firmwareVersion) {
		put("FIRMWARE", firmwareVersion);
	}

	public void setAvailableFirmwareVersion(String availableFirmwareVersion) {
		put("AVAILABLE_FIRMWARE", availableFirmwareVersion);
	}

	public void setFirmwareUpdateState(String firmwareUpdateState) {
		put("FIRMWARE_UPDATE_STATE", firmwareUpdateState);
	}

	public void setVersion(int version) {
		put("VERSION", version);
	}

	public void setFlags(int flags) {
		put("FLAGS", flags);
	}

	public void setRxMode(int rxMode) {
		put("RX_MODE", rxMode);
	}

	public void setDirection(int direction) {
		put("DIRECTION", direction);
	}

	public void setLinkSourceRoles(String linkSourceRoles) {
		put("LINK_SOURCE_ROLES", linkSourceRoles);
	}

	public void setLinkTargetRoles(String linkTargetRoles) {
		put("LINK_TARGET_ROLES", linkTargetRoles);
	}

	@Override
	public boolean equals(Object o) {
		// Any Map can be compared. Differing key sets end the check at once, so a missing key and
		// a key mapped to null are not the same.
		if (!(o instanceof Map) || !keySet().equals(((Map<?, ?>) o).keySet())) {
			return false;
		}
		for (Map.Entry<String, Object> entry : entrySet()) {
			// deepEquals compares arrays by element: two PARAMSETS arrays {"MASTER","VALUES"} are
			// equal here, while plain HashMap equality would compare array identity.
			if (!Objects.deepEquals(entry.getValue(), ((Map<?, ?>) o).get(entry.getKey()))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Equal descriptions hold the same ADDRESS value, so hashing the address alone stays
		// consistent with equals. A description without an address hashes to 0.
		return Objects.hashCode(getAddress());
	}
}
