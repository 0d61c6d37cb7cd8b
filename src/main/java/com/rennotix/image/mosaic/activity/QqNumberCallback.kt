/*
 * Shared ValueCallback for the QQ-number script in PrivacyActivity; it ignores the returned value.
 */
package com.rennotix.image.mosaic.activity

import android.webkit.ValueCallback

internal class QqNumberCallback private constructor() : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
    }

    companion object {
        val instance = QqNumberCallback()
    }
}
