/*
 * QuestionsItem holds one set of answered questions for an exercise, challenge or assessment and
 * derives from them the points, bonus, personal-best icon, display text and report request that
 * IActiv asks for. Category and questionType pick the branch: strength and superset assessments
 * and the weight category have their own rules, and other items are scored from the technical
 * question's answer through QuestionsHelper. getStringValue can overwrite doneValue, and
 * chosenValue, getRt and getBonusPoints read doneValue, so calling getStringValue first can change
 * their results. writeToParcel and CREATOR must keep the same field order.
 */
package com.allalio.goliazapp.questions.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.activities.exercises.helpers.PointsCalculator
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetPointsCalculator
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.feed.models.FeedPost
import com.allalio.goliazapp.questions.helper.QuestionsHelper
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.models.ImageSet
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.ceil
import kotlin.math.roundToInt

data class QuestionsItem(var id: Int = -1,
                         var secondaryId: Int = -1,
                         var questionName: String = "",
                         var doneValue: Int = 0,
                         var secondaryDoneValue: Int = 0,
                         var workoutPoints: Int = 0,
                         var doneTime: Int = 0,
                         var requestCode: Int = -1,
                         var type: Int = 0,
                         var category: Int = 0,
                         var points: Float = 0f,
                         var pb: Int = 0,
                         var typeName: String = "",
                         var singularTypeName: String = "",
                         var questionsDescription: String = "",
                         var photos: List<Photo> = listOf(),
                         var challengeImages: ImageSet? = null,
                         var questions: ArrayList<Question> = ArrayList(),
                         var points_per_rep: Double = 0.0,
                         var questionType: QuestionType = QuestionType.DEFAULT,
                         var ptActivityId: Int = -1) : Parcelable, IActiv {


    /**
     * Builds a fresh array on every access, with one {id, answer} object per reportable question.
     * Questions with an answer list send the matched answer's id, and other questions send their
     * raw answer. An empty questions list gives an empty array, which getRt then leaves out.
     */
    private val questionsReportJson: JSONArray
        get() {
            val array = JSONArray()
            if (questions.size > 0) {
                for (i in questions.indices) {
                    val question = questions[i]

                    if (question.answers.size > 0) {
                        // A question whose answer matches none of its answers is left out of the
                        // report.
                        val answer = question.getAnswerBy(question.answer)
                        if (answer != null) try {
                            array.put(JSONObject().put("id", question.id).put("answer", answer.id))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        try {
                            // No predefined answers here, so the stored answer value goes into the
                            // report as it is.
                            array.put(JSONObject().put("id", question.id).put("answer", question.answer))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            return array
        }

    /**
     * Does nothing while the list is empty, but on a non-empty list a pos outside its indices
     * throws IndexOutOfBoundsException.
     */
    fun updateQuestion(q: Question, pos: Int) {
        if (questions.size > 0) {
            questions[pos] = q
        }
    }

    override fun getActivityIdFromPT(): Int {
        return ptActivityId
    }

    /**
     * For the weight category SupersetPointsCalculator gives the whole bonus. Otherwise a bonus
     * needs both three moons and a non-zero PB icon, and it is then 15% of getPoints rounded, for
     * example 230 points times 0.15 is 34.5, which rounds to 35.
     */
    override fun getBonusPoints() : Int {

            // category 10 is a superset
            if (category == Exercise.CATEGORY_WEIGHT) {
                return SupersetPointsCalculator.getBonusPoints(doneValue, secondaryDoneValue, pb)
            }

            var bpoints = 0
            if (isThreeMoons) {
                val mult = if (pbIcon != 0) BONUS_MULTIPLIER else 0f
                bpoints = (getPoints() * mult).roundToInt()
            }

            return bpoints

        }

    override fun getChecked() : Boolean = false

    override fun getRt(context: Context): RT {
        var rt: RT
        // Reads the getter once, because each access builds a new array.
        val questionsReportJson = questionsReportJson

        // request code 82 also sends the challenge day
        if (requestCode == RT.CHALLENGE_REPORT) {
            rt = RT(context, requestCode).setParams("challenge", id, "challenge_day", secondaryId) as RT
        } else {
            rt = RT(context, requestCode).setParams("id", id) as RT
        }

        // A zero chosen value is not sent at all.
        val chosenValue = chosenValue
        if (chosenValue > 0)
            rt.addParams("chosen_value", chosenValue)

        // Only a negative doneTime is left out, so a time of 0 is still reported.
        if (doneTime > -1)
            rt.addParams("done_time", doneTime)

        if (questionsReportJson.length() > 0)
            rt.addParams("reports", questionsReportJson.toString())

        // Weight items send doneValue as the unbroken count, secondaryDoneValue as the weight and
        // secondaryId as the exercise; the workout id is added only outside superset assessments.
        if (category == Exercise.CATEGORY_WEIGHT) {
            rt.addParams("unbroken", doneValue)
            rt.addParams("weight", secondaryDoneValue)
            rt.addParams("exo", secondaryId)
            if (!isSupersetAssessment)
                rt.addParams("workout", id)
        }

        return rt
    }

    /**
     * Assessments and audio challenges never show the icon, the weight category asks
     * SupersetPointsCalculator, and every other item gets the drawable only when
     * QuestionsHelper.isPb agrees.
     */
    override fun getPbIcon() : Int {
            if (isStrengthAssessment || isSupersetAssessment || isAudioChallenge) {
                return 0
            }

            if (category == Exercise.CATEGORY_WEIGHT) {
                return SupersetPointsCalculator.getPbIcon(doneValue, secondaryDoneValue, pb)
            }

            return if (QuestionsHelper.isPb(questions, type, pb, doneTime, doneValue, category)) R.drawable.ic_pb_icon_32dp else 0
        }

    /**
     * The checks run in a fixed order: strength assessment, then superset assessment, then weight
     * category, then the technical question. An earlier match wins even when a later rule would
     * also apply.
     */
    override fun getPoints(): Int {

        val techQuestion = QuestionsHelper.getTechnicalQuestion(questions)
        if (isStrengthAssessment) {
            return PointsCalculator.getPointForExo(type, chosenValue, doneTime, points_per_rep).toInt()
        } else if (isSupersetAssessment) {
            return SupersetPointsCalculator.getSupersetAssessmentPoints()
        }

        if (category == Exercise.CATEGORY_WEIGHT) {
            return SupersetPointsCalculator.getSupersetPoints(doneValue)
        }
        if (techQuestion != null && techQuestion.hasAnswer()) {
            val sa = techQuestion.getAnswerBy(techQuestion.answer)
            if (sa != null) {
                // Traced: points 2.5 with 12 reps gives 30, a 20% penalty removes 6, and 24 then
                // becomes ceil(2.4) × 10 = 30. An answer with three moons skips the penalty, and
                // time items multiply by doneTime instead of reps.
                val timeOrReps = (if (type == TYPE_TIME) doneTime else QuestionsHelper.getDoneValue(questions)).toFloat()
                val computablePoints = points * timeOrReps
                val penaltyPoints = computablePoints * (if (sa.isThreeMoons) 0 else sa.penaltyPercentage) / 100
                val points = computablePoints - penaltyPoints
                // rounded up to the next multiple of 10
                return (ceil((points / 10).toDouble()) * 10).toInt()
            } else {
                // An answered technical question whose answer is not in its list falls back to
                // workoutPoints. A missing or unanswered technical question scores 0.
                return workoutPoints
            }
        } else {
            return 0
        }
    }

    /**
     * Uses doneValue when it is positive; otherwise the helper's value is used, and a negative
     * result is clamped to 0.
     */
    private val chosenValue: Int
        get() = if (doneValue > 0) doneValue else QuestionsHelper.getChosenValueByQuestion(questions, isStrengthAssessment).let { if (it > 0) it else 0 }

    /**
     * Time items always show formatted time first, whatever their category. Only the last branch
     * reads the count from the questions.
     */
    override fun getStringValue() : String = if (type == TYPE_TIME) {
            DateTimeUtils.getTimeFormatted(doneTime)
        } else if (isStrengthAssessment && type == TYPE_REPS) {
            chosenValue.toString() + " " + ActivityLabelHelper.getRepsLabel(chosenValue)
        } else if (isSupersetAssessment) {
            "$doneValue X $secondaryDoneValue ${ActivityLabelHelper.getKgsLabel(secondaryDoneValue)}"
        } else if (isAudioChallenge) {
            if (type == TYPE_REPS) {
                ActivityLabelHelper.getLabel(chosenValue, singularTypeName, typeName).let {
                    "$chosenValue $it"
                }
            } else {
                DateTimeUtils.getTimeFormatted(doneTime)
            }
        } else if (category == Exercise.CATEGORY_AUDIO) {
            "$doneValue $typeName"
        } else {
            if (category == Exercise.CATEGORY_WEIGHT) {
                "$secondaryDoneValue ${ActivityLabelHelper.getKgsLabel(secondaryDoneValue)}"
            } else {
                // This local doneValue hides the property, and the singular label is used only
                // when it is exactly 1. The property is overwritten unless the item is plain
                // strength, so later chosenValue and getRt calls see this count.
                val doneValue = QuestionsHelper.getDoneValue(questions)

                val typeName = if (doneValue == 1) singularTypeName else typeName
                if (!isStrength) {
                    this.doneValue = doneValue
                }
                if (isStrengthAssessment) {
                    this.doneValue = QuestionsHelper.getDoneValue(questions)
                }
                // Strength items put the label before the number, and all others put the number
                // first.
                if (isStrength) {
                    "$typeName ${this.doneValue}"
                } else {
                    "${this.doneValue} $typeName"
                }
            }
        }

    /**
     * Any item that is not one of the two assessments reports activity type 0.
     */
    override fun getActivityType() : Int {
            if (isStrengthAssessment) {
                return FeedPost.ACTIVITY_TYPE_STRENGTH_ASSESSMENT
            } else if (isSupersetAssessment) {
                return FeedPost.ACTIVITY_TYPE_SUPERSET_ASSESSMENT
            }
            return 0
        }

    override fun getTimeAgo(): Long {
        return 0
    }

    override fun getName() : String = questionName

    /**
     * Assessments and the weight category never count as three moons, which also keeps
     * getBonusPoints at 0 for them apart from the weight rule.
     */
    override fun isThreeMoons() : Boolean = if (activityType == FeedPost.ACTIVITY_TYPE_STRENGTH_ASSESSMENT) {
            false
        } else if (activityType == FeedPost.ACTIVITY_TYPE_SUPERSET_ASSESSMENT) {
        false
        } else if (category == Exercise.CATEGORY_WEIGHT) {
            false
        } else {
            QuestionsHelper.isThreeMoons(questions)
        }

    override fun showArrow(): Boolean {
        return false
    }

    val isStrength: Boolean
        get() = category == Exercise.CATEGORY_STRENGTH

    val isAudioChallenge: Boolean
        get() = category == Exercise.CATEGORY_AUDIO_CHALLENGE

    val isAudio: Boolean
        get() = category == Exercise.CATEGORY_AUDIO

    val isStrengthAssessment: Boolean
        get() = questionType == QuestionType.STRENGTH_ASSESSMENT


    val isSupersetAssessment: Boolean
        get() = questionType == QuestionType.SUPERSET_ASSESSMENT

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists are written as a count followed by each item, and challengeImages as a 0 or 1 flag
     * followed by the item when present. questionType is stored by its enum name.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(id)
        parcel.writeInt(secondaryId)
        parcel.writeString(questionName)
        parcel.writeInt(doneValue)
        parcel.writeInt(secondaryDoneValue)
        parcel.writeInt(workoutPoints)
        parcel.writeInt(doneTime)
        parcel.writeInt(requestCode)
        parcel.writeInt(type)
        parcel.writeInt(category)
        parcel.writeFloat(points)
        parcel.writeInt(pb)
        parcel.writeString(typeName)
        parcel.writeString(singularTypeName)
        parcel.writeString(questionsDescription)
        parcel.writeInt(photos.size)
        for(photo in photos){
            photo.writeToParcel(parcel,i)
        }
        if(challengeImages==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            challengeImages!!.writeToParcel(parcel,i)
        }
        parcel.writeInt(questions.size)
        for(question in questions){
            question.writeToParcel(parcel,i)
        }
        parcel.writeDouble(points_per_rep)
        parcel.writeString(questionType.name)
        parcel.writeInt(ptActivityId)
    }

    companion object {
        /**
         * type is compared with these values to choose between reps and time.
         */
        const val TYPE_REPS = 1
        const val TYPE_TIME = 2
        /**
         * Share of getPoints given as bonus in getBonusPoints.
         */
        private const val BONUS_MULTIPLIER = 0.15f

        @JvmField val CREATOR: Parcelable.Creator<QuestionsItem> = object : Parcelable.Creator<QuestionsItem> {
            override fun createFromParcel(parcel: Parcel): QuestionsItem {
                // Arguments are read in the constructor's parameter order, which matches the order
                // writeToParcel uses. QuestionType.valueOf throws IllegalArgumentException if the
                // stored name matches no constant.
                return QuestionsItem(parcel.readInt(),parcel.readInt(),parcel.readString()!!,parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readInt()
                        ,parcel.readFloat(),parcel.readInt(),parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,
                        ArrayList<Photo>().apply {
                            val size = parcel.readInt()
                            for(i in 0 until size){
                                add(Photo.CREATOR.createFromParcel(parcel))
                            }
                        },if(parcel.readInt()==0) null else ImageSet.CREATOR.createFromParcel(parcel),ArrayList<Question>().apply {
                    val size = parcel.readInt()
                    for(i in 0 until size){
                        add(Question.CREATOR.createFromParcel(parcel))
                    }
                },parcel.readDouble(),QuestionType.valueOf(parcel.readString()!!),parcel.readInt())
            }

            // Required by Parcelable.Creator; every slot starts as null.
            override fun newArray(size: Int): Array<QuestionsItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
