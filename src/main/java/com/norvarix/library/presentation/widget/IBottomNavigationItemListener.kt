/*
 * Callback that tells a single navigation item it was selected, without an id.
 */
package com.norvarix.library.presentation.widget

interface IBottomNavigationItemListener {

    fun onItemSelected()

}
