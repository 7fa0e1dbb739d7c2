/*
 * Holds a manually entered result: workout id, time, optional comment and photo.
 */
package com.allalio.goliazapp.activities.workout.models

class ManualRecord(wodId: Int, done_time: Int, comment: String?, photo: String?) {
    var workout: Int = wodId
    var pt_order: Int? = null
    var done_time: Int = done_time
    var comment: String? = comment
    var photo: String? = photo

}
