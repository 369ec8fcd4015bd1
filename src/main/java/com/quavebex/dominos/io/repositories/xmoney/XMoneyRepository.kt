package com.quavebex.dominos.io.repositories.xmoney

/** Handed to the checkout for a payment provider no job uses. */
class XMoneyRepository
