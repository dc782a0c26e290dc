package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * The network key as the radio module hands it out and takes it back, encrypted.
 */
public class EncryptedNetworkKey {
	private final byte[] key;

	public EncryptedNetworkKey(byte[] key) {
		// Keeps the array itself, so later changes by the caller show in the key.
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}
}
