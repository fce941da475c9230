/*
 * Binds the search box to a fragment's layout by finding the search field, the toggle button and
 * the title bar in the binding's root. The toggle swaps between two states. Open hides the title
 * bar, shows the field and the keyboard, and turns the button into a close control; close reverses
 * that.
 */
package it.brivario.meet.utility.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import it.brivario.meet.R

class SearchFieldFragment(fragment: Fragment, binding: ViewBinding, searchFieldInterface: SearchFieldInterface, @StringRes hint: Int?) :
    AbstractSearchField(searchFieldInterface) {

    private var searchButton: ImageView? = null
    private var titleBar: LinearLayout? = null
    private var activity: FragmentActivity? = null

    init {
        searchField = binding.root.findViewById(R.id.search_field)
        searchButton = binding.root.findViewById(R.id.search_button)
        titleBar = binding.root.findViewById(R.id.titleBar)
        hint?.let {
            this.hint = it
        }

        activity = fragment.activity
        // Starts closed, so the title bar shows and the button opens the search.
        close()
    }

    override fun open() {
        titleBar?.visibility = View.GONE
        searchField?.visibility = View.VISIBLE
        setSearchOpened(true)
        activity?.let {
            searchButton?.setImageDrawable(
                ContextCompat.getDrawable(activity!!,
                    R.drawable.ic_close_red
                )
            )
            searchButton?.setOnClickListener {
                // Clearing the text fires the debounced watcher, so an empty search runs about 450
                // ms after closing.
                setSearchText(null)
                close()
            }
            showKeyboard(activity)
        }
    }

    override fun close() {
        titleBar?.visibility = View.VISIBLE
        searchField?.visibility = View.GONE
        setSearchOpened(false)
        // Without an activity, only visibility and the opened flag change; the button keeps its
        // previous icon and listener.
        if (activity != null) {
            dismissKeyboard(activity!!)
            searchButton?.setImageDrawable(
                ContextCompat.getDrawable(activity!!,
                    R.drawable.ic_search_white
                )
            )
            searchButton?.setOnClickListener { open() }
        }
    }

}
