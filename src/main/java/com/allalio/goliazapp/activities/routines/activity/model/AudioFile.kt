/*
 * Gives audio media its own type by passing the url and file straight to VideoFile.
 */
package com.allalio.goliazapp.activities.routines.activity.model

import com.allalio.goliazapp.video.model.VideoFile

import java.io.File

class AudioFile(url: String?, file: File?) : VideoFile(url, file)
