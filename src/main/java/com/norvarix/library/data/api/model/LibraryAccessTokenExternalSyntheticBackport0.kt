package com.norvarix.library.data.api.model

/**
 * Declares no members, so its instances carry no state.
 */
class LibraryAccessTokenExternalSyntheticBackport0
