/*
 * Hosts a GLES 2 surface driven by a GlRenderer. It runs a one-time preload and, if a UI atlas was
 * requested, builds a HUD of A and B buttons in the bottom-right corner. The first surface
 * creation builds a CompositeTask, lets the subclass add work through doGlSurfaceCreated, then
 * starts it. On success, onGlPreloadFinish installs the atlas, scale, theme and HUD, then calls
 * doGlPreloadFinish and layout. Each frame copies renderer stats and posts monitor text to the
 * main thread. Touches are copied and replayed on the GL thread.
 */
package yo.lib.gl.ui.app

import android.annotation.SuppressLint
import android.app.Activity
import android.opengl.GLSurfaceView
import android.os.Build
import android.view.MotionEvent
import android.widget.TextView

import lib.android.GlOptions
import lib.android.ScreenInfo
import lib.android.gl.AndroidGlStage
import lib.android.gl.GlRenderer

import rs.lib.gl.GlGlobals
import rs.lib.gl.texture.AtlasLoadTask
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.Container
import rs.lib.gl.ui.layout.HorizontalLayout
import rs.lib.mp.display.Density
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.GlDisplayObject
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.user.UserSession

@SuppressLint("ObsoleteSdkInt")
abstract class SimpleYoGlView(activity: Activity) : GLSurfaceView(activity) {

    protected val renderer: GlRenderer = GlRenderer(this, "main")
    /**
     * Guards onSurfaceCreated so the stage and preload setup run only once per view, even if the
     * surface is created again.
     */
    protected var isGlInitialized = false
    /**
     * Set only when preload succeeds. dispose checks it before touching the stage's resize signal.
     */
    protected var isGlPreloaded = false
    protected lateinit var stage: AndroidGlStage
    private lateinit var glPreloadTask: CompositeTask
    /**
     * Stays null unless a subclass calls preloadXhdpiUiAtlasTask. While null, no theme or HUD is
     * built and doLayout does nothing.
     */
    protected var uiAtlasTask: AtlasLoadTask? = null
    private lateinit var buttonContainer: Container
    protected var lastFps = 0
    protected var lastDrawCount = 0
    protected var lastTotalQuadCount = 0
    protected var monitorTextView: TextView? = null
    /**
     * Monitor text must fit in these 128 chars, because updateMonitor copies the whole builder
     * into it.
     */
    protected val charArray = CharArray(128) // to format monitor without garbage

