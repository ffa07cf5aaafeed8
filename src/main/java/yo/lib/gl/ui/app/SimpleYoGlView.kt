package yo.lib.gl.ui.app

import android.annotation.SuppressLint
import android.app.Activity
import android.opengl.GLSurfaceView
import android.os.Build
import android.view.MotionEvent
import android.widget.TextView

import l.a.a0.i_2
import l.a.a0.t
import l.a.a0.x.e_2
import l.a.d_2

import rs.lib.gl.l.n_2
import rs.lib.gl.m.p
import rs.lib.mp.c0.g_2
import rs.lib.mp.f0.b_2
import rs.lib.mp.f0.k_2
import rs.lib.mp.w.c_2

@SuppressLint("ObsoleteSdkInt")
abstract class SimpleYoGlView(activity: Activity) : GLSurfaceView(activity) {

    protected val renderer: i_2 = rs.lib.gl.a(this, "main")
    protected var isGlInitialized = false
    protected var isGlPreloaded = false
    protected lateinit var stage: t
    private lateinit var glPreloadTask: b_2
    protected var uiAtlasTask: n_2? = null
    private lateinit var buttonContainer: p
    protected var lastFps = 0
    protected var lastDrawCount = 0
    protected var lastTotalQuadCount = 0
    protected var monitorTextView: TextView? = null
    protected val charArray = CharArray(128) // to format monitor without garbage

    private val onResize = object : c_2<rs.lib.mp.w.b_2> {
        override fun onEvent(event: rs.lib.mp.w.b_2?) {
            layout()
        }
    }

