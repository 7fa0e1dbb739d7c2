/*
 * Opens VideoActivity from the held context, using the intent built by
 * VideoActivity.getStartingIntent.
 */
package com.allalio.goliazapp.video.helpers

import android.content.Context
import com.allalio.goliazapp.video.VideoActivity

class VideoRouter(var context: Context) : IVideoRouterHelper {

    override fun navigateToVideoActivity(id: Int, resource: String?, type: Int) {
        context.startActivity(VideoActivity.getStartingIntent(context, id, resource, type))
    }

}
