package unnamed

interface SelectionListener : lm {
    /**
     * Called with the new index whenever the selected position changes.
     */
    fun onPositionChanged(index: Int)

}
