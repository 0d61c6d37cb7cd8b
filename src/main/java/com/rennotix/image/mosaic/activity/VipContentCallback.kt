package com.rennotix.image.mosaic.activity

import android.webkit.ValueCallback

/**
 * Shared ValueCallback for the VIP-content script in PrivacyActivity; it ignores the returned
 * value.
 */
internal class VipContentCallback private constructor() : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
    }

    companion object {
        val instance = VipContentCallback()
    }
}
