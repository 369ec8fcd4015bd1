package com.quavebex.dominos.io.repositories.sbis

/** Handed to the checkout for a payment provider no job uses. */
class SbisRepository
