/*
 * Declares DskRepository as a class with no members or constructor parameters.
 */
package com.quavebex.dominos.io.repositories.dsk

class DskRepository
