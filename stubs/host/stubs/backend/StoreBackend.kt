/*
 * Stand-in for the store backend: the chain's server behind the app's ApiInterface
 * (io/network/ApiInterface.kt). It listens on this machine (MockWebServer) and serves the endpoints
 * the jobs call from its own seeded data (Seed.kt): config, stores and their order times, the menu,
 * basket calculation (each line priced from the menu, coupons checked, minimum total), the checkout
 * up-sell, orders (new ids, kept, a tracker status that moves on one step per status request while
 * autoAdvance is on), consents, coupons, invoices, EveryPay cards, profiles, addresses, sign-in
 * (credentials checked), social sign-in (the social stand-in's token), auto sign-in, account
 * verification, device registration, pages and store lookup by coordinates. Sessions are the
 * Bearer tokens it hands out at sign-in. Request bodies are read into the app's request classes and
 * answers are the app's response classes written with Gson, so the JSON names are the app's own.
 * Failures answer HTTP 200 with success false and an error (code AUTO_LOGIN / MANUAL_LOGIN for
 * login needs), as the server does; unknown paths answer 404.
 */
package stubs.backend

import com.google.gson.Gson
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models._base.ErrorResponse
import com.quavebex.dominos.io.models.address.stores.StoreTime
import com.quavebex.dominos.io.models.address.stores.StoresResponse
import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse
import com.quavebex.dominos.io.models.auth.*
import com.quavebex.dominos.io.models.basket.*
import com.quavebex.dominos.io.models.config.Config
import com.quavebex.dominos.io.models.config.ConfigurationResponse
import com.quavebex.dominos.io.models.menu.*
import com.quavebex.dominos.io.models.notification.DeviceRequest
import com.quavebex.dominos.io.models.profile.*
import com.quavebex.dominos.io.models.tracker.ActiveOrder
import com.quavebex.dominos.io.models.tracker.Item
import com.quavebex.dominos.io.models.tracker.Order
import com.quavebex.dominos.io.models.tracker.OrderResponse
import com.quavebex.dominos.io.models.web.WebLawsResponse
import com.quavebex.dominos.io.network.ApiSettings
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import stubs.everypay.EveryPayPageStandIn
import stubs.social.SocialProviderStandIn
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.*

class StoreBackend {
    data class Seen(val method: String, val path: String, val body: String, val token: String?)

    class Placed(val owner: String, val steps: List<String>, val basket: Basket, val order: Order) { var finalShown = false }

    private class Fail(val visible: String, val code: String? = null, val show: Boolean = false) : Exception(visible)
    private class Calc(val response: CalculatedResponse, val total: Double, val minimum: Double, val items: List<Item>,
                       val shop: Shop, val delivery: Boolean)

    private val server = MockWebServer()
    private val gson = Gson()
    val menu: Menu = gson.fromJson(Seed.MENU, Menu::class.java)
    val shops = Seed.shops()
    val accounts = Seed.accounts()
    @Volatile var playReceipt = true
    @Volatile var autoAdvance = true
    /** A test's delay, in ms, of the next basket calculation's answer. */
    @Volatile var nextCalculationDelayMs = 0L
    private val sessions = mutableMapOf<String, String>()
    private val expired = mutableSetOf<String>()
    private val seen = mutableListOf<Seen>()
    private val devices = mutableListOf<DeviceRequest>()
    private val placed = mutableListOf<Placed>()
    private var serial = 0
    private val specs: Map<String, Pair<Product, Spec>> = menu.menuCategories.orEmpty().flatMap { it?.products.orEmpty() }
        .flatMap { p -> p.specs.orEmpty().filterNotNull().map { it.id!! to (p to it) } }.toMap()

