/*
 * Checks the search screen. After sign-in it lists five documents, narrowed by a text query and by
 * a document type chosen from a tag list with counts. "PETROVA" and "disposal" appear in no title,
 * so matching goes beyond titles. The taller screen lets every row and tag be laid out at once,
 * since texts() reads only views that exist and are shown.
 */
package com.norvarix.library

import android.view.View
import android.widget.SearchView
import apphost.AndroidHost
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "h1000dp")
class SearchTest : JobTest() {

    /**
     * All five titles, in the order the unfiltered list shows them.
     */
    private val all = listOf("Equipment cleaning instruction", "Old labelling instruction", "Quality policy",
        "Fire safety procedure", "Waste handling procedure")

    private fun openSearch(): SearchActivity {
        signIn().tapMenu(R.id.mi_search)
        val search = AndroidHost.screen<SearchActivity>()
        // The test waits until the whole list is shown before any filter is applied.
        assertTrue(AndroidHost.waitUntil { search.docs() == all })
        return search
    }

    /**
     * The titles of the shown document rows, in layout order.
     */
    private fun SearchActivity.docs() = find<View>(R.id.rv_docs).texts(R.id.tv_name)

    private fun SearchActivity.query(text: String) {
        // With submit set to false, the list has to filter as the text changes, without a submit.
        find<SearchView>(R.id.sv).setQuery(text, false)
        AndroidHost.settle()
    }

    private fun SearchActivity.chooseType(name: String) {
        // Tapping the title opens the type tag list, and the tag is then tapped by its shown name.
        find<View>(R.id.tv_title).tap()
        find<View>(R.id.rv_tags).tapText(R.id.tv_name, name)
    }

    @Test
    fun textAndTypeFiltersThenTapOpensDetail() {
        val search = openSearch()
        // Each tag shows a name and then a count. The type counts 2 + 1 + 2 add up to the 5 shown
        // for "all types".
        assertEquals(listOf("all types", "(5)", "Instruction", "(2)", "Policy", "(1)", "Procedure", "(2)"),
            search.find<View>(R.id.rv_tags).texts(R.id.tv_name, R.id.tv_count))

        search.query("PETROVA")
        assertEquals(listOf("Quality policy", "Waste handling procedure"), search.docs())
        search.query("in-0")
        assertEquals(listOf("Equipment cleaning instruction", "Old labelling instruction"), search.docs())
        search.query("disposal")
        assertEquals(listOf("Waste handling procedure"), search.docs())

        search.query("")
        search.chooseType("Procedure")
        // With "Procedure" chosen, a type header appears above the matching rows.
        assertEquals(listOf("Procedure", "Fire safety procedure", "Waste handling procedure"),
            search.find<View>(R.id.rv_docs).texts(R.id.tv_type, R.id.tv_name))
        search.query("fire")
        assertEquals(listOf("Fire safety procedure"), search.docs())

        search.find<View>(R.id.rv_docs).tapText(R.id.tv_name, "Fire safety procedure")
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        // The search screen passes the id "101" as a string in its own extra.
        assertEquals("101", detail.intent.getStringExtra("FROM_SEARCH_SCREEN_INTENT"))
    }

    @Test
    fun emptyQueryShowsAll() {
        val search = openSearch()
        search.query("no such document")
        // A query with no match leaves the list empty, and clearing the query brings back all five
        // titles.
        assertEquals(listOf<String>(), search.docs())
        search.query("")
        assertEquals(all, search.docs())
        search.chooseType("Instruction")
        // Choosing "all types" after a type filter also brings back all five titles.
        search.chooseType("all types")
        assertEquals(all, search.docs())
    }
}
