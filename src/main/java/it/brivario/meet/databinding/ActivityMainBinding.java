/*
 * Wraps the main screen's layout, whose root is a DrawerLayout holding a NavigationView. inflate
 * builds R.layout.activity_main and hands it to bind, which resolves the navigation view and, if
 * it is absent, throws a NullPointerException naming it.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;

  public final NavigationView navView;

  private ActivityMainBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
      NavigationView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // The root itself is the drawer, so drawerLayout and the view returned by getRoot are the same
    // object. A root of any other type throws ClassCastException here, before any lookup runs.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // This is the only child looked up, so any missing-view failure here always reports
      // nav_view.
      id = R.id.nav_view;
      NavigationView navView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
