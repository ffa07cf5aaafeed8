// Stand-in: the engine's atlas load task (assets/<name>/*.png through the context's AssetManager).
package rs.lib.gl.texture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import lib.android.gl.GlRenderer
import rs.lib.mp.task.Task

class AtlasLoadTask(private val renderer: GlRenderer, private val name: String) : Task() {
    /** Density id and the size of the atlas page in pixels. */
    var densityId = 0
    var size = 0
    lateinit var atlas: Atlas
        private set

    override fun doStart() {
        val assets = renderer.view.context.assets
        val files = assets.list(name).orEmpty().filter { it.endsWith(".png") }
        if (files.isEmpty()) {
            finish(false)
            return
        }
        val textures = files.associate { it.removeSuffix(".png") to assets.open("$name/$it").use(BitmapFactory::decodeStream) }
        atlas = Atlas(textures, size)
        finish(true)
    }
}

/** The loaded atlas; it takes a size x size RGBA page. */
class Atlas(private val textures: Map<String, Bitmap>, size: Int) {
    val byteCount = size * size * 4

    fun getTexture(name: String): Bitmap? = textures[name]
}
