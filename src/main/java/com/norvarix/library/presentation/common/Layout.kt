/*
 * Runtime-retained annotation whose id BaseActivity and BaseFragment read reflectively to build
 * their views.
 */
package com.norvarix.library.presentation.common

import androidx.annotation.IdRes

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
annotation class Layout(@IdRes val id: Int)
