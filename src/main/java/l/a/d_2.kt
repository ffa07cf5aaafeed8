package l.a

import android.content.Context
import android.content.res.Configuration

object d_2 {
    /** Small, large and extra-large screen, set by g(). */
    var b = false
    var c = false
    var d = false

    /** The UI scale. */
    var h = 1f

    /** Reads the screen-size flags from the context's configuration; returns the UI scale (the display density). */
    fun g(context: Context): Float {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        b = size == Configuration.SCREENLAYOUT_SIZE_SMALL
        c = size == Configuration.SCREENLAYOUT_SIZE_LARGE
        d = size == Configuration.SCREENLAYOUT_SIZE_XLARGE
        return context.resources.displayMetrics.density
    }
}
