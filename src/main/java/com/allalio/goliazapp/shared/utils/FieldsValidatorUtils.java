/*
 * Null-tolerant checks for form fields: blank text and email syntax.
 */
package com.allalio.goliazapp.shared.utils;

import android.util.Patterns;

public class FieldsValidatorUtils {

    /**
     * Null, empty and blank fields count as empty.
     */
    public static boolean isFieldEmpty(String field) {
        return field == null || field.trim().isEmpty();
    }

    public static boolean isEmailInvalid(String email) {
        // Trims before matching, so surrounding spaces pass; null counts as invalid.
        return email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
