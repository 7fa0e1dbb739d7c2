package com.bottlerocketstudios.vault.keys.storage;

/**
 * Where a SecretKeyWrapper keeps its wrapping key: in hardware (HSM/keystore) or in software.
 */
public enum KeyStorageType {
    HARDWARE, SOFTWARE
}
