package com.quavebex.dominos.io.repositories.jcc

/** Handed to the checkout for a payment provider no job uses. */
class JccRepository
