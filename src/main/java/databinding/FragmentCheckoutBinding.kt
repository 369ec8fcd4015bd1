/*
 * Gives app.databinding.CheckoutBinding a second name; both refer to one type.
 */
package databinding

typealias FragmentCheckoutBinding = app.databinding.CheckoutBinding
