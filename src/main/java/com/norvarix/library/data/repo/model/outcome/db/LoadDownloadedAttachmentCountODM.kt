/*
 * Result model carrying a single Int count.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LoadDownloadedAttachmentCountODM(val count: Int) : OutcomeDataModel()