    private val onResize = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            layout()
        }
    }

    init {
        // Must be set before setRenderer so the surface requests an OpenGL ES 2 context.
        setEGLContextClientVersion(2)
        renderer.onSurfaceCreatedSignal.add(this::onSurfaceCreated)

        setRenderer(renderer)
        renderMode = RENDERMODE_CONTINUOUSLY
        // Keeps the EGL context across pause only on API 11 and newer, and only when the global
        // option asks for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && GlOptions.preserveEglContextOnPause) {
            preserveEGLContextOnPause = true
        }

    }

    protected open fun doDrawFrame() {

    }

    /**
     * Each MB value is floored to two decimals, so 123.456 MB prints as 123.45.
     */
    protected open fun doFormatMonitor() : StringBuilder {
        val monitorBuilder = StringBuilder()

        monitorBuilder.setLength(0)

        monitorBuilder.append("FPS: ").append(lastFps).append("\n")

        val totalMem = Runtime.getRuntime().totalMemory() / (1024 * 1024.0)

        val freeMem = Runtime.getRuntime().freeMemory() / (1024 * 1024.0)

        val maxMem = Runtime.getRuntime().maxMemory() / (1024 * 1024.0)

        monitorBuilder.append("Memory: ")
                .append(Math.floor((totalMem - freeMem) * 100.0) / 100.0).append("/")
                .append(Math.floor(maxMem * 100.0) / 100.0).append(" MB")
        return monitorBuilder
    }

    private fun doCreateHud(): GlDisplayObject {
        val buttonContainer = doCreateButtonContainer();
        // Kept so doLayout can position the container on later resizes.
        this.buttonContainer = buttonContainer;
        return buttonContainer;
    }

    protected abstract fun doGlSurfaceCreated(glPreloadTask: CompositeTask)

    protected open fun doGlPreloadFinish() {

    }

    protected open fun doDispose() {

    }

    protected open fun doLayout() {
        // Without the UI atlas the HUD was never created, so buttonContainer is uninitialized and
        // must not be read.
        if (uiAtlasTask == null) return

        val uiManager = stage.uiManager

        val padLeft = 8 * uiManager.scale
        val padBottom = 8 * uiManager.scale
        val cont = buttonContainer
        // Applied before getWidth so the width reflects the current children. With scale 2, a stage
        // width of 1080 and width 200, the container lands at x 864, y 16.
        cont.apply()
        val x = stage.width - cont.getWidth() - padLeft
        val y = padBottom
        cont.setX(x)
        cont.setY(y)
    }


    private fun doCreateButtonContainer(): Container {
        val uiManager = stage.uiManager
        val layout = HorizontalLayout()
        // The gap between buttons scales with the UI, for example 16 at scale 2.
        layout.setGap(8 * uiManager.scale)
        val container = Container(layout)
        doFillButtons(container)
        return container
    }


    private fun doFillButtons(buttonContainer: Container) {
        fillABButtons(buttonContainer)
    }

    private fun layout() {
        doLayout()
    }

    /**
     * Called on the renderer's frame signal. Stats are copied first so the posted updateMonitor
     * shows this frame's values. The TextView is then updated through the main handler, because
     * Android views must be changed on the UI thread.
     */
    private fun onDrawFrame(arg: Any?) {
        doDrawFrame()
        lastFps = renderer.fps
        lastDrawCount = renderer.drawCount
        lastTotalQuadCount = renderer.quadCount
        if (monitorTextView != null) {
            lib.android.AndroidSupport.get().getMainHandler().post(updateMonitor)
        }
    }

    private val onAAction = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            doAAction()
        }
    }

    protected open fun doAAction() {

    }

    /**
     * Each button is initialized before use. Clicks go through listeners to the overridable
     * doAAction and doBAction.
     */
    protected fun fillABButtons(buttonContainer: Container) {
        run {
            val button = Button()
            button.init()
            button.onClick.add(onAAction)
            button.setLabel("A")
            buttonContainer.addChild(button)
        }

        run {
            val button = Button()
            button.init()
            button.onClick.add(onBAction)
            button.setLabel("B")
            buttonContainer.addChild(button)
        }
    }

    private val onBAction = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            doBAction()
        }
    }

    protected open fun doBAction() {

    }

    private fun onGlPreloadFinish(taskEvent: TaskEvent) {
        // A failed preload leaves isGlPreloaded false and skips HUD setup, doGlPreloadFinish and
        // layout.
        if (!taskEvent.task.isSuccess) return

        isGlPreloaded = true

        // The finish callback's current thread is recorded as the GL thread for later checks
        // elsewhere.
        GlGlobals.glThread = Thread.currentThread()

        uiAtlasTask?.let { uiAtlasTask ->

            GlGlobals.ui.atlas = uiAtlasTask.atlas

            val atlas = checkNotNull(uiAtlasTask.atlas)

            stage.textureManager.addAtlas(atlas)

            val uiManager = stage.uiManager
            // The scale must be set before SimpleTheme is constructed, because the theme copies it
            // once.
            ScreenInfo.uiScale = ScreenInfo.computeUiScale(context)
            uiManager.scale = ScreenInfo.uiScale

            // The theme reads the "round-rect" texture from GlGlobals.ui.atlas, so the atlas
            // assignment above must come first. It is also in place before doCreateHud creates the
            // buttons.
            uiManager.theme = SimpleTheme(uiManager)

            stage.onResize.add(onResize)

            val hud = doCreateHud()
            stage.addChild(hud)
        }
        doGlPreloadFinish()
        layout()
    }

    private val updateMonitor: Runnable = Runnable {
        val builder = doFormatMonitor()
        builder.getChars(0, builder.length, charArray, 0)
        monitorTextView?.let { textView ->
            textView.setText(charArray, 0, builder.length)
        }
        // to avoid new String(charArray) allocation
    }

    private fun onSurfaceCreated(arg: Any?) {
        if (isGlInitialized) return
        isGlInitialized = true

        // Must run before doGlSurfaceCreated and preload tasks, which rely on the stage.
        stage = renderer.stage as AndroidGlStage
        glPreloadTask = CompositeTask()
        renderer.onFrameSignal.add(this::onDrawFrame)
        glPreloadTask.name = "glPreload"
        // The callback is registered before start so the finish cannot be missed.
        glPreloadTask.setOnFinishCallbackFun(this::onGlPreloadFinish)

        // Subclasses add their subtasks here. They must do so before start is called.
        doGlSurfaceCreated(glPreloadTask)
        glPreloadTask.start()
    }

    /**
     * Adds draw and quad counts and texture memory to the basic monitor. In the Total line, the
     * floor applies to the sum before the ×100/100. A texture total of 12.3 MB with a 45.7 MB heap
     * gives floor(12.3 + 45) = 57.0.
     */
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
                .append("App Texture Manager: ").append("" + renderer.textureMb).append(" MB").append("\n")
                .append("Total: ").append(Math.floor(renderer.textureMb.toDouble() + Math.floor(Runtime.getRuntime().totalMemory() / (1024 * 1024.0))) * 100.0 / 100.0).append(" MB")
        return monitorBuilder
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        UserSession.getInstance().activityTracker.registerActivity()
        // The event is copied because the framework may reuse the original once this method
        // returns. The copy is recycled on the GL thread after the stage handles it.
        val glE = MotionEvent.obtain(e)


        // The timestamp is taken here on the UI thread, so queue delay does not shift it.
        val timestamp = System.currentTimeMillis()
        queueEvent { ->
            this.stage.handleTouch(glE, timestamp)
            glE.recycle()
        }
        // Every touch is reported as consumed.
        return true
    }

    fun dispose() {
        renderer.onSurfaceCreatedSignal.remove(this::onSurfaceCreated)

        if (isGlPreloaded) {
            // onResize is only registered during a successful preload, so an unpreloaded view
            // skips this step.
            stage.onResize.remove(onResize)
        }

        doDispose();
    }


    protected fun preloadXhdpiUiAtlasTask(glPreloadTask: CompositeTask) {
        val task = AtlasLoadTask(renderer, "ui")
        // The atlas size is derived from this density id. Density.scale of it is multiplied by 512
        // and truncated to an int.
        task.densityId = 3
        task.size = (Density.scale(task.densityId) * 512).toInt()
        glPreloadTask.add(task)
        // This sets uiAtlasTask, which switches on HUD creation in onGlPreloadFinish. Call it from
        // doGlSurfaceCreated so the task is part of the preload.
        uiAtlasTask = task
    }


}
