/*
 * Holds direct references to the sixteen child views of the login layout and to its ScrollView
 * root, so callers reach the server name, username and password fields and the sign-in buttons
 * without repeated id lookups. Both inflate overloads build the tree from R.layout.activity_login
 * and pass it to bind, which resolves every view by id before calling the private constructor.
 * bind can also be used on its own for a tree inflated elsewhere. Once built, a binding does not
 * change: every field is final and points into the same tree that getRoot returns.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The ScrollView at the top of the layout, kept private and reached only through getRoot, which
   * returns it as a ScrollView so callers need no cast.
   */
  private final ScrollView rootView;

  public final TextView appVersion;

  public final ConstraintLayout contentLogin;

  public final LinearLayout credentials;

  public final TextView loginProblem;

  public final EditText password;

  public final TextView passwordRecover;

  public final TextView privacyPolicy;

  public final Button saveServerNameButton;

  public final EditText serverName;

  public final TextView serverNameDesc;

  public final Button signInButton;

  public final Button signInMicrosoft;

  public final Button signOutMicrosoft;

  public final TextView termsOfUse;

  public final EditText username;

  public final TextView usernameMicrosoft;

  /**
   * Private, so bind is the only way to create an instance, and every field is already non-null
   * when a binding exists.
   */
  private ActivityLoginBinding(ScrollView rootView, TextView appVersion,
      ConstraintLayout contentLogin, LinearLayout credentials, TextView loginProblem,
      EditText password, TextView passwordRecover, TextView privacyPolicy,
      Button saveServerNameButton, EditText serverName, TextView serverNameDesc,
      Button signInButton, Button signInMicrosoft, Button signOutMicrosoft, TextView termsOfUse,
      EditText username, TextView usernameMicrosoft) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.contentLogin = contentLogin;
    this.credentials = credentials;
    this.loginProblem = loginProblem;
    this.password = password;
    this.passwordRecover = passwordRecover;
    this.privacyPolicy = privacyPolicy;
    this.saveServerNameButton = saveServerNameButton;
    this.serverName = serverName;
    this.serverNameDesc = serverNameDesc;
    this.signInButton = signInButton;
    this.signInMicrosoft = signInMicrosoft;
    this.signOutMicrosoft = signOutMicrosoft;
    this.termsOfUse = termsOfUse;
    this.username = username;
    this.usernameMicrosoft = usernameMicrosoft;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no layout parameters from a container and stays
   * detached.
   */
  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because a true flag would make inflate
    // return parent instead of the layout root and bind would then search the wrong view. Here
    // parent only supplies layout parameters, and the view is added by hand afterwards. Passing a
    // true flag with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is absent. For
   * example, a layout without password finds appVersion through loginProblem and then throws a
   * NullPointerException naming password. A view of the wrong type throws ClassCastException at
   * its cast instead, and a root that is not a ScrollView fails only at the final cast.
   */
  public static ActivityLoginBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each break jumps past the return to the error path below. The label and the String local
    // after the block share a name but live in separate Java namespaces.
    missingId: {
      // id is assigned before each lookup so that, when a break fires, it still holds the id of
      // the view just searched.
      id = R.id.appVersion;
      TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.content_login;
      ConstraintLayout contentLogin = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLogin == null) {
        break missingId;
      }

      id = R.id.credentials;
      LinearLayout credentials = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (credentials == null) {
        break missingId;
      }

      id = R.id.loginProblem;
      TextView loginProblem = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginProblem == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordRecover;
      TextView passwordRecover = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordRecover == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.saveServerNameButton;
      Button saveServerNameButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveServerNameButton == null) {
        break missingId;
      }

      id = R.id.serverName;
      EditText serverName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.serverNameDesc;
      TextView serverNameDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverNameDesc == null) {
        break missingId;
      }

      id = R.id.signInButton;
      Button signInButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signInMicrosoft;
      Button signInMicrosoft = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signInMicrosoft == null) {
        break missingId;
      }

      id = R.id.signOutMicrosoft;
      Button signOutMicrosoft = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signOutMicrosoft == null) {
        break missingId;
      }

      id = R.id.termsOfUse;
      TextView termsOfUse = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameMicrosoft;
      TextView usernameMicrosoft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameMicrosoft == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root cast comes last, so a missing
      // child is reported before a wrong root type.
      return new ActivityLoginBinding((ScrollView) rootView, appVersion, contentLogin, credentials,
          loginProblem, password, passwordRecover, privacyPolicy, saveServerNameButton, serverName,
          serverNameDesc, signInButton, signInMicrosoft, signOutMicrosoft, termsOfUse, username,
          usernameMicrosoft);
    }
    // getResourceName turns the int into a readable package:type/entry name for the message. It
    // throws on its own if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
