/*
 * Callback that reports the id of the selected bottom navigation item.
 */
package com.norvarix.library.presentation.widget

interface IBottomNavigationBarListener {

    fun onItemSelected(id: Int)

}
