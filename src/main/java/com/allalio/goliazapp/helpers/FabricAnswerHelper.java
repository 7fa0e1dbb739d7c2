/*
 * Declares an empty public helper class that has no fields or methods.
 */
package com.allalio.goliazapp.helpers;

public class FabricAnswerHelper {
}
