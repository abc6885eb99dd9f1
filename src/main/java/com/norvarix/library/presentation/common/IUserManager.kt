package com.norvarix.library.presentation.common

import com.norvarix.library.data.api.model.content.UserData

/**
 * This is a general interface for
 * managing the User.
 */
interface IUserManager {
    /**
     * This method updates user data.
     */
    fun updateUserData(userData: UserData)

    /**
     * This method loads User.
     */
    fun loadUser()

    /**
     * This method saves User.
     */
    fun saveUser()
}
