package com.norvarix.library

import org.junit.Test

class SignInTest : JobTest() {
    @Test
    fun logIn() {
        signIn()
    }
}
