package com.quavebex.dominos.io.repositories.sbis

/**
 * Declares SbisRepository as a class with no members or constructor parameters.
 */
class SbisRepository
