/*
 * Request model wrapping the java.io.File that holds the avatar to upload.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import java.io.File

class UploadAvatarIDM(val avatar: File) : IncomeDataModel()
