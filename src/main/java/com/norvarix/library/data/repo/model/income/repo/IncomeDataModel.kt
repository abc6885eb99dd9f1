/*
 * Memberless abstract base that every IDM class in these files extends, either directly or through
 * GetDocumentDetailsByIdIDM.
 */
package com.norvarix.library.data.repo.model.income.repo

abstract class IncomeDataModel
