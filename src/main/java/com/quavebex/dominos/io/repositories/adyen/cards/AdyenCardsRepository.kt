package com.quavebex.dominos.io.repositories.adyen.cards

/** Handed to the checkout for a payment provider no job uses. */
class AdyenCardsRepository
