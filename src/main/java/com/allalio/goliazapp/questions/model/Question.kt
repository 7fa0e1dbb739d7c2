/*
 * Models one question, loaded from JSON through Gson annotations and passed between screens as a
 * Parcelable. Every constructor parameter has a default, so Question() yields an empty question
 * with id -1 that callers fill in. writeToParcel and CREATOR must list the fields in the same
 * order, with the answers list embedded as a count followed by each Answer's own fields. The
 * answer field holds the chosen option's text, which getAnswerBy matches against the answers list.
 */
package com.allalio.goliazapp.questions.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Question (
    @SerializedName("question_type_label") var questionTypeLabel:String ="",
    var description:String="",
    @SerializedName("question_type") var type:Int = 0,
    @SerializedName("question_value") var value:Int = 0,
    @SerializedName("question_value_min") var valueMin:Int = 0,
    @SerializedName("question_value_step") var valueStep:Int = 0,
    @SerializedName("has_pb") var hasPb:Boolean = false,
    var question:String="",
    var id: Int  = -1,
    var answers:ArrayList<Answer> = ArrayList(),
    @SerializedName("is_technical")
    var isTechnical:Boolean = false,
    @SerializedName("use_for_post_value")
    var useForPostValue:Boolean = false,
    var answer:String = "", // the answer selected.
    var order:Int = 0) : Parcelable {

    companion object {
        const val TYPE_INTEGER = 1
        const val TYPE_TIME = 2
        const val TYPE_TEXT = 3
        const val TYPE_SELECTION = 4
        const val TYPE_SELECTION_2 = 5
        const val TYPE_SELECTION_3 = 6

        @JvmField val CREATOR = object : Parcelable.Creator<Question> {
            override fun createFromParcel(source: Parcel): Question = Question(
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readString(),
                source.readInt(),
                ArrayList<Answer>().apply { val size = source.readInt(); repeat(size) { add(Answer.CREATOR.createFromParcel(source)) } },
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString(),
                source.readInt()
            )

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Scans the list in order and returns the first answer whose text equals selectedAnswer
     * exactly (case-sensitive), or null when none matches or the list is empty.
     */
    fun getAnswerBy(selectedAnswer:String):Answer?{
        for(answer in answers){
            if(answer.answer.equals(selectedAnswer)) return answer
        }
        return null
    }

    /**
     * An empty string counts as unanswered, and that is the default.
     */
    fun hasAnswer():Boolean{
        return answer.isNotEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionTypeLabel)
        dest.writeString(this.description)
        dest.writeInt(this.type)
        dest.writeInt(this.value)
        dest.writeInt(this.valueMin)
        dest.writeInt(this.valueStep)
        dest.writeInt(if (this.hasPb) 1 else 0)
        dest.writeString(this.question)
        dest.writeInt(this.id)
        dest.writeInt(answers.size)
        this.answers.forEach{it.writeToParcel(dest, flags)}
        dest.writeInt(if (this.isTechnical) 1 else 0)
        dest.writeInt(if (this.useForPostValue) 1 else 0)
        dest.writeString(this.answer)
        dest.writeInt(this.order)
    }
}
