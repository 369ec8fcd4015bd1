/*
 * Tints an image with a color resource and, when highlighted, marks it selected and scales it to
 * 125%. Otherwise it clears the selection and resets the scale to 100%.
 */
package extensions

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

fun AppCompatImageView.loadIcon(context: Context, @ColorRes colorRes: Int, highlighted: Boolean = false) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
    isSelected = highlighted
    val scale = if (highlighted) 1.25f else 1f
    scaleX = scale
    scaleY = scale
}
