package com.quavebex.dominos.io.repositories.jcc

/**
 * Declares JccRepository as a class with no members or constructor parameters.
 */
class JccRepository
