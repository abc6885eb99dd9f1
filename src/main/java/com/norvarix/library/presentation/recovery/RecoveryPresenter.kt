/*
 * Declares an empty recovery presenter class with no members or behavior.
 */
package com.norvarix.library.presentation.recovery

class RecoveryPresenter
