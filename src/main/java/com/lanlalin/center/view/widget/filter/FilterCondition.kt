/*
 * Holds filter options as a key-to-value map plus parallel keys and values lists that fix the
 * display order. Factory methods build gender, language and game conditions, optionally putting an
 * ALL_KEY entry first.
 */
package com.lanlalin.center.view.widget.filter

import com.lanlalin.common.utils.CommonHelper

import java.io.Serializable

data class FilterCondition(val map: MutableMap<String, String>) :
    Serializable {
    /**
     * Snapshots of the map taken at construction; only insert keeps them in step with the map
     * afterwards.
     */
    var keys: MutableList<String> = map.keys.toMutableList()
    var values: MutableList<String> = map.values.toMutableList()

    private fun insert(index: Int, key: String, value: String) {
        map[key] = value
        keys.add(index, key)
        values.add(index, value)
    }

    companion object {
        val ALL_KEY: String = ""

        /**
         * The LinkedHashMap keeps male before female, and each key equals its label.
         */
        fun createGenderCondition(maleString: String, femaleString: String): FilterCondition {
            val map = LinkedHashMap<String, String>()
            map[maleString] = maleString
            map[femaleString] = femaleString

            return FilterCondition(map)
        }

        fun createLanguageCondition(
            map: MutableMap<String, String>,
            allLanguageStr: String
        ): FilterCondition {
            val userLanguage = CommonHelper.getUserLanguage()
            // Example: a map with keys en and es and user language es leaves keys [en]. es is then
            // inserted at 0, giving [es, en], and the all entry gives [all, es, en].
            val removeValue = map.remove(userLanguage)

            val condition = FilterCondition(map)

            // The user's own language is moved to the front
            removeValue?.let {
                condition.insert(0, userLanguage!!, it)
            }
            if (allLanguageStr.isNotEmpty()) {
                condition.insert(0, ALL_KEY, allLanguageStr)
            }
            return condition
        }

        fun createGameCondition(
            map: MutableMap<String, String>,
            allGamesStr: String
        ): FilterCondition {
            val condition = FilterCondition(map)
            if (allGamesStr.isNotEmpty()) {
                condition.insert(0, ALL_KEY, allGamesStr)
            }
            return condition
        }
    }
}
