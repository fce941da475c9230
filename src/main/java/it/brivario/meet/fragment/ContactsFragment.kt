/*
 * Shows contacts in a four-page swipeable pager with tabs (favourite, internal, external, phone),
 * and keeps a title and a contact-count subtitle in step with the selected page. onActivityReady
 * builds the pager adapter and one SearchFieldFragment, then initUi gives that same search helper
 * to every child page, wires the tabs and restores the last tab from a saved preference. Search
 * text reaches each page through searchInterface, and the phone page gets it only while
 * contactsPhoneEnabled is true, which onStart refreshes from PermissionsManager. The view binding
 * is usable only between onCreateView and onDestroyView.
 */
package it.brivario.meet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import it.brivario.meet.R
import it.brivario.meet.activity.AbstractAppActivity
import it.brivario.meet.adapter.mFragmentPagerAdapter
import it.brivario.meet.databinding.FragmentContactsBinding
import it.brivario.meet.utility.PermissionsManager
import it.brivario.meet.utility.ui.search.SearchFieldFragment
import it.brivario.meet.utility.ui.search.SearchFieldInterface

class ContactsFragment : AbstractBaseFragment() {
    private var _binding: FragmentContactsBinding? = null

    private var contactsPhoneEnabled: Boolean = false

    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding : FragmentContactsBinding get() = _binding!!

    private var adapter: mFragmentPagerAdapter? = null
    private var searchManager: SearchFieldFragment? = null

    /**
     * These indices must match the order of addFragment calls in initUi, and they are the values
     * stored in the saved tab preference.
     */
    companion object {
        private const val PAGE_FAVORITE = 0
        private const val PAGE_INTERNAL = 1
        private const val PAGE_EXTERNAL = 2
        private const val PAGE_PERSONAL = 3
    }

    /*
     * HELPER PRIVATE
     */

    private fun checkPermissions() {
        val permissions = PermissionsManager(activity)
        // True only when PermissionsManager reports the phone contacts check is not needed; it is
        // read when a search is run.
        contactsPhoneEnabled = !permissions.shouldCheckPhoneContactsCalls()
    }

    /**
     * Builds a new callback on each read, and onActivityReady reads it once. Each page reloads
     * from page 1 with the search data, and the casts assume each index holds the fragment type
     * added in initUi.
     */
    private val searchInterface: SearchFieldInterface
        get() = SearchFieldInterface { data ->
            (adapter?.getItem(PAGE_FAVORITE) as ContactFavouriteFragment).loadItems(1, data)
            (adapter?.getItem(PAGE_INTERNAL) as ContactInternalFragment).loadItems(1, data)
            (adapter?.getItem(PAGE_EXTERNAL) as ContactExternalFragment).loadItems(1, data)
            // The phone page stays in the pager even when this is false; it just receives no
            // search results.
            if (contactsPhoneEnabled) {
                (adapter?.getItem(PAGE_PERSONAL) as ContactPhoneFragment).loadItems(1, data)
            }
        }

    private fun hideSearchBar() {
        binding.titleBar.visibility = View.VISIBLE
        binding.searchText.visibility = View.GONE
        binding.searchButton.visibility = View.VISIBLE
    }

