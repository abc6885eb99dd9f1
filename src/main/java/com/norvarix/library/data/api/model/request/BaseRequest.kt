/*
 * Empty open base class with no members, extended by most request classes here.
 */
package com.norvarix.library.data.api.model.request

open class BaseRequest {}
