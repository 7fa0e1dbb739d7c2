/*
 * Builds a new list of the integers 1 to 200 in ascending order on each call.
 */
package com.allalio.goliazapp.activities.weights.supersets.helpers

class SupersetsFactory {

    companion object {
        fun generateWeightList(): ArrayList<Int> {
            val arrayList: ArrayList<Int> = java.util.ArrayList()
            // 0..199 is inclusive, so the loop adds 200 entries, each one more than its index.
            for (i in 0..199) {
                arrayList.add(i + 1)
            }
            return arrayList
        }
    }
}
