package yo.lib.gl.ui.app.example

import android.app.Activity
import android.widget.TextView
import rs.lib.mp.task.CompositeTask
import yo.lib.gl.ui.app.SimpleYoGlView

/**
 * Loads the UI atlas and shows the monitor: the A button switches to the full monitor, B back to the short one.
 */
class SimpleYoGlExampleView(activity: Activity, monitor: TextView) : SimpleYoGlView(activity) {
    @Volatile
    var isFullMonitor = false

    init {
        monitorTextView = monitor
    }

    override fun doGlSurfaceCreated(glPreloadTask: CompositeTask) {
        preloadXhdpiUiAtlasTask(glPreloadTask)
    }

    override fun doFormatMonitor(): StringBuilder = if (isFullMonitor) fullFormatMonitor() else super.doFormatMonitor()

    override fun doAAction() {
        isFullMonitor = true
    }

    override fun doBAction() {
        isFullMonitor = false
    }
}
