/*
 * Contract for the limitations store; it declares no members.
 */
package com.allalio.goliazapp.activities.exercises.data

interface ILimitationsRepository {

}
