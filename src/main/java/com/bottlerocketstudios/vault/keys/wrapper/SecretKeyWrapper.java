package com.bottlerocketstudios.vault.keys.wrapper;

import android.content.Context;

import com.bottlerocketstudios.vault.keys.storage.KeyStorageType;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * Wrapper for a secret symmetric key for operations not supported directly by the Android SDK
 * (e.g., symmetric key export).
 * Wrapping and unwrapping algorithms should ideally be implemented by a hardware security module (HSM).
 * If an HSM implementation is not available a full software implementation should be used as a fallback.
 * Note that when a fallback implementation is used, the security of the wrapped key is effectively
 * that of the transformation used by the unwrap method.
 */
public interface SecretKeyWrapper {
    /**
     * Factory for wrappers, each built from a Context. Creating one may throw
     * GeneralSecurityException, so callers must handle having no wrapper. Whatever a wrapper
     * wraps, the same implementation must later unwrap and clear, since the wrapped bytes are only
     * meaningful to it.
     */
    interface Provider {
        /**
         * Build a wrapper for creating a symmetric key.
         * @return Wrapper.
         */
        SecretKeyWrapper newInstance(Context context) throws GeneralSecurityException;
    }
    /**
     * Get the storage type used by the implementation.
     * @return The storage type.
     */
    KeyStorageType getKeyStorageType();

    /**
     * Unwrap a key.
     * @param wrapped Wrapped key.
     * @param wrappedKeyAlgorithm Algorithm provided when generating the symmetric key that is wrapped.
     * @return The symmetric key.
     */
    SecretKey unwrap(byte[] wrapped, String wrappedKeyAlgorithm) throws GeneralSecurityException, IOException;

    /**
     * Wrap a key.
     * @param key Symmetric key to wrap.
     * @return Wrapped key bytes.
     */
    byte[] wrap(SecretKey key) throws GeneralSecurityException, IOException;

    /**
     * Clear key management materials. This should clear the wrapping key and any related materials
     * required to unwrap the symmetric data encryption key.
     */
    void clearKey(final Context context) throws GeneralSecurityException, IOException;
}
