/*
 * Lists the menu's combos and shows a combo's details in a dialog. The list comes from
 * PriceDisplay.flattenCombo over the controller's menu. A dialog opens when a row is tapped, when
 * MenuController emits a combo request while the view exists, or on resume when the controller
 * still holds a pending combo. Showing a combo clears the pending one, so a later resume does not
 * open it again. The request subscription lives from onViewCreated until onDestroyView.
 */
package com.quavebex.dominos.ui.main.menu.combos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pricing.PriceDisplay
import app.pricing.setThrottledClickListener
import com.bumptech.glide.Glide
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Combo
import databinding.MenuProductItemBinding
import io.reactivex.rxjava3.disposables.Disposable
import managers.MenuController
import org.koin.android.ext.android.inject

class CombosFragment : Fragment() {

    private val menuController: MenuController by inject()
    private var comboRequests: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.menu_combos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.combosRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CombosAdapter(PriceDisplay.flattenCombo(menuController.menu.combos))
        }
        comboRequests = menuController.comboRequests().subscribe { showCombo(it) }
    }

    override fun onResume() {
        super.onResume()
        // Picks up a combo that was requested while this fragment was not visible.
        menuController.takePendingCombo()?.let { showCombo(it) }
    }

    override fun onDestroyView() {
        // Ends the request subscription together with the view, so no dialog is built for a
        // destroyed view.
        comboRequests?.dispose()
        super.onDestroyView()
    }

    private fun showCombo(combo: Combo) {
        // Clears the pending combo before the isAdded check, so a combo that arrives while the
        // fragment is detached is dropped rather than kept.
        menuController.takePendingCombo()
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setTitle(combo.title)
            .setMessage(listOfNotNull(combo.description, combo.price, combo.terms).joinToString("\n\n"))
            .setPositiveButton(R.string.menu_combo_close, null)
            .show()
    }

    private inner class CombosAdapter(private val combos: List<Combo>) :
        RecyclerView.Adapter<CombosAdapter.ComboViewHolder>() {

        override fun getItemCount(): Int = combos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComboViewHolder =
            ComboViewHolder(MenuProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ComboViewHolder, position: Int) {
            val combo = combos[position]
            holder.binding.productName.text = combo.title
            holder.binding.productDescription.text = combo.description
            // Falls back to the promo text when the combo has no price.
            holder.binding.productPrice.text = combo.price ?: combo.promo
            Glide.with(holder.binding.productImage).load(combo.imageUrl).into(holder.binding.productImage)
            // The throttled listener keeps rapid taps from opening several dialogs.
            holder.binding.root.setThrottledClickListener { showCombo(combo) }
        }

        inner class ComboViewHolder(val binding: MenuProductItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
