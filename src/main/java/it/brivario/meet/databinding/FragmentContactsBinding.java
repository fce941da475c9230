/*
 * Binds the fragment_contacts layout, rooted in a ConstraintLayout, to eight children: two
 * ImageViews, an EditText, two TextViews, a LinearLayout, a TabLayout and a ViewPager. inflate
 * builds the tree and delegates to bind. bind looks the ids up in order, stops at the first absent
 * one and throws with its resource name, or else constructs the holder. The binding only locates
 * the views; nothing here connects tabContacts to pager or listens to searchText.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentContactsBinding implements ViewBinding {

  /**
   * Private root, cast to ConstraintLayout by bind and returned unchanged by getRoot.
   */
  private final ConstraintLayout rootView;

  public final ImageView back;

  public final ViewPager pager;

  public final ImageView searchButton;

  public final EditText searchText;

  public final TextView subtitle;

  public final TabLayout tabContacts;

  public final TextView title;

  public final LinearLayout titleBar;

  /**
   * Reached only from bind after all eight lookups returned non-null.
   */
  private FragmentContactsBinding(ConstraintLayout rootView, ImageView back, ViewPager pager,
      ImageView searchButton, EditText searchText, TextView subtitle, TabLayout tabContacts,
      TextView title, LinearLayout titleBar) {
    this.rootView = rootView;
    this.back = back;
    this.pager = pager;
    this.searchButton = searchButton;
    this.searchText = searchText;
    this.subtitle = subtitle;
    this.tabContacts = tabContacts;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentContactsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating unattached lets parent supply layout parameters while the attach is done by addView
   * here; parent must be non-null when attachToParent is true.
   */
  public static FragmentContactsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order back, pager, search_button, search_text, subtitle, tab_contacts,
   * title, title_bar, and the first absent one ends the search; for example, a layout lacking both
   * subtitle and title reports subtitle. Views under pager and tab_contacts must really be a
   * ViewPager and a TabLayout, or their casts throw ClassCastException.
   */
  public static FragmentContactsBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tab_contacts;
      TabLayout tabContacts = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabContacts == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast comes after all child lookups, so a non-ConstraintLayout root with every
      // child present fails here with ClassCastException.
      return new FragmentContactsBinding((ConstraintLayout) rootView, back, pager, searchButton,
          searchText, subtitle, tabContacts, title, titleBar);
    }
    // id still holds the failed lookup, turned into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
