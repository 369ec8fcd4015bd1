/*
 * Bundles three LiveData streams for menu screens: raw data, Resource status and messages. Every
 * post goes through update, so callers may publish from any thread.
 */
package livedata

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import resource.Resource

class MenuLiveDataHolder {
    val statusLiveData: MutableLiveData<Any?> = MutableLiveData()
    val stateLiveData: MutableLiveData<Resource> = MutableLiveData()
    val messageLiveData = MutableLiveData<String>()
    var onClear: () -> Unit = {}

    @Suppress("UNCHECKED_CAST")
    fun data(): LiveData<Nothing> = statusLiveData as LiveData<Nothing>

    fun status(): LiveData<Resource> = stateLiveData

    fun cleanup(): () -> Unit = onClear

    fun clear(): () -> Unit = onClear

    fun postData(value: Any?) = statusLiveData.update(value)

    fun postStatus(value: Resource) = stateLiveData.update(value)

    fun postMessage(value: String) = messageLiveData.update(value)

    /**
     * On the main thread the value is set at once. From other threads it is posted and delivered
     * later, and several quick posts may collapse so only the last is seen.
     */
    private fun <T> MutableLiveData<T>.update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
