package lib.android

import android.content.Context
import android.content.res.Configuration

object ScreenInfo {
    /** Small, large and extra-large screen, set by computeUiScale(). */
    var isSmall = false
    var isLarge = false
    var isXLarge = false

    /** The UI scale. */
    var uiScale = 1f

    /** Reads the screen-size flags from the context's configuration; returns the UI scale (the display density). */
    fun computeUiScale(context: Context): Float {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        isSmall = size == Configuration.SCREENLAYOUT_SIZE_SMALL
        isLarge = size == Configuration.SCREENLAYOUT_SIZE_LARGE
        isXLarge = size == Configuration.SCREENLAYOUT_SIZE_XLARGE
        return context.resources.displayMetrics.density
    }
}
