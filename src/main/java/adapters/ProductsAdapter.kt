/*
 * Shows menu products with name, description, price and an image loaded by Glide. A tap either
 * asks for a store to be chosen, when MenuController says one is needed, or emits the product on
 * productClicks. Both outcomes go out through subjects that live as long as the adapter.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pricing.setThrottledClickListener
import com.bumptech.glide.Glide
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Product
import databinding.MenuProductItemBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import managers.MenuController
import routing.ActivityRouter

class ProductsAdapter(
    private val menuController: MenuController,
    val navigator: ActivityRouter?
) : RecyclerView.Adapter<ProductsAdapter.ProductViewHolder>() {

    private val items = mutableListOf<Product>()
    private val clickSubject = PublishSubject.create<Product>()
    private val storeSelectionSubject = PublishSubject.create<Boolean>()

    fun productClicks(): Observable<Product> = clickSubject

    fun storeSelectionRequests(): Observable<Boolean> = storeSelectionSubject

    fun updateItems(products: List<Product>) {
        items.clear()
        items.addAll(products)
        notifyDataSetChanged()
    }

    fun getItems(): List<Product> = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(MenuProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Inner so the click listener can reach menuController and the adapter's subjects.
     */
    inner class ProductViewHolder(private val binding: MenuProductItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(product: Product) {
            binding.productName.text = product.name
            binding.productDescription.text = product.description
            binding.productPrice.text = displayPrice(product)
            // Shows the placeholder drawable while the image loads or when imageUrl gives nothing.
            Glide.with(binding.productImage)
                .load(product.imageUrl)
                .placeholder(R.drawable.placeholder_pizza)
                .into(binding.productImage)
            // The store check runs at click time, so a store chosen after binding takes effect
            // without rebinding.
            binding.root.setThrottledClickListener {
                if (menuController.requiresStoreSelection()) {
                    storeSelectionSubject.onNext(true)
                } else {
                    clickSubject.onNext(product)
                }
            }
        }
    }

    /**
     * Prefers the default spec, else the first spec, and uses the product price when that chosen
     * spec has no price or there are no specs. Example: specs [A price 5, B default price 7] give
     * 7; if B's price is null, the product's own price is used, not A's.
     */
    private fun displayPrice(product: Product): String? =
        (product.specs?.firstOrNull { it?.isDefault == true } ?: product.specs?.firstOrNull())?.price
            ?: product.price
}
