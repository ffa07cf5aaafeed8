// Stand-in: the engine's GL renderer (no EGL here: its caller plays the GL thread's part).
package lib.android.gl

import android.opengl.GLSurfaceView
import android.os.SystemClock
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import rs.lib.gl.ui.Button
import rs.lib.mp.gl.GlDisplayObject
import rs.lib.mp.gl.GlStage

class GlRenderer(val view: GLSurfaceView, val name: String) : GLSurfaceView.Renderer {

    /** Functions called on a signal. */
    class Calls {
        private val functions = java.util.concurrent.CopyOnWriteArrayList<(Any?) -> Unit>()

        fun add(function: (Any?) -> Unit) {
            functions.add(function)
        }

        fun remove(function: (Any?) -> Unit) {
            functions.remove(function)
        }

        fun dispatch(arg: Any?) {
            functions.forEach { it(arg) }
        }
    }

    val onSurfaceCreatedSignal = Calls()
    val onFrameSignal = Calls()
    val stage: GlStage = AndroidGlStage()
    private val frameTimes = ArrayDeque<Long>()
    var drawCount = 0
        private set
    var quadCount = 0
        private set

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        onSurfaceCreatedSignal.dispatch(null)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        stage.setSize(width.toFloat(), height.toFloat())
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.uptimeMillis()
        frameTimes.addLast(now)
        while (now - frameTimes.first() >= 1000) frameTimes.removeFirst()
        drawCount = 0
        quadCount = 0
        stage.children.forEach { draw(it) }
        onFrameSignal.dispatch(null)
    }

    private fun draw(obj: GlDisplayObject) {
        drawCount++
        if (obj is Button && obj.defaultSkin != null) quadCount++
        obj.children.forEach { draw(it) }
    }

    /** Frames drawn in the last second. */
    val fps: Int get() = frameTimes.size

    /** Megabytes of the loaded textures. */
    val textureMb: Float get() = stage.textureManager.mb()
}
