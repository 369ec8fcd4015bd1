package app.pricing

/**
 * FeatureFlags
 *
 * The market switches the app is built with. Every flag is off until it is set: the app sets the
 * ones its market needs at start-up (or a test sets them), and reset() turns them all off again.
 * The remote config (ConfigurationResponse) drives no flag here; it only decides the drawer's
 * login item (MainActivity.onConfigLoaded).
 */
object FeatureFlags {

    // Market regions. PriceDisplay's phone checks read them in a fixed order, so when more than
    // one is set the first one in that order wins.
    var regionA = false
    var regionB = false
    var regionC = false
    var regionD = false
    var regionE = false
    var regionF = false
    var regionG = false
    var regionH = false

    /** Prices are shown with a second currency line (PriceDisplay.getPriceDisplayText). */
    var multiCurrency = false

    /** The address form hides its secondary view and re-anchors its fields. */
    var alternateLayout = false

    /** The force-update dialog opens the alternative store page instead of the default one. */
    var alternativeStore = false

    // Drawer items (BaseActivity.updateViewVisibility).
    var legalNotice = false
    var termsAndPrivacy = false
    var privacyAndContact = false
    var contactAndMembership = false
    var membership = false
    var extendedDrawer = false
    var mailContact = false

    /** The invoice VAT number must have exactly nine digits, and the tax office becomes optional. */
    var nineDigitVat = false

    /** The minimum-order dialog adds the surcharge line. */
    var surcharge = false

    /** Topping summaries leave out the "Normal" quantity. */
    var hideNormalQuantity = false

    /** Toppings are listed sorted (ToppingComparator) and the selection hint is hidden. */
    var sortToppings = false

    /** The EveryPay card endpoints get "false" instead of "0" as their filter. */
    var everyPay = false

    // Pan filters by the product's specs (MenuPanSize.findPansFromSelectedSize).
    var specPanFilter = false
    var specSizeFilter = false
    var specCombinedFilter = false
    var specProductFilter = false

    fun isRegionA(): Boolean = regionA
    fun isRegionB(): Boolean = regionB
    fun isRegionC(): Boolean = regionC
    fun isRegionD(): Boolean = regionD
    fun isRegionE(): Boolean = regionE
    fun isRegionF(): Boolean = regionF
    fun isRegionG(): Boolean = regionG
    fun isRegionH(): Boolean = regionH

    fun isMultiCurrency(): Boolean = multiCurrency
    fun isAlternateLayoutEnabled(): Boolean = alternateLayout
    fun usesAlternativeStore(): Boolean = alternativeStore

    fun hasLegalNotice(): Boolean = legalNotice
    fun hasTermsAndPrivacy(): Boolean = termsAndPrivacy
    fun hasPrivacyAndContact(): Boolean = privacyAndContact
    fun hasContactAndMembership(): Boolean = contactAndMembership
    fun hasMembership(): Boolean = membership
    fun hasExtendedDrawer(): Boolean = extendedDrawer
    fun hasMailContact(): Boolean = mailContact

    fun requiresNineDigitVat(): Boolean = nineDigitVat
    fun isEnabled(): Boolean = surcharge
    fun hideNormalQuantity(): Boolean = hideNormalQuantity
    fun sortToppings(): Boolean = sortToppings
    fun isEveryPayFlagSet(): Boolean = everyPay

    /** Turns every flag off. */
    @JvmStatic
    fun reset() {
        regionA = false; regionB = false; regionC = false; regionD = false
        regionE = false; regionF = false; regionG = false; regionH = false
        multiCurrency = false
        alternateLayout = false
        alternativeStore = false
        legalNotice = false; termsAndPrivacy = false; privacyAndContact = false
        contactAndMembership = false; membership = false; extendedDrawer = false; mailContact = false
        nineDigitVat = false
        surcharge = false
        hideNormalQuantity = false
        sortToppings = false
        everyPay = false
        specPanFilter = false; specSizeFilter = false; specCombinedFilter = false; specProductFilter = false
    }
}
