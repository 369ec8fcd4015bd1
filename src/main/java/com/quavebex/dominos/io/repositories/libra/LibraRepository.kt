package com.quavebex.dominos.io.repositories.libra

/** Handed to the checkout for a payment provider no job uses. */
class LibraRepository