    private fun initUi() {
        // Starts in title mode with the search field hidden.
        hideSearchBar()

        val favoriteFragment = ContactFavouriteFragment()
        favoriteFragment.setSearchManager(searchManager)

        val internalFragment = ContactInternalFragment()
        internalFragment.setSearchManager(searchManager)

        val externalFragment = ContactExternalFragment()
        externalFragment.setSearchManager(searchManager)

        val phoneFragment = ContactPhoneFragment()
        phoneFragment.setSearchManager(searchManager)

        adapter!!.addFragment(favoriteFragment, null, PAGE_FAVORITE)
        adapter!!.addFragment(internalFragment, null, PAGE_INTERNAL)
        adapter!!.addFragment(externalFragment, null, PAGE_EXTERNAL)
        adapter!!.addFragment(phoneFragment, null, PAGE_PERSONAL)
        // Notified once, after all four pages are added, so the pager sees the full set.
        adapter!!.notifyDataSetChanged()

        binding.pager.adapter = adapter
        // Setting the limit to the page count (4) keeps every page retained instead of only the
        // neighbours of the current one.
        binding.pager.offscreenPageLimit = adapter!!.count
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            // Updates the header for the new page, using that page fragment's itemCount for the
            // subtitle, and then saves the position so initUi can restore it next time.
            override fun onPageSelected(position: Int) {
                when (position) {
                    PAGE_FAVORITE -> {
                        setTitle(R.string.title_favorite)
                        setSubtitle((adapter!!.getItem(PAGE_FAVORITE) as ContactFavouriteFragment).itemCount)
                    }

                    PAGE_INTERNAL -> {
                        setTitle(R.string.title_internal)
                        setSubtitle((adapter!!.getItem(PAGE_INTERNAL) as ContactInternalFragment).itemCount)
                    }

                    PAGE_EXTERNAL -> {
                        setTitle(R.string.title_external)
                        setSubtitle((adapter!!.getItem(PAGE_EXTERNAL) as ContactExternalFragment).itemCount)
                    }

                    PAGE_PERSONAL -> {
                        setTitle(R.string.title_personal)
                        setSubtitle((adapter!!.getItem(PAGE_PERSONAL) as ContactPhoneFragment).itemCount)
                    }
                }
                application.savePreference(
                    "latest_contacts_tab_selected",
                    position
                )
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Creates one tab per adapter page, so the icons below can be set only after this call.
        binding.tabContacts.setupWithViewPager(binding.pager)
        binding.tabContacts.tabGravity = TabLayout.GRAVITY_FILL

        // Dark theme
        val isDarkTheme = (activity as AbstractAppActivity).hasDarkTheme

        // getTabAt returns null if no tab exists at that index, so a missing tab is skipped
        // instead of failing.
        binding.tabContacts.getTabAt(PAGE_FAVORITE)?.setIcon(if (isDarkTheme) R.drawable.ic_tab_favorite_white else R.drawable.ic_tab_favorite_black)
        binding.tabContacts.getTabAt(PAGE_INTERNAL)?.setIcon(if (isDarkTheme) R.drawable.ic_tab_internal_white else R.drawable.ic_tab_internal_black)
        binding.tabContacts.getTabAt(PAGE_EXTERNAL)?.setIcon(if (isDarkTheme) R.drawable.ic_tab_external_white else R.drawable.ic_tab_external_black)
        binding.tabContacts.getTabAt(PAGE_PERSONAL)?.setIcon(if (isDarkTheme) R.drawable.ic_tab_personal_white else R.drawable.ic_tab_personal_black)

        // Latest contacts tab selected
        val position = application.getPreference(
            "latest_contacts_tab_selected",
            PAGE_INTERNAL
        )
        // With no saved value the default is PAGE_INTERNAL (1). Only the title is set here, and a
        // stored value outside 0..3 matches no branch and leaves the title unchanged.
        when (position) {
            PAGE_FAVORITE -> setTitle(R.string.title_favorite)
            PAGE_INTERNAL -> setTitle(R.string.title_internal)
            PAGE_EXTERNAL -> setTitle(R.string.title_external)
            PAGE_PERSONAL -> setTitle(R.string.title_personal)
        }
        binding.pager.currentItem = position
    }

    /**
     * Example: 0 or a negative count shows no_contacts, while 3 picks the plural form for quantity
     * 3 and also passes 3 as the format argument.
     */
    private fun setSubtitle(number: Int) {
        var value = getString(R.string.no_contacts)
        if (number > 0) {
            value = resources.getQuantityString(R.plurals.contacts_number, number, number)
        }
        binding.subtitle.text = value
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    private fun setTitle(title: Int) {
        binding.title.text = getString(title)
    }

    /*
     * LIFECYCLE
     */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to container here; the fragment manager adds the returned root itself.
        _binding = FragmentContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityReady() {
        super.onActivityReady()
        // childFragmentManager keeps the pages nested inside this fragment. The adapter and search
        // helper must exist before initUi, which uses both.
        adapter = mFragmentPagerAdapter(childFragmentManager)
        searchManager = SearchFieldFragment(this, binding, searchInterface, R.string.search_contacts)
        initUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Re-checked on each start, so a permission change made while the fragment was stopped
        // applies to the next search.
        checkPermissions()
    }
}
