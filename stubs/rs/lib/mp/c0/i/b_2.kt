// Stand-in: the engine's font style (font name, size in pixels).
package rs.lib.mp.c0.i

class b_2(val name: String, val size: Int)
