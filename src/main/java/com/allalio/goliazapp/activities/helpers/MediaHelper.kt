/*
 * Declares an empty class with no members or behaviour.
 */
package com.allalio.goliazapp.activities.helpers

class MediaHelper
