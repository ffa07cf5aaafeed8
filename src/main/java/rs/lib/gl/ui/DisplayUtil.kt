package rs.lib.gl.ui

import rs.lib.mp.display.DisplayObject

class DisplayUtil {
    companion object {
        /**
         * True when obj or one of its parents below the stage lets touches through.
         */
        fun isTouchPassThrough(stage: DisplayObject, obj: DisplayObject): Boolean {
            var o: DisplayObject? = obj
            while (o != null && o !== stage) {
                if (o.touchPassThrough) {
                    return true
                }
                o = o.parent
            }
            return false
        }
    }
}
