/*
 * Holds typed references to the views of the activity_contact layout, so callers need not look
 * each one up by id. The inflate overloads build the view tree from that layout and hand its root
 * to bind. bind finds each required child by id, stops at the first one that is absent and throws
 * an exception naming it. Otherwise it builds one instance whose fields all point into that one
 * tree. The root must be a SwipeRefreshLayout; getRoot returns it, and the main field exposes the
 * same object.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityContactBinding implements ViewBinding {
  /**
   * Root of the bound tree and the same object as main; its type is SwipeRefreshLayout because
   * bind casts the given root to that type.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageButton callAudio;

  @NonNull
  public final ImageButton callVideo;

  @NonNull
  public final LinearLayout caller;

  @NonNull
  public final ImageButton chat;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView favourite;

  @NonNull
  public final RecyclerView listDestinations;

  @NonNull
  public final SwipeRefreshLayout main;

  @NonNull
  public final TextView presence;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way an instance is made; it stores the views as given and checks
   * nothing itself.
   */
  private ActivityContactBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView avatarImage,
      @NonNull ImageButton callAudio, @NonNull ImageButton callVideo,
      @NonNull LinearLayout caller, @NonNull ImageButton chat,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView favourite,
      @NonNull RecyclerView listDestinations, @NonNull SwipeRefreshLayout main,
      @NonNull TextView presence, @NonNull TextView subtitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.avatarImage = avatarImage;
    this.callAudio = callAudio;
    this.callVideo = callVideo;
    this.caller = caller;
    this.chat = chat;
    this.collapsingToolbar = collapsingToolbar;
    this.favourite = favourite;
    this.listDestinations = listDestinations;
    this.main = main;
    this.presence = presence;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach, so the parent only
    // supplies layout params and the root is added by hand below; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first missing view in
    // the order checked; with both avatar_image and toolbar absent, the message names
    // avatar_image.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.call_audio;
      ImageButton callAudio = ViewBindings.findChildViewById(rootView, id);
      if (callAudio == null) {
        break missingId;
      }

      id = R.id.call_video;
      ImageButton callVideo = ViewBindings.findChildViewById(rootView, id);
      if (callVideo == null) {
        break missingId;
      }

      id = R.id.caller;
      LinearLayout caller = ViewBindings.findChildViewById(rootView, id);
      if (caller == null) {
        break missingId;
      }

      id = R.id.chat;
      ImageButton chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.favourite;
      ImageView favourite = ViewBindings.findChildViewById(rootView, id);
      if (favourite == null) {
        break missingId;
      }

      id = R.id.list_destinations;
      RecyclerView listDestinations = ViewBindings.findChildViewById(rootView, id);
      if (listDestinations == null) {
        break missingId;
      }

      // main needs no lookup because it is the root itself; a root of another type fails this cast
      // with ClassCastException before presence, subtitle and toolbar are looked up.
      SwipeRefreshLayout main = (SwipeRefreshLayout) rootView;

      id = R.id.presence;
      TextView presence = ViewBindings.findChildViewById(rootView, id);
      if (presence == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and main receive the same object, so getRoot() and main are interchangeable.
      return new ActivityContactBinding((SwipeRefreshLayout) rootView, appBar, avatarImage,
          callAudio, callVideo, caller, chat, collapsingToolbar, favourite, listDestinations, main,
          presence, subtitle, toolbar);
    }
    // Reached only through a break; the numeric id becomes its full resource name, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
