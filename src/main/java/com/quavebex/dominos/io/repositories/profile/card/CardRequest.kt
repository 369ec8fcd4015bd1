/*
 * Sealed card commands with a single subtype, a list request that takes no parameters.
 */
package com.quavebex.dominos.io.repositories.profile.card

sealed class CardRequest

class CardListRequest : CardRequest()
