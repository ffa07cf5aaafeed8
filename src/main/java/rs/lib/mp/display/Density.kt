package rs.lib.mp.display

object Density {
    /** Scale by density id: 0 ldpi, 1 mdpi, 2 hdpi, 3 xhdpi, 4 xxhdpi, 5 xxxhdpi. */
    private val scales = floatArrayOf(0.75f, 1f, 1.5f, 2f, 3f, 4f)

    fun scale(densityId: Int): Float = scales[densityId]
}
