/*
 * Holds one selectable answer, with JSON keys mapped for Gson and Parcelable support so it can
 * travel inside a Question's parcel.
 */
package com.allalio.goliazapp.questions.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Answer(var answer:String,
             @SerializedName("has_pb") private val hasPb:Boolean,
             @SerializedName("is_three_moons") var isThreeMoons:Boolean,
             @SerializedName("penalty_percentage") var penaltyPercentage:Int,
             var id:Int, private val description:String):Parcelable{
  override fun describeContents(): Int {
    return 0
  }
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Field order here must match the read order in createFromParcel: answer, hasPb, isThreeMoons,
    // penaltyPercentage, id, description. Booleans are stored as 1 or 0.
    parcel.writeString(answer)
    parcel.writeInt(if(hasPb) 1 else 0)
    parcel.writeInt(if(isThreeMoons) 1 else 0)
    parcel.writeInt(penaltyPercentage)
    parcel.writeInt(id)
    parcel.writeString(description)
  }
  companion object CREATOR : Parcelable.Creator<Answer> {
    override fun createFromParcel(parcel: Parcel): Answer {
      // Any nonzero int reads back as true.
      return Answer(parcel.readString(),parcel.readInt()!=0,parcel.readInt()!=0,parcel.readInt(), parcel.readInt(), parcel.readString())
    }

    override fun newArray(size: Int): Array<Answer?> {
      return arrayOfNulls(size)
    }
  }
}
