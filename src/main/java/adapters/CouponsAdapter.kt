/*
 * Lists coupons in checkout, colouring the selected one and showing any error or warning under its
 * code. Taps are emitted as the Coupon through the base Clicks stream. The basket provider and
 * coupon helper are only held and handed back through getters.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.profile.Coupon
import helpers.BasketProvider
import helpers.CouponHelper
import io.reactivex.rxjava3.core.Observable

class CouponsAdapter(
    private val basketHolder: BasketProvider,
    private val couponStore: CouponHelper
) : CheckoutListAdapter<Coupon, CouponsAdapter.CouponViewHolder>() {

    private val couponClicks = Clicks<Coupon>()

    fun getBasketHolder(): BasketProvider = basketHolder

    fun getCouponStore(): CouponHelper = couponStore

    fun getCouponClicks(): Observable<Coupon> = couponClicks.stream()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder =
        CouponViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_coupon, parent, false))

    /**
     * Null entries are skipped without resetting the recycled row.
     */
    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val coupon = listItems[position] ?: return
        val context = holder.itemView.context
        // A missing _isSelected, or a null value inside it, counts as not selected.
        val selected = coupon._isSelected?.value == true
        // Skips null parts, so code "X" with no description shows just "X", and two present parts
        // show "X - Y".
        holder.code.text = listOfNotNull(coupon.code, coupon.description).joinToString(" - ")
        // An error takes precedence over a warning; with neither, the status view is hidden.
        val status = coupon.couponError ?: coupon.warning
        holder.status.isVisible = status != null
        holder.status.text = status.orEmpty()
        holder.status.setTextColor(ContextCompat.getColor(context, R.color.checkout_error))
        holder.code.setTextColor(
            ContextCompat.getColor(context, if (selected) R.color.checkout_selected else R.color.greyDark)
        )
        // A new listener is set on every bind so a recycled row emits its current coupon.
        holder.itemView.setOnClickListener { couponClicks.emit(coupon) }
    }

    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val code: TextView = view.findViewById(R.id.couponCode)
        val status: TextView = view.findViewById(R.id.couponStatus)
    }
}
