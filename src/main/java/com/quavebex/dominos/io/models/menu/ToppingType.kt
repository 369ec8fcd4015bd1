/*
 * Maps topping type keys to display string resources.
 */
package com.quavebex.dominos.io.models.menu

import androidx.annotation.StringRes
import com.quavebex.dominos.R

enum class ToppingType(val key: String, @StringRes val label: Int) {
    SAUCE("sauce", R.string.topping_type_sauce),
    CHEESE("cheese", R.string.topping_type_cheese),
    MEAT("meat", R.string.topping_type_meat),
    VEGETABLE("vegetable", R.string.topping_type_vegetable);

    companion object {
        /**
         * Matches the key ignoring case, so "Meat" finds MEAT, and a null or unknown type gives
         * null.
         */
        fun findGroupType(type: String?): ToppingType? =
            entries.firstOrNull { it.key.equals(type, ignoreCase = true) }
    }
}
