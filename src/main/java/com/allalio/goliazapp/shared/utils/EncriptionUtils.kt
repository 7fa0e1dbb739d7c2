/*
 * Hashes a string with SHA-256 and returns the raw 32-byte digest.
 */
package com.allalio.goliazapp.shared.utils

import java.security.MessageDigest

class EncriptionUtils {
    companion object {
        const val SHA256_ALGORITHM = "SHA-256"
        fun hashSHA256(message: String): ByteArray {
            // toByteArray encodes as UTF-8, so equal text always gives the same digest.
            return MessageDigest.getInstance(SHA256_ALGORITHM).digest(message.toByteArray())
        }
    }
}
