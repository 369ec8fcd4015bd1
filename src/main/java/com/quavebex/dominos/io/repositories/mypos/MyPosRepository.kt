package com.quavebex.dominos.io.repositories.mypos

/** Handed to the checkout for a payment provider no job uses. */
class MyPosRepository
