package payment

/** Card brands a stored card can be; a CreditCard keeps its brand by this enum's name. */
enum class CardType {
    VISA,
    MASTERCARD,
    MAESTRO,
    AMEX,
    DINERS,
    DISCOVER,
    UNKNOWN;

    companion object {
        /** The brand for a gateway's type text (e.g. "visa", "master_card"), UNKNOWN when not known. */
        fun fromType(type: String?): CardType {
            val normalized = type?.uppercase()?.replace("_", "")?.replace(" ", "") ?: return UNKNOWN
            return values().firstOrNull { it.name == normalized } ?: UNKNOWN
        }
    }
}
