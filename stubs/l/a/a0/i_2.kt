// Stand-in: the engine's GL renderer (no EGL here: its caller plays the GL thread's part).
package l.a.a0

import android.opengl.GLSurfaceView
import android.os.SystemClock
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import rs.lib.gl.m.m_2
import rs.lib.mp.c0.b_2
import rs.lib.mp.c0.g_2

class i_2(val view: GLSurfaceView) : GLSurfaceView.Renderer {

    /** Functions called on a signal: b adds, n removes. */
    class Calls {
        private val functions = java.util.concurrent.CopyOnWriteArrayList<(Any?) -> Unit>()

        fun b(function: (Any?) -> Unit) {
            functions.add(function)
        }

        fun n(function: (Any?) -> Unit) {
            functions.remove(function)
        }

        fun dispatch(arg: Any?) {
            functions.forEach { it(arg) }
        }
    }

    val c = Calls()
    val e = Calls()
    val i: g_2 = t()
    private val frameTimes = ArrayDeque<Long>()
    private var drawCount = 0
    private var quadCount = 0

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        c.dispatch(null)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        i.setSize(width.toFloat(), height.toFloat())
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.uptimeMillis()
        frameTimes.addLast(now)
        while (now - frameTimes.first() >= 1000) frameTimes.removeFirst()
        drawCount = 0
        quadCount = 0
        i.children.forEach { draw(it) }
        e.dispatch(null)
    }

    private fun draw(obj: b_2) {
        drawCount++
        if (obj is m_2 && obj.defaultSkin != null) quadCount++
        obj.children.forEach { draw(it) }
    }

    /** Frames drawn in the last second. */
    fun m(): Int = frameTimes.size

    fun k(): Int = drawCount

    fun p(): Int = quadCount

    /** Megabytes of the loaded textures. */
    fun j(): Float = i.g().mb()
}
