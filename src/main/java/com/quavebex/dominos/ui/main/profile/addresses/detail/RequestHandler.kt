/*
 * Holds the latest result and the latest error message of one request as separate LiveData,
 * read-only outside this class.
 */
package com.quavebex.dominos.ui.main.profile.addresses.detail

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class RequestHandler<T> {
    private val response = MutableLiveData<T>()
    private val error = MutableLiveData<String>()

    fun response(): LiveData<T> = response

    fun error(): LiveData<String> = error

    fun postResponse(value: T) = publish(response, value)

    fun postError(message: String) = publish(error, message)

    /**
     * On the main thread the value is set at once; from other threads postValue defers it to the
     * main thread, where rapid posts collapse to the last one.
     */
    private fun <V> publish(liveData: MutableLiveData<V>, value: V) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
    }
}
