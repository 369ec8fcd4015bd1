/*
 * Maps layout ids to binding objects for the data binding runtime, and only knows the base
 * activity layout.
 */
package androidx.databinding

import android.view.View
import app.databinding.ActivityBaseBinding
import com.quavebex.dominos.R

class DataBinderMapperImpl : DataBinderMapper() {

    /**
     * Any layout other than activity_base gives null.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_base -> ActivityBaseBinding.bind(view)
            else -> null
        }

    /**
     * Handles only a single root view; an empty array or one with several views gives null.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? =
        views.singleOrNull()?.let { getDataBinder(component, it, layoutId) }

    /**
     * Always 0, so no layout is resolved from a tag.
     */
    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

interface DataBindingComponent
