/*
 * Gathers direct calls to Android framework constructors, getters and field setters into one-line
 * functions that forward their arguments unchanged. No state is shared and the calls can be made
 * in any order.
 */
package androidx.activity

import android.app.NotificationChannel
import android.content.res.Configuration
import android.graphics.RenderNode
import android.view.WindowManager
import android.view.inputmethod.EditorBoundsInfo
import android.window.OnBackInvokedDispatcher

/**
 * As a Kotlin object, it has a single instance and callers reach each function through it.
 */
object ApiModelOutline0 {
    fun createNotificationChannel(id: String?, name: CharSequence?, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    fun createRenderNode(name: String?): RenderNode {
        return RenderNode(name)
    }

    fun createEditorBoundsInfoBuilder(): EditorBoundsInfo.Builder {
        return EditorBoundsInfo.Builder()
    }

    /**
     * Returns the dispatcher obtained from the dialog rather than creating a new one.
     */
    fun getBackInvokedDispatcher(componentDialog: ComponentDialog): OnBackInvokedDispatcher {
        return componentDialog.getOnBackInvokedDispatcher()
    }

    /**
     * Stores the value as given, with no check that it is a valid combination of Configuration
     * color-mode flags.
     */
    fun setColorMode(configuration: Configuration, colorMode: Int) {
        configuration.colorMode = colorMode
    }

    /**
     * Only changes the passed params object; a window picks up the mode once these params are
     * applied to it.
     */
    fun setLayoutInDisplayCutoutMode(layoutParams: WindowManager.LayoutParams, mode: Int) {
        layoutParams.layoutInDisplayCutoutMode = mode
    }
}