    init {
        setEGLContextClientVersion(2)
        // Registered before setRenderer starts the GL thread, so the first surface creation is not
        // missed.
        renderer.c.b(this::onSurfaceCreated)

        setRenderer(renderer)
        renderMode = RENDERMODE_CONTINUOUSLY
        // preserveEGLContextOnPause exists only from Honeycomb on, and it is also gated by a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && l.a.c_2.z) {
            preserveEGLContextOnPause = true
        }

    }

    protected open fun doDrawFrame() {

    }

    protected open fun doFormatMonitor() : StringBuilder {
        val monitorBuilder = StringBuilder()

        monitorBuilder.setLength(0)

        monitorBuilder.append("FPS: ").append(lastFps).append("\n")

        val totalMem = Runtime.getRuntime().totalMemory() / (1024 * 1024.0)

        val freeMem = Runtime.getRuntime().freeMemory() / (1024 * 1024.0)

        val maxMem = Runtime.getRuntime().maxMemory() / (1024 * 1024.0)

        // Megabytes are truncated to two decimals, so 123.456 becomes 123.45.
        monitorBuilder.append("Memory: ")
                .append(Math.floor((totalMem - freeMem) * 100.0) / 100.0).append("/")
                .append(Math.floor(maxMem * 100.0) / 100.0).append(" MB")
        return monitorBuilder
    }

    private fun doCreateHud(): rs.lib.mp.c0.b_2 {
        val buttonContainer = doCreateButtonContainer();
        this.buttonContainer = buttonContainer;
        return buttonContainer;
    }

    protected abstract fun doGlSurfaceCreated(glPreloadTask: b_2)

    protected open fun doGlPreloadFinish() {

    }

    protected open fun doDispose() {

    }

    protected open fun doLayout() {
        // Without the UI atlas the button container is never created, so reading it would fail on
        // the uninitialized lateinit property.
        if (uiAtlasTask == null) return

        val stage1 = stage as g_2
        val uiManager = stage1.m()

        val padLeft = 8 * uiManager.b
        val padBottom = 8 * uiManager.b
        val cont = buttonContainer
        // Applied before getWidth so the width reflects the current children. With scale 2, p() of
        // 1080 and width 200, the container lands at x 864, y 16.
        cont.apply()
        val x = stage1.p() - cont.getWidth() - padLeft
        val y = padBottom
        cont.setX(x)
        cont.setY(y)
    }


    private fun doCreateButtonContainer(): p {
        val stage1 = stage as g_2
        val uiManager = stage1.m()
        val layout = rs.lib.gl.m.a0.a()
        layout.b(8 * uiManager.b)
        val container = p(layout)
        doFillButtons(container)
        return container
    }


    private fun doFillButtons(buttonContainer: p) {
        fillABButtons(buttonContainer)
    }

    private fun layout() {
        doLayout()
    }

    private fun onDrawFrame(arg: Any?) {
        doDrawFrame()
        lastFps = renderer.m()
        lastDrawCount = renderer.k()
        lastTotalQuadCount = renderer.p()
        if (monitorTextView != null) {
            // The TextView is not touched from this render callback; the update is posted as a
            // Runnable instead.
            lib.android.AndroidSupport.get().getMainHandler().post(updateMonitor)
        }
    }

    private val onAAction = object : c_2<rs.lib.mp.w.b_2> {
        override fun onEvent(event: rs.lib.mp.w.b_2?) {
            val action = { doAAction() }
            action()
        }
    }

    protected open fun doAAction() {

    }

    protected fun fillABButtons(buttonContainer: p) {
        run {
            val button = rs.lib.gl.m.m_2()
            button.init()
            button.g.a(onAAction)
            button.y("A")
            buttonContainer.addChild(button)
        }

        run {
            val button = rs.lib.gl.m.m_2()
            button.init()
            button.g.a(onBAction)
            button.y("B")
            buttonContainer.addChild(button)
        }
    }

    private val onBAction = object : c_2<rs.lib.mp.w.b_2> {
        override fun onEvent(event: rs.lib.mp.w.b_2?) {
            val action = { doBAction() }
            action()
        }
    }

    protected open fun doBAction() {

    }

    private fun onGlPreloadFinish(taskEvent: k_2) {
        // On failure isGlPreloaded stays false, and no theme, HUD or resize listener is set up.
        if (!taskEvent.i().isSuccess) return

        isGlPreloaded = true

        n.d.i.a.d(Thread.currentThread())

        uiAtlasTask?.let { uiAtlasTask ->

            n.d.i.a.b().c = uiAtlasTask.h()

            val m = checkNotNull(uiAtlasTask.h())

            val stage1 = stage as g_2

            (stage1.g() as e_2).l(m)

            val uiManager = stage1.m()
            d_2.h = d_2.g(context)
            uiManager.k(d_2.h)

            uiManager.n(SimpleTheme(uiManager))

            // Matched by the removal in dispose, which is guarded by isGlPreloaded.
            stage1.e.a(onResize)

            // Created after the theme is installed so the new buttons are built under it.
            val hud = doCreateHud()
            stage1.addChild(hud)
        }
        doGlPreloadFinish()
        layout()
    }

    private val updateMonitor: Runnable = Runnable {
        val builder = doFormatMonitor()
        // Output longer than the 128-char buffer makes getChars throw.
        builder.getChars(0, builder.length, charArray, 0)
        monitorTextView?.let { textView ->
            textView.setText(charArray, 0, builder.length)
        }
        // to avoid new String(charArray) allocation
    }

    private fun onSurfaceCreated(arg: Any?) {
        // Later surface creations are ignored, so the stage, preload task and draw listener are
        // set up only once.
        if (isGlInitialized) return
        isGlInitialized = true

        stage = renderer.i as t
        glPreloadTask = b_2()
        renderer.e.b(this::onDrawFrame)
        glPreloadTask.name = "glPreload"
        glPreloadTask.setOnFinishCallbackFun(this::onGlPreloadFinish)

        // Subclasses add their preload subtasks here, before start.
        doGlSurfaceCreated(glPreloadTask)
        glPreloadTask.start()
    }

    protected fun fullFormatMonitor(): java.lang.StringBuilder {
        val monitorBuilder = StringBuilder()

        monitorBuilder.setLength(0)

        monitorBuilder.append("FPS: ").append(lastFps).append("\n")
                .append("Draw count: ").append(lastDrawCount).append("\n")
                .append("Quad count: ").append(lastTotalQuadCount).append("\n")

        val totalMem = Runtime.getRuntime().totalMemory() / (1024 * 1024.0)

        val freeMem = Runtime.getRuntime().freeMemory() / (1024 * 1024.0)

        val maxMem = Runtime.getRuntime().maxMemory() / (1024 * 1024.0)

        monitorBuilder.append("Memory: ")
                .append(Math.floor((totalMem - freeMem) * 100.0) / 100.0).append("/")
                .append(Math.floor(maxMem * 100.0) / 100.0).append(" MB").append("\n").append("\n")
                .append("App Texture Manager: ").append("" + renderer.j()).append(" MB").append("\n")
                .append("Total: ").append(Math.floor(renderer.j().toDouble() + Math.floor(Runtime.getRuntime().totalMemory() / (1024 * 1024.0))) * 100.0 / 100.0).append(" MB")
        return monitorBuilder
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        rs.lib.mp.a.f().a()
        // The system may recycle e after this method returns, so a copy is handed to the GL thread
        // and recycled there after dispatch.
        val glE = MotionEvent.obtain(e)


        // Taken on the UI thread when the touch arrives, not when the queued event runs.
        val timestamp = System.currentTimeMillis()
        queueEvent { ->
            this.stage.t(glE, timestamp)
            glE.recycle()
        }
        return true
    }

    fun dispose() {
        renderer.c.n(this::onSurfaceCreated)

        if (isGlPreloaded) {
            val stage1 = stage as g_2
            stage1.e.l(onResize)
        }

        doDispose();
    }


    protected fun preloadXhdpiUiAtlasTask(glPreloadTask: b_2) {
        val task = n_2(renderer, "ui")
        task.c_4 = 3
        task.e = (rs.lib.mp.c_2.c.a(task.c_4) * 512).toInt()
        glPreloadTask.add(task)
        uiAtlasTask = task
    }


}
