package com.quavebex.dominos.io.repositories.dsk

/** Handed to the checkout for a payment provider no job uses. */
class DskRepository
