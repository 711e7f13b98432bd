package unnamed

/** Told of a tap on an address of the order page's list, with the status of the order. */
interface OnItemClickListener {
    fun onItemClick(status: String)
}
