/*
 * Builds the intents that open the workout screen. It attaches the workout, the pace flag and the
 * beep flag under shared extra keys, which the receiving screen must read back under the same
 * names.
 */
package com.allalio.goliazapp.activities.workout

import android.content.Context
import android.content.Intent

import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivity
import com.allalio.goliazapp.activities.workout.models.Workout

/**
 * 类型：工具类。
 * 功能：
 *  1.定义全局变量供跳转WOD使用
 */

class WorkoutsConfig {

    companion object: IWorkoutsConfigCompanion {

        const val EXTRA_WORKOUT = "EXTRA_WORKOUT"
        /**
         * Carries the hasPace flag, so true means pace mode.
         */
        const val EXTRA_MODE = "EXTRA_MODE"
        const val EXTRA_BEEP = "EXTRA_BEEP"

        //节点_Workouts_逻辑0.Workouts初始化数据附带信息
        override fun getStartIntent(context: Context?, workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean): Intent {
            var intent = Intent(context, WorkoutActivity::class.java)
            intent.putExtra(EXTRA_WORKOUT, workout)
            intent.putExtra(EXTRA_MODE, hasPace)
            intent.putExtra(EXTRA_BEEP, isBeepEnabled)
            return intent
        }

        /**
         * Writes the same three extras onto the caller's intent and returns that same instance, so
         * any values already stored under these keys are overwritten.
         */
        override fun getIntentWithExtras(intent: Intent, workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean): Intent {
            intent.putExtra(EXTRA_WORKOUT, workout)
            intent.putExtra(EXTRA_MODE, hasPace)
            intent.putExtra(EXTRA_BEEP, isBeepEnabled)
            return intent
        }

    }

}
