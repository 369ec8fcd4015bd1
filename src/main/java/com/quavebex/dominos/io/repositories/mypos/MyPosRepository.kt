package com.quavebex.dominos.io.repositories.mypos

/**
 * Declares MyPosRepository as a class with no members or constructor parameters.
 */
class MyPosRepository
