/*
 * Shows a SimpleYoGlExampleView with a TextView over it in a FrameLayout, the view writing its
 * monitor text into that TextView, and disposes the view when the activity is destroyed.
 */
package yo.lib.gl.ui.app.example

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Shows SimpleYoGlExampleView with its monitor text over it.
 */
class SimpleYoGlExampleActivity : Activity() {
    lateinit var view: SimpleYoGlExampleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val monitor = TextView(this)
        view = SimpleYoGlExampleView(this, monitor)
        val root = FrameLayout(this)
        root.addView(view)
        // Added second, so the monitor text is drawn on top of the GL view.
        root.addView(monitor)
        setContentView(root)
    }

    override fun onDestroy() {
        view.dispose()
        super.onDestroy()
    }
}
