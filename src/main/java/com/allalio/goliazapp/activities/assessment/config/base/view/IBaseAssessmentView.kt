/*
 * Lets a presenter ask the screen to rebuild its options menu.
 */
package com.allalio.goliazapp.activities.assessment.config.base.view

interface IBaseAssessmentView {

   fun invalidateMenu()
}
