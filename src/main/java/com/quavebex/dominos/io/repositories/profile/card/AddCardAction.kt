/*
 * Wraps an EveryPay add-card request as a CardRequest for CardRepository.
 */
package com.quavebex.dominos.io.repositories.profile.card

import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest

class AddCardAction(everyPayCardRequestInfo: AddEveryPayCardRequest) : CardRequest() {
	val request: AddEveryPayCardRequest = everyPayCardRequestInfo
}
