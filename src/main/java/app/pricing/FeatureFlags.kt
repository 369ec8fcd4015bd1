/*
 * Holds process-wide feature switches as mutable properties. Every switch is false until other
 * code sets it, and reset puts all of them back to false. Readers can call the is, has and uses
 * getters or read the properties directly. The four spec filter switches have no getter and are
 * read only through their properties.
 */
package app.pricing

object FeatureFlags {

    /**
     * There are eight region switches, and nothing here makes them exclusive, so more than one may
     * be true at once.
     */
    var regionA = false
    var regionB = false
    var regionC = false
    var regionD = false
    var regionE = false
    var regionF = false
    var regionG = false
    var regionH = false

    var multiCurrency = false

    var alternateLayout = false

    var alternativeStore = false

    var legalNotice = false
    var termsAndPrivacy = false
    var privacyAndContact = false
    var contactAndMembership = false
    var membership = false
    var extendedDrawer = false
    var mailContact = false

    var nineDigitVat = false

    var surcharge = false

    var hideNormalQuantity = false

    var sortToppings = false

    var everyPay = false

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
    /**
     * Returns the surcharge switch.
     */
    fun isEnabled(): Boolean = surcharge
    fun hideNormalQuantity(): Boolean = hideNormalQuantity
    fun sortToppings(): Boolean = sortToppings
    fun isEveryPayFlagSet(): Boolean = everyPay

    /**
     * JvmStatic lets Java call reset without going through INSTANCE, while the getters still need
     * INSTANCE. reset has to list every switch by hand, so a new property left out of it would
     * keep its value across a reset.
     */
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
