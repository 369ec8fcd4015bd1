package livedata

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import resource.Resource

/**
 * The live data a repository hands to its observers: the latest server answer (statusLiveData,
 * also reached as data()), the state of the running command as a Resource (stateLiveData, also
 * reached as status()) and the latest message text (messageLiveData). onClear is the release
 * action the owner runs when it is cleared; the repository sets it (e.g. to cancel its work).
 */
class MenuLiveDataHolder {
    val statusLiveData: MutableLiveData<Any?> = MutableLiveData()
    val stateLiveData: MutableLiveData<Resource> = MutableLiveData()
    val messageLiveData = MutableLiveData<String>()
    var onClear: () -> Unit = {}

    /**
     * Typed LiveData<Nothing> so that an Observer of any answer type can be attached
     * (Observer<AuthResponse>, Observer<Menu>, ...); each observer gets the answers it expects.
     */
    @Suppress("UNCHECKED_CAST")
    fun data(): LiveData<Nothing> = statusLiveData as LiveData<Nothing>

    fun status(): LiveData<Resource> = stateLiveData

    fun cleanup(): () -> Unit = onClear

    fun clear(): () -> Unit = onClear

    fun postData(value: Any?) = statusLiveData.update(value)

    fun postStatus(value: Resource) = stateLiveData.update(value)

    fun postMessage(value: String) = messageLiveData.update(value)

    private fun <T> MutableLiveData<T>.update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
