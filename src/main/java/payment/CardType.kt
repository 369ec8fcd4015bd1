package payment

enum class CardType {
    VISA,
    MASTERCARD,
    MAESTRO,
    AMEX,
    DINERS,
    DISCOVER,
    UNKNOWN;

    companion object {
        fun fromType(type: String?): CardType {
            val normalized = type?.uppercase()?.replace("_", "")?.replace(" ", "") ?: return UNKNOWN
            return values().firstOrNull { it.name == normalized } ?: UNKNOWN
        }
    }
}
