/*
 * Loads a URL into an ImageView with Glide, caching both source and transformed images on disk.
 */
package images

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageLoader {

    fun load(view: ImageView, url: String?, placeholder: Int = 0) {
        // A blank URL skips Glide and shows the placeholder, or clears the view when placeholder
        // is 0, meaning none.
        if (url.isNullOrBlank()) {
            if (placeholder != 0) view.setImageResource(placeholder) else view.setImageDrawable(null)
            return
        }
        var request = Glide.with(view).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder)
        request.into(view)
    }
}