    // Unlike the chain's remote server, this one listens on a local port and points the app at
    // itself by setting the ApiSettings.BASE_URL_PROPERTY system property to its own URL;
    // shutdown() clears that property again.
    fun start(): String {
        server.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = answer(request) }
        server.start()
        return server.url("/").toString().also { System.setProperty(ApiSettings.BASE_URL_PROPERTY, it) }
    }

    fun shutdown() {
        System.clearProperty(ApiSettings.BASE_URL_PROPERTY)
        server.shutdown()
    }

    val requests: List<Seen> @Synchronized get() = seen.toList()
    val deviceTokens: List<String?> @Synchronized get() = devices.map { it.token }
    val orders: List<Order> @Synchronized get() = placed.map { it.order }
    @Synchronized fun account(email: String) = accounts.firstOrNull { it.profile.email.equals(email, true) }
    @Synchronized fun setOrderStatus(orderId: String, status: String) { find(orderId).order.orderStatus = status }
    @Synchronized fun advanceOrder(orderId: String) = find(orderId).let { o ->
        o.order.orderStatus = o.steps.getOrElse(o.steps.indexOf(o.order.orderStatus) + 1) { o.steps.last() }
    }
    @Synchronized fun expireSession(token: String? = null) { expired += token?.let { listOf(it) } ?: sessions.keys }
    @Synchronized fun total(basket: Basket): String? = calculate(basket, null).response.basketTotal
    private fun find(id: String) = placed.first { it.order.orderNum == id }

    @Synchronized
    private fun answer(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.pathSegments.joinToString("/")
        val body = r.body.readUtf8()
        val token = r.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        seen += Seen(r.method.orEmpty(), path, body, token)
        val out = try {
            route(r.method.orEmpty(), path, body, token)
        } catch (f: Fail) {
            mapOf("success" to false, "show_error" to f.show, "visible" to f.visible.takeIf { f.show }, "error" to ErrorResponse(f.code, f.visible))
        } catch (e: RuntimeException) {
            return MockResponse().setResponseCode(500).setBody(gson.toJson(mapOf("success" to false, "error" to ErrorResponse(null, e.toString()))))
        } ?: return MockResponse().setResponseCode(404).setBody("""{"success":false,"error":{"visible":"Not found"}}""")
        val delay = if (path == "api/store/basket/calculate") nextCalculationDelayMs.also { nextCalculationDelayMs = 0 } else 0L
        return if (out is String) MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(out)
        else MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(out)).setHeadersDelay(delay, TimeUnit.MILLISECONDS)
    }

    private fun route(method: String, path: String, body: String, token: String?): Any? {
        val key = "$method/$path".split('/')
        fun at(pattern: String): List<String>? {
            val p = pattern.split(' ', '/')
            if (p.size != key.size) return null
            return p.indices.mapNotNull { i -> if (p[i] == "*") key[i] else if (p[i] == key[i]) null else return null }
        }
        at("GET api/v2/config")?.let { return ConfigurationResponse(Config(playReceipt)) }
        at("GET api/stores")?.let { return StoresResponse().apply { stores = ArrayList(shops.map { it.store }) } }
        at("GET api/store/*/times/carryout")?.let { return times(shop(it[0]), null) }
        at("GET api/store/*/times/delivery/*")?.let { return times(shop(it[0]), address(it[1])) }
        at("GET api/store/*/menu/*/*")?.let { (id, method, time) ->
            val shop = shop(id)
            if (method !in Seed.MINIMUM) throw Fail("Unknown order method $method")
            if (method == "delivery" && !shop.store.delivery) throw Fail("${shop.store.name} does not deliver")
            if (time != "NOW" && runCatching { LocalTime.parse(time) }.isFailure) throw Fail("Unknown order time $time")
            return menu
        }
        at("POST api/store/basket/calculate")?.let { return calculate(read(body), token).response }
        at("POST api/store/basket/checkoutupsell")?.let { return upsell(read(body), token) }
        at("POST api/store/basket/checkout")?.let { return checkout(read(body), token) }
        at("POST api/store/coordinates")?.let {
            val rq = read<ProfileStoreCoordRequest>(body)
            val ll = rq.latlng?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
            val shop = near(rq.latitude ?: ll?.getOrNull(0), rq.longitude ?: ll?.getOrNull(1))
            return StoreByCoords(shop?.store?.id, shop?.store?.name).apply { if (shop == null) message = "No store delivers to this address" }
        }
        at("GET api/customer/order/check_last_order")?.let {
            val o = last(token)
            return ActiveOrder().apply { active = o != null; orderId = o?.order?.orderNum }
        }
        at("GET api/customer/order/status")?.let {
            val o = last(token) ?: return OrderResponse().apply { order = Order(orderStatus = Order.NO_ORDER) }
            val json = gson.toJson(OrderResponse().apply { order = o.order })
            if (o.order.orderStatus == "F") o.finalShown = true
            // The tracker status moves one step along the order's step list on each status request
            // while autoAdvance is on, whatever time has passed, rather than following the store's
            // actual progress on the order.
            if (autoAdvance) advanceOrder(o.order.orderNum!!)
            return gson.fromJson(json, OrderResponse::class.java)
        }
        at("POST api/customer/login")?.let {
            val rq = read<SignInRequest>(body)
            val acc = accounts.firstOrNull { it.profile.email.equals(rq.email?.trim(), true) && it.password == rq.password }
                ?: throw Fail("Wrong email or password")
            return signIn(acc, SignInResponse())
        }
        // The token is never checked with the sign-in provider, as the server's provider login
        // does. The email is taken as whatever follows the tokenFor("") prefix, and the seeded
        // account with that email is signed in.
        at("POST api/customer/login/*")?.let { (provider) ->
            val prefix = SocialProviderStandIn.tokenFor("")
            val email = read<SocialSignInRequest>(body).token?.takeIf { it.startsWith(prefix) }?.removePrefix(prefix)
            val acc = accounts.firstOrNull { it.profile.email.equals(email, true) } ?: throw Fail("No account is linked to this $provider account")
            return signIn(acc, SocialSignResponse())
        }
        at("POST api/customer/autologin")?.let {
            val id = sessions[token.orEmpty()] ?: throw Fail("Please sign in", ErrorResponse.MANUAL_LOGIN)
            sessions.remove(token!!); expired.remove(token)
            return signIn(accounts.first { it.profile.id == id }, AutoSignInResponse())
        }
        at("POST api/customer/verify")?.let {
            val t = read<ValidateAuthRequest>(body).token
            val acc = accounts.firstOrNull { t != null && it.verifyToken == t } ?: return ValidateAuthResponse().apply {
                successFlag = false; message = "Verification token \"$t\" is unknown or already used."; error = ErrorResponse(null, message)
            }
            acc.verifyToken = null
            return ValidateAuthResponse().apply { successFlag = true; message = "Your e-mail is verified. Welcome, ${acc.profile.firstName}!" }
        }
        at("POST api/customer/device")?.let {
            val rq = read<DeviceRequest>(body)
            if (rq.token.isNullOrBlank()) throw Fail("Missing device token")
            devices.removeAll { it.token == rq.token }
            devices += rq
            return BaseResponse().apply { message = "Device registered" }
        }
        at("GET api/sideMenuPage/*")?.let { (type) ->
            val (title, text) = Seed.PAGES[type] ?: throw Fail("Page not found")
            return WebLawsResponse().apply { this.title = title; html = text }
        }
        at("GET pages/*")?.let { (type) -> return Seed.PAGES[type]?.let { "<html><body><h1>${it.first}</h1>${it.second}</body></html>" } }
        at("GET api/pages")?.let {
            fun link(type: String) = PageLink(Seed.PAGES[type]!!.first, server.url("pages/$type").toString())
            return PagesResponse().apply { links = PageLinks(link("t_c"), link("data_privacy"), link("loyalty_terms")) }
        }
        at("GET api/customer/get_gdpr/*")?.let { (case) ->
            val (title, options) = Seed.CONSENTS[case] ?: throw Fail("Unknown consent case $case")
            val gdpr = who(token)?.profile?.gdpr.orEmpty()
            return ConsentResponse().apply {
                this.title = title
                this.options = options.map { Consent(it.checkbox, it.title, it.description, it.required, it.confirmation, gdpr[it.checkbox] == true) }.toMutableList()
            }
        }
        at("GET api/customer/coupons")?.let {
            val member = who(token) != null
            return ProfileCouponResponse().apply {
                coupons = ArrayList(Seed.DEALS.filter { member || !it.membersOnly }.map { Coupon(it.code).apply { title = it.title } })
            }
        }
        at("GET api/customer/payment/everypay")?.let { return EveryPayPaymentMethodsResponse().apply { cards = ArrayList(who(token)?.cards.orEmpty()) } }
        at("POST api/customer/payment/everypay")?.let {
            val acc = me(token)
            val t = read<AddEveryPayCardRequest>(body).token
            if (t.isNullOrBlank()) throw Fail("The card was not registered")
            if (acc.cards.any { it.token == t }) throw Fail("This card is already saved")
            // The saved card is not read from EveryPay. The brand is always VISA, the expiry month
            // is always 12 and the year is four years from now. The last digits are the first run
            // of four digits in the token, for example 4242 from everypay-card-4242-…, or 0000
            // when there is none.
            val card = EveryPayCard("card-${++serial}", t, "VISA", Regex("\\d{4}").find(t)?.value ?: "0000", "12", "${LocalDate.now().year + 4}")
            acc.cards += card
            return ProfileAddCardResponse().apply { this.card = card }
        }
        at("GET api/customer")?.let { return me(token).profile }
        at("PUT api/customer")?.let { return ProfileDetailUpdateResponse().apply { customer = update(me(token), read(body), "\"birthday\"" in body) } }
        at("DELETE api/customer")?.let {
            val acc = me(token)
            accounts -= acc
            sessions.values.removeAll { it == acc.profile.id }
            return ProfileDeleteResponse().apply { warning = ErrorResponse(null, "Your account has been deleted") }
        }
        at("GET api/customer/addresses")?.let { return ProfileAddressesListResponse().apply { addresses = me(token).profile.addresses } }
        at("POST api/customer/addresses")?.let {
            val list = me(token).profile.addresses ?: arrayListOf()
            val a = checked(read<ProfileAddress>(body)).copy(id = "addr-${++serial}")
            me(token).profile.addresses = list.apply { add(a) }
            return ProfileAddAddressResponse().apply { address = a }
        }
        at("PUT api/customer/addresses")?.let {
            val list = me(token).profile.addresses.orEmpty().toMutableList()
            val a = checked(read<ProfileAddress>(body))
            val i = list.indexOfFirst { it.id != null && it.id == a.id }.takeIf { it >= 0 } ?: throw Fail("Unknown address")
            list[i] = a
            me(token).profile.addresses = ArrayList(list)
            return ProfileUpdateAddressResponse().apply { address = a }
        }
        at("GET api/customer/invoices")?.let { return invoices(me(token)) }
        at("POST api/customer/invoices")?.let {
            val acc = me(token)
            acc.invoices += checked(read<Invoice>(body)).copy(invoiceId = "inv-${++serial}")
            return invoices(acc)
        }
        at("PUT api/customer/invoices")?.let {
            val acc = me(token)
            val inv = checked(read<Invoice>(body))
            val i = acc.invoices.indexOfFirst { it.invoiceId == inv.invoiceId }.takeIf { it >= 0 } ?: throw Fail("Unknown invoice")
            acc.invoices[i] = inv
            return invoices(acc)
        }
        at("DELETE api/customer/invoices")?.let {
            val acc = me(token)
            val id = read<Invoice>(body).invoiceId
            if (!acc.invoices.removeAll { it.invoiceId == id }) throw Fail("Unknown invoice")
            return invoices(acc)
        }
        return null
    }

    private fun signIn(acc: Account, answer: AuthResponse): AuthResponse {
        val t = "session-${++serial}-${acc.profile.id}"
        sessions[t] = acc.profile.id!!
        answer.token = t
        when (answer) { is SignInResponse -> answer.customer = acc.profile; is SocialSignResponse -> answer.customer = acc.profile }
        return answer
    }

    private fun who(token: String?): Account? {
        if (token.isNullOrEmpty()) return null
        if (token in expired) throw Fail("Your session has expired", ErrorResponse.AUTO_LOGIN)
        val id = sessions[token] ?: throw Fail("Please sign in", ErrorResponse.MANUAL_LOGIN)
        return accounts.first { it.profile.id == id }
    }

    private fun me(token: String?) = who(token) ?: throw Fail("Please sign in", ErrorResponse.MANUAL_LOGIN)

    private fun update(acc: Account, rq: ProfileDetailUpdateRequest, hasBirthday: Boolean): ProfileDetail = acc.profile.apply {
        if (rq.contactPhone?.let { Regex("\\+?[0-9 ]{6,15}").matches(it) } == false) throw Fail("Invalid phone number")
        rq.birthday?.takeIf { it.isNotBlank() }?.let {
            if (runCatching { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd/MM/yyyy")) }.isFailure) throw Fail("Invalid birthday")
        }
        firstName = rq.firstName ?: firstName; lastName = rq.lastName ?: lastName
        contactPhone = rq.contactPhone ?: contactPhone; countryCode = rq.countryCode ?: countryCode
        if (hasBirthday) birthday = rq.birthday ?: birthday
        gdpr = HashMap(gdpr.orEmpty() + rq.gdpr.orEmpty())
        loyaltyMember = gdpr?.get("privacy_more") == true
    }

    private fun shop(id: String) = shops.firstOrNull { it.store.id == id } ?: throw Fail("Store not found")

    private fun address(id: String?) =
        accounts.flatMap { it.profile.addresses.orEmpty() }.firstOrNull { id != null && it.id == id } ?: throw Fail("Unknown address")

    private fun near(lat: Double?, lng: Double?): Shop? = if (lat == null || lng == null) null else shops
        .filter { it.store.delivery && km(lat, lng, it) <= it.radiusKm }.minByOrNull { km(lat, lng, it) }

    private fun km(lat: Double, lng: Double, s: Shop): Double {
        val dLat = Math.toRadians(lat - s.store.latitude!!); val dLng = Math.toRadians(lng - s.store.longitude!!)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat)) * cos(Math.toRadians(s.store.latitude!!)) * sin(dLng / 2).pow(2)
        return 6371 * 2 * asin(sqrt(h))
    }

    private fun checked(a: ProfileAddress): ProfileAddress {
        if (listOf(a.street, a.number, a.city).any { it.isNullOrBlank() }) throw Fail("Street, number and city are required")
        return a.copy(storeId = a.storeId ?: near(a.latitude, a.longitude)?.store?.id)
    }

    private fun times(shop: Shop, address: ProfileAddress?): StoresTimeResponse {
        if (address != null && !shop.store.delivery) throw Fail("${shop.store.name} does not deliver")
        if (address != null && near(address.latitude, address.longitude) !== shop) throw Fail("This address is outside ${shop.store.name}'s delivery area")
        val now = LocalTime.now().withSecond(0).withNano(0)
        // The slots ignore any opening hours. They start 30 minutes after the next quarter hour,
        // so 10:07 gives 10:45 and 10:30 gives 11:00. Three slots follow, 30 minutes apart, after
        // the NOW entry.
        val first = now.plusMinutes(30L + (15 - now.minute % 15) % 15)
        return StoresTimeResponse().apply {
            storesTime = arrayListOf(StoreTime("NOW", "As soon as possible")).apply {
                (0..2).forEach { val t = first.plusMinutes(30L * it).toString(); add(StoreTime(t, t)) }
            }
            attention = shop.attention
        }
    }

    private fun fmt(v: Double) = String.format(Locale.US, "%.2f", v)

    private fun line(l: BasketProduct): Pair<Item, Double> {
        val ids = l.specIds.orEmpty().filter { it.isNotEmpty() }.ifEmpty { listOfNotNull(l.specId?.takeIf { it.isNotEmpty() }) }
        val product = l.productId?.let { findProductById(menu, it) } ?: ids.firstOrNull()?.let { specs[it]?.first }
            ?: throw Fail("${l.name ?: "A product"} is no longer on the menu", show = true)
        val chosen = ids.map { specs[it]?.second ?: throw Fail("${product.name} is not available in this size", show = true) }
        if (l.productId != null && chosen.isNotEmpty() && product.specs?.contains(chosen[0]) != true) throw Fail("${product.name} is not available in this size", show = true)
        val base = chosen.maxOfOrNull { it.price!!.toDouble() } ?: product.price?.toDoubleOrNull() ?: throw Fail("${product.name} has no price", show = true)
        val unit = chosen.firstOrNull()?.toppingPrice?.toDoubleOrNull() ?: 0.0
        val extras = l.toppings.orEmpty().sumOf { t ->
            val known = menu.toppings?.firstOrNull { it?.id == t.id } ?: throw Fail("Unknown topping ${t.name ?: t.id}", show = true)
            val q = (t.quantityString ?: t.quantity)?.toDoubleOrNull()?.roundToInt() ?: 0
            val recipe = product.productToppings?.firstOrNull { it?.id == t.id }?.quantity?.toDoubleOrNull()?.roundToInt()
            when {
                known.price?.toDoubleOrNull() == 0.0 -> 0.0
                recipe == null -> q * unit
                q > recipe -> (q - 1) * unit
                else -> 0.0
            }
        }
        val price = (base + extras) * max(l.quantity, 1)
        return Item(max(l.quantity, 1), if (ids.size > 1) l.name ?: product.name else product.name, fmt(price)) to price
    }

    private fun calculate(b: Basket, token: String?): Calc {
        val member = who(token) != null
        val shop = b.storeId?.takeIf { it.isNotEmpty() }?.let { shop(it) } ?: shops.first()
        val delivery = b.deliveryMethod == "delivery"
        if (delivery && !shop.store.delivery) throw Fail("${shop.store.name} does not deliver", show = true)
        val items = b.basketProducts.orEmpty().map { line(it) }.toMutableList()
        b.comboObjects.orEmpty().forEach { c ->
            val combo = findCombo(menu, c.id) ?: throw Fail("${c.name ?: "A deal"} is no longer available", show = true)
            val q = max(c.quantity ?: 1, 1)
            items += Item(q, combo.title, fmt(combo.price!!.toDouble() * q)) to combo.price!!.toDouble() * q
        }
        b.dependentItems.orEmpty().forEach { d -> items += line(BasketProduct(productId = d.id, name = d.name, quantity = d.quantity ?: 1)) }
        val subtotal = items.sumOf { it.second }
        val specIds = b.basketProducts.orEmpty().flatMap { it.specIds.orEmpty() + listOfNotNull(it.specId) }
        val coupons = b.coupons.orEmpty().map { c ->
            val deal = Seed.DEALS.firstOrNull { it.code.equals(c.code?.trim(), true) }
            val error = when {
                deal == null -> "Coupon ${c.code} does not exist"
                deal.membersOnly && !member -> "Sign in to use ${deal.code}"
                subtotal < deal.minimum -> "Spend at least ${fmt(deal.minimum)} to use ${deal.code}"
                deal.specId != null && deal.specId !in specIds -> "Add ${specs[deal.specId]?.first?.name} to use ${deal.code}"
                else -> null
            }
            val off = if (error != null || deal == null) 0.0 else deal.amount + subtotal * deal.percent / 100 +
                (deal.specId?.let { specs[it]!!.second.price!!.toDouble() - deal.price } ?: 0.0)
            Coupon(c.code).apply { title = deal?.title; isValid = error == null; couponError = error } to off
        }
        val donation = b.donationId?.let { id ->
            menu.donation?.options?.firstOrNull { it?.id == id }?.amount?.toDouble() ?: throw Fail("Unknown donation", show = true)
        } ?: 0.0
        val fee = if (delivery) Seed.DELIVERY_FEE else 0.0
        val total = max(0.0, subtotal - coupons.sumOf { it.second }) + fee + donation
        val minimum = Seed.MINIMUM[if (delivery) "delivery" else "carryout"]!!
        return Calc(CalculatedResponse().apply {
            basketTotal = fmt(total); minimumTotal = fmt(minimum); completionMinutes = if (delivery) "35" else "15"
            validCoupons = ArrayList(coupons.map { it.first })
            if (delivery && shop.store.carryout) swapDeliveryMethod = SwapDeliveryMethod(false, shop.store.id, shop.store.fullAddress, fmt(fee))
        }, total, minimum, items.map { it.first }, shop, delivery)
    }

    private fun upsell(b: Basket, token: String?): UpSellCheckOutResponse {
        calculate(b, token)
        val counter = (b.usedCounter ?: 0) + 1
        val inBasket = b.basketProducts.orEmpty().flatMap { it.specIds.orEmpty() + listOfNotNull(it.specId) }
        val offers = Seed.DEALS.filter { it.specId != null && it.specId !in inBasket }.takeIf { counter <= 3 }.orEmpty()
        return UpSellCheckOutResponse().apply {
            usedCounter = counter.toString()
            if (offers.isNotEmpty()) upSellCheckOut = UpSellCheckOut("Something sweet?", "Only with this order", ArrayList(offers.map { d ->
                val p = specs[d.specId]!!.first
                UpSellProduct(d.code, p.name, fmt(d.price), p.imageUrl, "1", UpSellSelectedProduct(d.specId, p.name))
            }))
        }
    }

    private fun checkout(b: Basket, token: String?): CreatedOrder {
        val acc = who(token)
        val calc = calculate(b, token)
        if (b.isEmpty()) throw Fail("Your basket is empty", show = true)
        if (calc.total < calc.minimum) throw Fail("The minimum order is ${fmt(calc.minimum)}", show = true)
        if (calc.total > Seed.MUST_CALL_ABOVE) return CreatedOrder().apply {
            mustCall = true; successFlag = false; action = "Orders above ${fmt(Seed.MUST_CALL_ABOVE)} are taken by phone: ${calc.shop.store.phone}"
        }
        val pay = PaymentVariations.fromKey(b.paymentMethod) ?: throw Fail("Choose a payment method", show = true)
        val rules = menu.rules!!
        if (pay !in rules.getAvailablePayments().map { it.paymentMethod } || (pay == PaymentVariations.POS && rules.hidePos()))
            throw Fail("${pay.name.lowercase()} is not accepted by this store", show = true)
        // Only the token's PAID_PREFIX is checked; no payment is confirmed with EveryPay before
        // the order is placed.
        if (pay == PaymentVariations.EVERYPAY && b.paymentToken?.startsWith(EveryPayPageStandIn.PAID_PREFIX) != true)
            throw Fail("The card payment was not completed", show = true)
        val address = if (calc.delivery) address(b.addressId?.takeIf { it.isNotEmpty() } ?: throw Fail("Choose a delivery address", show = true)) else null
        val id = "${1000 + placed.size + 1}"
        val ready = LocalTime.now().plusMinutes(calc.response.completionMinutes!!.toLong()).withSecond(0).withNano(0)
        val order = Order(id, "S", "Order $id", fmt(calc.total), calc.shop.store.name, pay.name.lowercase(),
            address?.fullAddressName ?: calc.shop.store.fullAddress, b.comments, if (calc.delivery) "Delivery" else "Carryout",
            calc.delivery, !calc.delivery, b.orderTime?.takeIf { it != "NOW" && it.isNotEmpty() } ?: ready.toString(), calc.items)
        placed += Placed(acc?.profile?.id ?: "guest", listOf("S", "P", "O", "Q", if (calc.delivery) "D" else "R", "F"), b, order)
        return CreatedOrder().apply { orderId = id; total = order.total; status = order.orderStatus }
    }

    private fun last(token: String?): Placed? {
        val owner = who(token)?.profile?.id ?: "guest"
        return placed.lastOrNull { it.owner == owner }?.takeIf { it.order.orderStatus != "F" || !it.finalShown }
    }

    private fun checked(i: Invoice): Invoice {
        if (listOf(i.companyName, i.vat, i.taxDept, i.companyAddress).any { it.isNullOrBlank() }) throw Fail("All invoice fields are required")
        if (i.vat!!.any { !it.isDigit() }) throw Fail("The VAT number must be digits only")
        return i
    }

    private fun invoices(acc: Account) = mapOf("success" to true, "invoices" to acc.invoices)

    private inline fun <reified T> read(body: String): T = runCatching { gson.fromJson(body, T::class.java) }.getOrNull()
        ?: throw Fail("Malformed request")
}
