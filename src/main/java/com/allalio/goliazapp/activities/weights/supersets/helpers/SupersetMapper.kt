/*
 * Turns weight workouts and weight exercises into BaseItem rows for lists. Workouts go through the
 * instance methods, which need the held context to build a rank label. Exercises go through the
 * companion, which needs no context. Without a subscription, exercises are split into free and
 * paid groups, each sorted with getNameComparator, with getPremiumItem() placed between them. With
 * a subscription, they form one sorted list with no premium item.
 */
package com.allalio.goliazapp.activities.weights.supersets.helpers

import android.content.Context
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightWorkout
import com.allalio.goliazapp.premium.premiumlist.mapper.BaseItemMapper
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem
import java.util.LinkedList

class SupersetMapper(var context: Context) : BaseItemMapper() {
    /**
     * Maps each workout in input order, then sorts by title with String.compareTo. That order is
     * case-sensitive, so "Zed" sorts before "arm". An empty input gives an empty list.
     */
    fun mapAllWeightWorkoutToBaseItem(weightWorkouts: java.util.ArrayList<WeightWorkout>): LinkedList<BaseItem> {

        val allItems: LinkedList<BaseItem> = LinkedList()

        for (workout in weightWorkouts) {
            allItems.add(mapWeightWorkoutToBaseItem(workout))
        }

        allItems.sortWith(Comparator{ baseItem1, baseItem2 -> baseItem1.title.compareTo(baseItem2.title) })
        return allItems
    }

    /**
     * The rank label comes from the workout type through the held context, and the subtitle is the
     * workout's reps text.
     */
    fun mapWeightWorkoutToBaseItem(weightWorkout: WeightWorkout): BaseItem {
        return BaseItem(
            weightWorkout.id.toLong(),
            false, weightWorkout.isFree, false, false,
            weightWorkout.name,
            6,
            subtitle = weightWorkout.getRepsStringFromList(),
            rankLabel = WeightWorkout.getWorkoutLabel(context, weightWorkout.type_workout)
        )
    }

    companion object {

        /**
         * A null exercise name becomes an empty title, so the item always has a title string for
         * the comparators.
         */
        private fun weightToBaseItem(exo: WeightExo): BaseItem {
            val item = BaseItem()
            item.id = exo.exoId.toLong()
            item.type = 0
            item.isFree = exo.isFree
            item.isNew = false
            item.title = exo.name ?: ""
            return item
        }

        /**
         * Wraps the exercise with four zero Int arguments and a default-constructed WeightWorkout.
         */
        fun mapWeightExoToSupersetExo(exo: WeightExo): SupersetExo {
            return SupersetExo(exo, 0, 0, 0, 0, WeightWorkout());
        }

        fun mapWeightsToItem(hasSubscription: Boolean, exos: java.util.ArrayList<WeightExo>):  LinkedList<BaseItem> {
            val allItems: LinkedList<BaseItem> = LinkedList()
            allItems.sortWith(Comparator{ baseItem1, baseItem2 -> baseItem1.title.compareTo(baseItem2.title) })

            // Example: three exercises, two free and one paid, give four items: the two free ones,
            // the premium item, then the paid one. The premium item is added even when either
            // group is empty.
            if (!hasSubscription) {

                val freeItems: ArrayList<BaseItem> = ArrayList()
                val paidItems: ArrayList<BaseItem> = ArrayList()
                // see in which list the item can go
                for (i in exos.indices) {
                    val exo: WeightExo = exos[i]
                    val item = weightToBaseItem(exo)
                    if (exo.isFree) {
                        freeItems.add(item)
                    } else {
                        paidItems.add(item)
                    }
                }

                // sort and attach lists
                freeItems.sortWith(getNameComparator())
                paidItems.sortWith(getNameComparator())
                allItems.addAll(freeItems)
                allItems.add(getPremiumItem())
                allItems.addAll(paidItems)
            } else {

                // Here free and paid exercises are mixed, and one sort after the loop orders them
                // together.
                for (exo in exos) {
                    allItems.add(weightToBaseItem(exo))
                }

                allItems.sortWith(getNameComparator())
            }


            return allItems
        }

    }
}
