/*
 * Gives a search type a name, a color and a mutable count starting at zero.
 */
package com.norvarix.library.data.api.model.content

data class SearchType(
    val name: String, val color: LibraryColor, var count: Int = 0
)
