package com.quavebex.dominos.io.repositories.libra

/**
 * Declares LibraRepository as a class with no members or constructor parameters.
 */
class LibraRepository
