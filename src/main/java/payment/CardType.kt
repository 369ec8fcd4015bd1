/*
 * Enumerates payment card brands, plus an UNKNOWN value.
 */
package payment

enum class CardType {
    VISA,
    MASTERCARD,
    MAESTRO,
    AMEX,
    DINERS,
    DISCOVER,
    UNKNOWN
}
