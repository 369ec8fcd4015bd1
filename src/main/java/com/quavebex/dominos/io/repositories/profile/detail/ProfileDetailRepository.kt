/*
 * Fetches, updates and deletes the customer profile, then keeps ProfileManager's cached detail in
 * step with whatever succeeded. Each branch returns the raw response for posting, whether it
 * succeeded or not. The cache changes only when isSuccess holds and containsError is false. A
 * successful delete also clears the cache and logs the session out.
 */
package com.quavebex.dominos.io.repositories.profile.detail

import android.content.Context
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import prefs.SessionManager
import profile.ProfileManager

sealed class ProfileDetailAction

class ProfileDetailFetchAction : ProfileDetailAction()

class ProfileDetailUpdateAction(val request: ProfileDetailUpdateRequest) : ProfileDetailAction()

class ProfileDeleteAction : ProfileDetailAction()

class ProfileDetailRepository(
    val api: ApiInterface,
    private val profileManager: ProfileManager,
    private val session: SessionManager
) : CoroutineRepository<ProfileDetailAction>() {

    override suspend fun execute(appContext: Context, model: ProfileDetailAction): Any? = when (model) {
        is ProfileDetailFetchAction -> api.getProfileDetailAsync().await().also {
            if (it.isSuccess && !it.containsError) profileManager.setProfileDetail(it)
        }

        is ProfileDetailUpdateAction -> api.profileDetailUpdateAsync(model.request).await().also {
            if (it.isSuccess && !it.containsError) {
                // When the server returns the updated customer, that object replaces the cached
                // one wholesale.
                val updated = it.customer
                if (updated != null) {
                    profileManager.setProfileDetail(updated)
                } else {
                    // Otherwise the cached detail is patched in place from the request. A null
                    // request field keeps the cached value, and nothing happens when no detail is
                    // cached. Email, addresses and gdpr are not touched here.
                    profileManager.getProfileDetail()?.apply {
                        firstName = model.request.firstName ?: firstName
                        lastName = model.request.lastName ?: lastName
                        contactPhone = model.request.contactPhone ?: contactPhone
                        countryCode = model.request.countryCode ?: countryCode
                        // birthday defaults to an empty string in the request, so an update built
                        // without it overwrites the cached birthday with "" rather than keeping
                        // it.
                        birthday = model.request.birthday ?: birthday
                    }
                }
            }
        }

        is ProfileDeleteAction -> api.deleteProfileAsync().await().also {
            if (it.isSuccess && !it.containsError) {
                // The cached profile is cleared before the session is logged out.
                profileManager.clear()
                session.logout()
            }
        }
    }
}
