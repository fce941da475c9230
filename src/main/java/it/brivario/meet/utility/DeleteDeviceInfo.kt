/*
 * Sends the server delete request as soon as the object is constructed. On success it deletes the
 * Firebase messaging token and clears the stored JWT.
 */
package it.brivario.meet.utility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.brivario.meet.App
import it.brivario.meet.api.ServiceFactory
import it.brivario.meet.utility.rxjava.RetryWithDelay
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Call the APIs to delete all the device info stored on the server.
 */
class DeleteDeviceInfo(application: App) {

    var jwt: String

    init {
        // The JWT is captured here so that the success handler can tell whether it has changed
        // since.
        jwt = application.jwt ?: ""

        // The coroutine only builds and subscribes to the Rx chain. The request and its retries
        // run on Rx's IO scheduler, and results arrive on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ServiceFactory.createDeviceService().deleteInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(RetryWithDelay(180, 5000))
                        .subscribe({
                            // Credentials are cleared only if the JWT is unchanged, so a JWT saved
                            // after construction is kept.
                            if (application.jwt == jwt) {
                                FirebaseMessaging.getInstance().deleteToken()

                                application.saveJWT(null)
                            }
                        }, {
                            application.checkApiFailure(it)
                        })
            } catch (e: Exception) {
                // Catches only errors thrown while building or subscribing. Request failures go to
                // checkApiFailure.
                e.printStackTrace()
            }
        }
    }
}
