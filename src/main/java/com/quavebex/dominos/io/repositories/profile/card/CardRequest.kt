package com.quavebex.dominos.io.repositories.profile.card

/** A command of [CardRepository]: list the saved EveryPay cards, or add one ([AddCardAction]). */
sealed class CardRequest

/** Lists the customer's saved EveryPay cards. */
class CardListRequest : CardRequest()
