// Stand-in: the engine's four-float rectangle insets (left, top, right, bottom).
package rs.lib.mp.gl

class Insets(val left: Float, val top: Float, val right: Float, val bottom: Float)
