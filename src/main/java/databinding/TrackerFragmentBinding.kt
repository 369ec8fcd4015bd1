/*
 * Binds the tracker_fragment layout. inflate builds the tree through inflateLayout, and bind
 * resolves all twenty-seven views by id. These include a status image, a progress bar, two
 * recyclers, five step icons and the text views and containers for order number, store, payment
 * method, address, notes, pickup and delivery options and time. The step icons are typed as
 * AppCompatImageView, so the loadIcon extension can tint and highlight them.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R

/**
 * Holds direct references, so each view is looked up once when bound rather than on every access.
 * The references belong to this root view only.
 */
class TrackerFragmentBinding private constructor(
    root: View,
    @JvmField val ivStatus: ImageView,
    @JvmField val pbTrackerProgress: ProgressBar,
    @JvmField val tvOrderTitle: TextView,
    @JvmField val btnContinueBrowsing: Button,
    @JvmField val iProfile: TextView,
    @JvmField val lvMultiselectCategories: RecyclerView,
    @JvmField val iActiveOrderContainer: LinearLayout,
    @JvmField val ivStepStarted: AppCompatImageView,
    @JvmField val ivStepPreparation: AppCompatImageView,
    @JvmField val ivStepOven: AppCompatImageView,
    @JvmField val ivStepQuality: AppCompatImageView,
    @JvmField val ivStepDelivery: AppCompatImageView,
    @JvmField val iHeader: LinearLayout,
    @JvmField val tvOrderItems: TextView,
    @JvmField val ivArrow: ImageView,
    @JvmField val lvOrderItems: RecyclerView,
    @JvmField val tvFoodTotal: TextView,
    @JvmField val iOrderNoContainer: LinearLayout,
    @JvmField val tvOrderNo: TextView,
    @JvmField val iStoreContainer: LinearLayout,
    @JvmField val tvStore: TextView,
    @JvmField val tvPaymentMethod: TextView,
    @JvmField val tvAddress: TextView,
    @JvmField val tvNotes: TextView,
    @JvmField val tvPickupOption: TextView,
    @JvmField val tvDeliveryOption: TextView,
    @JvmField val tvDeliveryTime: TextView
) : PlainBinding(root) {

    companion object {
        /**
         * Passing false for attachToParent returns a detached root, leaving it to the caller to
         * add it to a parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TrackerFragmentBinding =
            inflateLayout(inflater, R.layout.tracker_fragment, parent, attachToParent, ::bind)

        /**
         * Arguments are positional and must follow the constructor's order. Adding a view means
         * adding a parameter and a lookup at the same position. Otherwise the code either fails to
         * compile on a type mismatch or, when two neighbouring views share a type, silently swaps
         * them.
         */
        @JvmStatic
        fun bind(root: View): TrackerFragmentBinding =
            TrackerFragmentBinding(
                root,
                root.findViewById(R.id.ivStatus),
                root.findViewById(R.id.pbTrackerProgress),
                root.findViewById(R.id.tvOrderTitle),
                root.findViewById(R.id.btnContinueBrowsing),
                root.findViewById(R.id.iProfile),
                root.findViewById(R.id.lvMultiselectCategories),
                root.findViewById(R.id.iActiveOrderContainer),
                root.findViewById(R.id.ivStepStarted),
                root.findViewById(R.id.ivStepPreparation),
                root.findViewById(R.id.ivStepOven),
                root.findViewById(R.id.ivStepQuality),
                root.findViewById(R.id.ivStepDelivery),
                root.findViewById(R.id.iHeader),
                root.findViewById(R.id.tvOrderItems),
                root.findViewById(R.id.ivArrow),
                root.findViewById(R.id.lvOrderItems),
                root.findViewById(R.id.tvFoodTotal),
                root.findViewById(R.id.iOrderNoContainer),
                root.findViewById(R.id.tvOrderNo),
                root.findViewById(R.id.iStoreContainer),
                root.findViewById(R.id.tvStore),
                root.findViewById(R.id.tvPaymentMethod),
                root.findViewById(R.id.tvAddress),
                root.findViewById(R.id.tvNotes),
                root.findViewById(R.id.tvPickupOption),
                root.findViewById(R.id.tvDeliveryOption),
                root.findViewById(R.id.tvDeliveryTime)
            )
    }
}
