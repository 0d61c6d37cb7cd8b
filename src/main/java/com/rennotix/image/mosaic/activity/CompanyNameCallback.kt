/*
 * Shared ValueCallback for the company-name script in PrivacyActivity; it ignores the returned
 * value.
 */
package com.rennotix.image.mosaic.activity

import android.webkit.ValueCallback

internal class CompanyNameCallback private constructor() : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
    }

    companion object {
        val instance = CompanyNameCallback()
    }
}
