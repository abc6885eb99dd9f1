package com.norvarix.library.data.api.model.content

data class LibraryColor(var color: Int) {
    /**
     * Copied from color once; later changes to color do not update it.
     */
    private var kek: Int = color

    // Returns color, not the stored kek value
    fun getKek() = color
    fun setKek(value: Int) { kek = value }
}
