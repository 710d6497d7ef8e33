package com.talribex.instaclip.ui.activity

import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

/**
 * Stateless sign-out callback; the Status is discarded.
 */
internal object StatusResultCallback : ResultCallback<Status> {
    override fun onResult(result: Status) {
        // the sign-out result is not used
    }
}
