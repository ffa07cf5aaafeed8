// Stand-in: the engine's four-float rectangle insets (left, top, right, bottom).
package rs.lib.mp.c0

class f_2(val left: Float, val top: Float, val right: Float, val bottom: Float)
