package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName

data class LibraryColor(var color: Int) {
    /**
     * Copied from color once; later changes to color do not update it.
     */
    @SerializedName("kek")
    private var initialColor: Int = color

    // Returns color, not the stored initialColor value
    fun getColorInt() = color
    fun setInitialColor(value: Int) { initialColor = value }
}
