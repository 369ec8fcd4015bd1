/*
 * Declares AdyenCardsRepository as a class with no members or constructor parameters.
 */
package com.quavebex.dominos.io.repositories.adyen.cards

class AdyenCardsRepository
