package com.quavebex.dominos.io.repositories.xmoney

/**
 * Declares XMoneyRepository as a class with no members or constructor parameters.
 */
class XMoneyRepository
