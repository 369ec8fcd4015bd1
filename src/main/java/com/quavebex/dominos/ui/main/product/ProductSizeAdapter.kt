/*
 * Renders a product's size options as image tiles and reports taps on available sizes as row
 * positions through selectionSubject. The selected position lives in a lazily created LiveData
 * that starts at 0. Each bind compares its own position with that value, so changing the value
 * shows no effect until the rows are bound again. Each tile loads its remote image, and a bundled
 * drawable chosen by size name serves as the fallback.
 */
package com.quavebex.dominos.ui.main.product

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BindingListAdapter
import base.BindingListAdapter.BindingViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Size
import app.databinding.SizeItemBinding
import app.pricing.setThrottledClickListener
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Adapter for the product customization size picker.
 *
 * Responsibilities:
 * - render size options and current selection state
 * - disable the views of the currently selected size
 * - emit selected size position
 */
class ProductSizeAdapter : BindingListAdapter() {
    /**
     * Emits adapter positions rather than Size objects, so subscribers look the size up in the
     * list by index.
     */
    private val selectionSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Created on first access with 0, so the first row counts as selected until another index is
     * posted.
     */
    private val selectedIndexLiveData: MutableLiveData<Int> by lazy { createSelectedIndex() }

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return SizeViewHolder(
            SizeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    inner class SizeViewHolder(binding: SizeItemBinding) :
        BindingViewHolder(binding) {
        /**
         * Captured once per holder, so a reused view can restore the theme's colors after showing
         * an unavailable size in black.
         */
        private val defaultTextColors = binding.sizeName.textColors

        // Fallback drawable when the size has no image url or it could not be loaded
        private fun getSizeImageFromString(size: String?): Int? {
            // Matches raw size strings exactly; "Brooklyn" and "Jumbo" share one drawable, and any
            // other value or null gives no fallback.
            return when (size) {
                "Large" -> R.drawable.img_large_pressed
                "Medium" -> R.drawable.img_medium_pressed
                "Brooklyn", "Jumbo" -> R.drawable.img_jumbo_pressed
                else -> null
            }
        }

        override fun bind(item: Any?, position: Int) {
            bindSize(item as Size?, position)
        }

        fun bindSize(size: Size?, position: Int) {
            val b = binding as SizeItemBinding

            val overlayView = b.overlayView
            overlayView.visibility = if (size?.isAvailable == false) View.VISIBLE else View.GONE

            val sizeImageView = b.sizeImage

            var isImageSet = false
            val imageUrl = size?.imageUrl
            // The bundled drawable is used when there is no URL, and as the error drawable when the
            // download fails.
            if (imageUrl != null) {
                // Glide's into returns the request target, so isImageSet becomes true whenever a
                // URL exists, and the bundled drawable then appears only as the error drawable.
                isImageSet = Glide.with(sizeImageView.context)
                    .load(imageUrl)
                    .error(getSizeImageFromString(size?.size)?.let(sizeImageView.context::getDrawable))
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(sizeImageView) != null
            }
            // With no URL, the bundled drawable is set directly; an unknown size name leaves
            // whatever image the recycled view already had.
            if (!isImageSet) {
                getSizeImageFromString(size?.size)?.let { sizeImageView.setImageResource(it) }
            }
            // For example, with a selected index of 2, row 2 has its image, container and text
            // disabled, and every other row is enabled.
            sizeImageView.isEnabled = getSelectedIndex().value != position
            // The grey tint is applied first on every bind, so a reused view drops the black tint
            // left by an unavailable size.
            sizeImageView.setColorFilter(
                PorterDuffColorFilter(
                    sizeImageView.context.resources.getColor(R.color.default_bg_grey, null),
                    PorterDuff.Mode.SRC_ATOP
                )
            )
            if (size?.isAvailable == false) {
                sizeImageView.setColorFilter(
                    PorterDuffColorFilter(
                        sizeImageView.context.resources.getColor(R.color.black, null),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
            }

            b.sizeContainer.isEnabled = getSelectedIndex().value != position

            val textView = b.sizeName
            textView.text = size?.sizeName
            textView.isEnabled = getSelectedIndex().value != position
            if (size?.isAvailable == false) {
                textView.setTextColor(textView.context.resources.getColor(R.color.black, null))
            } else {
                textView.setTextColor(defaultTextColors)
            }
            itemView.setThrottledClickListener { emitSelectionIfAvailable(size, position) }
        }

        /**
         * Taps on unavailable or null sizes are dropped, so the subscriber never receives their
         * positions.
         */
        private fun emitSelectionIfAvailable(size: Size?, position: Int) {
            if (size?.isAvailable == true) {
                selectionSubject.onNext(position)
            }
        }
    }

    /**
     * A read-only view of the same LiveData that getSelectedIndexData exposes for writing.
     */
    fun getSelectedIndex(): LiveData<Int> {
        return getSelectedIndexData()
    }

    fun getSelectionSubject(): PublishSubject<Int> {
        return selectionSubject
    }

    fun getSelectedIndexData(): MutableLiveData<Int> {
        return selectedIndexLiveData
    }

    private fun createSelectedIndex(): MutableLiveData<Int> {
        return MutableLiveData(0)
    }
}
