// Stand-in: the engine's font style (font name, size in pixels).
package rs.lib.mp.gl

class FontStyle(val name: String, val size: Int)
