/*
 * The seeded data of the store backend stand-in (StoreBackend): two stores in Malta, one customer,
 * a small menu (JSON in the app's own Gson names, parsed into the app's Menu), coupons, consents
 * and side-menu pages. Everything the stand-in answers is computed from this and the requests.
 */
package stubs.backend

import com.quavebex.dominos.io.models.address.stores.Store
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.profile.EveryPayCard
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.models.profile.ProfileDetail

class Shop(val store: Store, val radiusKm: Double, val attention: String)

class Deal(
    val code: String, val title: String, val amount: Double = 0.0, val percent: Int = 0, val minimum: Double = 0.0,
    val membersOnly: Boolean = false, val specId: String? = null, val price: Double = 0.0,
)

class Account(val profile: ProfileDetail, var password: String, var verifyToken: String?) {
    val invoices = mutableListOf<Invoice>()
    val cards = mutableListOf<EveryPayCard>()
}

object Seed {
    const val EMAIL = "maria@example.com"
    const val PASSWORD = "pizza1234"
    const val DELIVERY_FEE = 2.0
    const val MUST_CALL_ABOVE = 150.0
    val MINIMUM = mapOf("carryout" to 6.0, "delivery" to 12.0)

    fun shops() = listOf(
        Shop(Store("s1", "Sliema", "Tower Road 45, Sliema", "+356 2134 0001", 35.9120, 14.5020), 3.0,
            "Free garlic dip with every large pizza today"),
        Shop(Store("s2", "Valletta", "Republic Street 120, Valletta", "+356 2124 0002", 35.8975, 14.5125, delivery = false), 0.0, ""),
    )

    fun accounts() = mutableListOf(
        Account(ProfileDetail("cust-1", EMAIL, "Maria", "Borg", "791234560", "+356", "14/05/1990",
            arrayListOf(ProfileAddress("addr-1", "Home", "Tower Road", "12", "Sliema", "Sliema", "SLM 1605", "2", "Borg",
                null, "791234560", "+356", 35.91262, 14.50412, 1, "s1")),
            hashMapOf("terms" to true, "privacy" to true, "marketing" to false)), PASSWORD, "verify-maria").apply {
            invoices += Invoice("inv-1", "Borg Trading Ltd", "123456789", "Sliema", "Tower Road 12, Sliema")
            cards += EveryPayCard("card-1", "everypay-card-4242-seed", "VISA", "4242", "12", "2030")
        },
    )

    val DEALS = listOf(
        Deal("SAVE5", "5.00 off orders of 20.00 or more", amount = 5.0, minimum = 20.0),
        Deal("MEMBER10", "10% off for members", percent = 10, membersOnly = true),
        Deal("BROWNIE2", "A chocolate brownie for 2.00", specId = "brownie-1", price = 2.0),
    )

    private val terms = Consent("terms", "I accept the terms and conditions", "Read them in the side menu.", true)
    private val marketing = Consent("marketing", "Send me offers", "Deals by e-mail and SMS.", false,
        "You will no longer receive our offers. Continue?")

    val CONSENTS = mapOf(
        "checkout" to ("Before you order" to listOf(terms, marketing)),
        "loyalty" to ("Join the club" to listOf(Consent("privacy_more", "I accept the loyalty programme's privacy terms",
            "Needed to collect points.", true), marketing)),
        "profile" to ("Your choices" to listOf(marketing, Consent("newsletter", "Monthly newsletter", null, false))),
        "signup" to ("Sign up" to listOf(terms, Consent("privacy", "I accept the privacy policy", null, true))),
    )

    val PAGES = mapOf(
        "legal_notice" to ("Legal notice" to "<p>Example Pizza Ltd, Tower Road 45, Sliema, Malta.</p>"),
        "data_privacy" to ("Data privacy" to "<p>We keep your orders and profile to serve you.</p>"),
        "t_c" to ("Terms and conditions" to "<p>Prices include VAT. Delivery within the store's area.</p>"),
        "loyalty_terms" to ("Loyalty terms" to "<p>One point per euro spent; points expire after a year.</p>"),
    )

