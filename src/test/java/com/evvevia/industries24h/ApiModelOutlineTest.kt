/*
 * Calls ApiModelOutline0 and the class imported as WorkOutline directly, and checks that each
 * hands back, or changes, the framework object it is given.
 */
package com.evvevia.industries24h

import android.app.NotificationManager
import android.content.res.Configuration
import android.net.Uri
import androidx.activity.ApiModelOutline0
import androidx.work.`Constraints$Builder$$ExternalSyntheticApiModelOutline0` as WorkOutline
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiModelOutlineTest : AppTest() {
    @Test
    fun outlinesReturnTheFrameworkObjectsTheyWrap() {
        // A channel made with the id news keeps that id.
        assertEquals("news", ApiModelOutline0.createNotificationChannel("news", "News", NotificationManager.IMPORTANCE_LOW).id)
        val configuration = Configuration()
        ApiModelOutline0.setColorMode(configuration, Configuration.COLOR_MODE_HDR_YES)
        // The configuration that was passed in must now report HDR_YES.
        assertEquals(Configuration.COLOR_MODE_HDR_YES, configuration.colorMode)
        val uri = Uri.parse("content://news")
        // The result's uri must equal the uri that was passed in.
        assertEquals(uri, WorkOutline.m(uri, 1).uri)
    }
}
