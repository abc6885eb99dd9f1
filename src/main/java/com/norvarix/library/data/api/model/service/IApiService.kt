/*
 * An empty interface with no members, so it declares no endpoints.
 */
package com.norvarix.library.data.api.model.service

interface IApiService
