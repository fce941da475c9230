/*
 * Wires an EditText into a search box that subclasses show and hide through open and close.
 * Assigning searchField attaches an IME search-action handler and a debounced text watcher, and
 * both pass the trimmed text to searchFieldInterface.doSearch. The opened flag, hint and keyboard
 * helpers act on whichever field is assigned at the time, and each does nothing while it is null.
 */
package it.brivario.meet.utility.ui.search

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import it.brivario.meet.R

abstract class AbstractSearchField(private val searchFieldInterface: SearchFieldInterface) {
    private var isSearchOpened = false

    var searchField: EditText? = null
        set(value) {

            field = value
            field?.setOnEditorActionListener(null)

            field?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFieldInterface.doSearch(searchText)
                    true
                } else false
            }

            // Removing first keeps the watcher from being added twice when the same field is
            // assigned again.
            field?.removeTextChangedListener(textChangeListener)
            field?.addTextChangedListener(textChangeListener)
        }

    @StringRes
    var hint : Int = R.string.search_hint
        set(value) {
            field = value
            // Applies the new resource only to the field assigned at this moment.
            searchField?.setHint(hint)
        }

    // Debounces typing: the search runs 450 ms after the last change
    private val textChangeListener = object : TextWatcher {
        var runnable: Runnable? = null
        val handler = Handler(Looper.getMainLooper())

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            // The closure reads s when it runs, so it searches the text as it stands after the
            // delay, trimmed of spaces and control characters.
            val run : () -> Unit = {
                val input = s.toString().trim { it <= ' ' }
                searchFieldInterface.doSearch(input)
            }
            val runnable = Runnable { run.invoke() }
            this.runnable = runnable
            handler.postDelayed(runnable, 450)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // On each edit this runs before afterTextChanged and cancels the search posted by the
            // previous edit. Typing three characters within 450 ms posts three runnables, but only
            // the last one runs.
            if (runnable != null) {
                handler.removeCallbacks(runnable!!)
            }
        }
    }

    val searchText: String
        get() {
            val trimmedString: String
            // With no field assigned, the search text is the empty string.
            if (searchField != null) {
                trimmedString = searchField!!.text.toString().trim { it <= ' ' }
            } else {
                trimmedString = ""
            }
            return trimmedString
        }

    fun setSearchOpened(searchOpened: Boolean) {
        isSearchOpened = searchOpened
        if (searchOpened) {
            searchField?.requestFocus()
        }
    }

    @CallSuper
    open fun setSearchText(text: String?) {
        searchField?.setText(text)
    }

    fun showKeyboard(activity: Activity?) {
        if (searchField != null) {
            val imm =
                activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun dismissKeyboard(activity: Activity?) {
        activity?.currentFocus?.let {
            val imm =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(
                it.applicationWindowToken,
                0
            )
        }
    }

    fun isSearchOpened(): Boolean {
        return isSearchOpened
    }

    abstract fun open()
    abstract fun close()
}