    const val MENU = """{
"categories":[
 {"id":"pizzas","name":"Pizzas","pizza":true,"has_my_pizza":true,
  "filters":[{"id":"spicy","name":"Spicy"},{"id":"veggie","name":"Vegetarian"}],
  "products":[
   {"id":"margherita","name":"Margherita","description":"Tomato sauce and mozzarella","price":"8.50","customizable":true,
    "half_and_half":true,"group_id":"classics","order":2,"filters":["veggie"],
    "specs":[{"id":"marg-26c","pansize_id":"26c","price":"8.50","topping_price":"1.00","default":true},
     {"id":"marg-26t","pansize_id":"26t","price":"8.50","topping_price":"1.00"},
     {"id":"marg-33c","pansize_id":"33c","price":"11.50","topping_price":"1.50"},
     {"id":"marg-33t","pansize_id":"33t","price":"11.50","topping_price":"1.50"}],
    "toppings":[{"id":"tomato","name":"Tomato sauce","type":"sauce","quantity":"1"},
     {"id":"mozzarella","name":"Mozzarella","type":"cheese","quantity":"1"}]},
   {"id":"pepperoni","name":"Pepperoni","description":"Pepperoni, mozzarella, tomato sauce","price":"9.90","customizable":true,
    "half_and_half":true,"group_id":"classics","order":1,"filters":["spicy"],
    "specs":[{"id":"pep-26c","pansize_id":"26c","price":"9.90","topping_price":"1.00","default":true},
     {"id":"pep-26t","pansize_id":"26t","price":"9.90","topping_price":"1.00"},
     {"id":"pep-33c","pansize_id":"33c","price":"12.90","topping_price":"1.50"}],
    "toppings":[{"id":"tomato","name":"Tomato sauce","type":"sauce","quantity":"1"},
     {"id":"mozzarella","name":"Mozzarella","type":"cheese","quantity":"1"},
     {"id":"pepperoni","name":"Pepperoni","type":"meat","quantity":"1"}]},
   {"id":"my-pizza","name":"Make your own","description":"Pick every topping","price":"7.00","customizable":true,"my_pizza":true,
    "specs":[{"id":"my-26c","pansize_id":"26c","price":"7.00","topping_price":"1.00","default":true},
     {"id":"my-33c","pansize_id":"33c","price":"9.50","topping_price":"1.50"}],
    "toppings":[{"id":"tomato","name":"Tomato sauce","type":"sauce","quantity":"1"}]},
   {"id":"chefs-special","name":"Chef's special","description":"Ask the store","price":"10.90","group_id":"offers","order":3,
    "specs":[{"id":"chef-26c","pansize_id":"26c","price":"10.90","topping_price":"1.00","default":true}]}]},
 {"id":"sides","name":"Sides & desserts",
  "products":[
   {"id":"garlic-bread","name":"Garlic bread","price":"3.50","group_id":"classics","specs":[{"id":"garlic-1","price":"3.50","default":true}]},
   {"id":"cheesy-bread","name":"Cheesy garlic bread","price":"4.50","specs":[{"id":"cheesy-1","price":"4.50","default":true}]},
   {"id":"wings","name":"Chicken wings","price":"5.90","group_id":"offers","specs":[{"id":"wings-6","price":"5.90","default":true}]},
   {"id":"brownie","name":"Chocolate brownie","price":"3.90","specs":[{"id":"brownie-1","price":"3.90","default":true}]},
   {"id":"cola","name":"Cola 0.5 l","price":"2.00","specs":[{"id":"cola-1","price":"2.00","default":true}]},
   {"id":"staff-meal","name":"Staff meal","price":"1.00","group_id":"staff","specs":[{"id":"staff-1","price":"1.00","default":true}]}]},
 {"id":"vegan","name":"Vegan","vegan":true,
  "products":[
   {"id":"vegan-garden","name":"Vegan garden","price":"10.50","order":2,"filters":["veggie"],
    "specs":[{"id":"vgarden-26c","pansize_id":"26c","price":"10.50","topping_price":"1.00","default":true}]},
   {"id":"vegan-inferno","name":"Vegan inferno","price":"10.90","order":1,"filters":["spicy"],
    "specs":[{"id":"vinferno-26c","pansize_id":"26c","price":"10.90","topping_price":"1.00","default":true}]}]}],
"combos":{"title":"Deals","combos":[
  {"id":"duo","group_id":"for-two","title":"Pizza duo","description":"Two medium classic pizzas","terms":"Classics only","promo":"Save 3.00","price":"16.00"},
  {"id":"party","title":"Party box","description":"Two large pizzas, wings and a cola","price":"29.90"}],
 "groups":[{"id":"for-two","name":"For two","description":"Deals for two"}]},
"groups":[{"id":"offers","name":"Offers"},{"id":"classics","name":"Classics"},{"id":"staff","name":"Staff","visible":false}],
"filter":{"title":"Filters"},
"half":{"enabled":true,"title":"Half & half","description":"Two pizzas in one"},
"upsell":{"enabled":true,"max_offers":1,"data":{"swaps":[{"id":"cheesy-swap","product_id":"garlic-bread",
 "target_product_id":"cheesy-bread","title":"Make it cheesy?","description":"Cheesy garlic bread for 1.00 more","price":"4.50"}]}},
"suggestions":["brownie","cola"],
"donation":{"id":"charity","title":"Round up for charity","description":"All of it goes to the food bank",
 "options":[{"id":"give-050","title":"0.50","amount":"0.50"},{"id":"give-100","title":"1.00","amount":"1.00"}]},
"tips":{"enabled":false},
"rules":{"allow_change":true,"half_more_expensive":true,"my_pizza":1,"payment_gateway":"EVERYPAY",
 "payment_methods":{"cash":true,"credit_card":true,"mobile_pos":true},
 "availablePayments":{"delivery":["cash","everypay"],"carryout":["cash","pos","everypay"]}},
"pansizes":{"sizes":[{"size":"26","size_name":"Medium 26 cm","available":true},{"size":"33","size_name":"Large 33 cm","available":true}],
 "pans":[{"pan":"CLASSIC26","pan_name":"Classic"},{"pan":"THIN26","pan_name":"Thin"},{"pan":"CLASSIC33","pan_name":"Classic"},{"pan":"THIN33","pan_name":"Thin"}],
 "combined":[{"pansize_id":"26c","size":"26","pan":"CLASSIC26","available":true},{"pansize_id":"26t","size":"26","pan":"THIN26","available":true},
  {"pansize_id":"33c","size":"33","pan":"CLASSIC33","available":true},{"pansize_id":"33t","size":"33","pan":"THIN33","available":true}]},
"toppings":[{"id":"tomato","name":"Tomato sauce","type":"sauce","price":"0"},{"id":"bbq","name":"BBQ sauce","type":"sauce","price":"0.80"},
 {"id":"mozzarella","name":"Mozzarella","type":"cheese","price":"1.00"},{"id":"pepperoni","name":"Pepperoni","type":"meat","price":"1.00"},
 {"id":"ham","name":"Ham","type":"meat","price":"1.00"},{"id":"mushrooms","name":"Mushrooms","type":"vegetable","price":"1.00"},
 {"id":"peppers","name":"Green peppers","type":"vegetable","price":"1.00"}],
"toppings_groups":[{"name":"Sauce","type":"sauce","quantities":[{"quantity":"1","title":"Normal"}]},
 {"name":"Cheese","type":"cheese","quantities":[{"quantity":"1","title":"Normal"},{"quantity":"2","title":"Extra"}]},
 {"name":"Meat","type":"meat","quantities":[{"quantity":"1","title":"Normal"},{"quantity":"2","title":"Extra"}]},
 {"name":"Vegetables","type":"vegetable","quantities":[{"quantity":"1","title":"Normal"},{"quantity":"2","title":"Extra"}]}]
}"""
}
