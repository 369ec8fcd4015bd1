package databinding

/**
 * The checkout sheet's binding under the name CheckoutDialogFragment uses: one layout
 * (layout/fragment_checkout.xml) and one binding class, app.databinding.CheckoutBinding.
 */
typealias FragmentCheckoutBinding = app.databinding.CheckoutBinding
