/*
 * Binds the views of the activity_settings layout, whose root is a ScrollView, to typed final
 * fields so callers never search the tree themselves. Both inflate overloads funnel into bind,
 * which can also be used on its own with a root inflated elsewhere. bind checks the required
 * children one at a time in a fixed order. It builds an instance through the private constructor
 * only when none is missing; otherwise it throws, naming the first absent id.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Only reachable through getRoot. Since bind casts to ScrollView, the layout's outermost element
   * must be a ScrollView or binding fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Switch fields are written with the fully qualified SwitchCompat name while bind casts with the
   * imported short name; both name the same class, so either form may be used.
   */
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat acceptIncomingCallOnGsm;

  @NonNull
  public final LinearLayout acceptIncomingCallOnGsmSection;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat autoAnswer;

  @NonNull
  public final TextView autoAnswerValue;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat chatSentSound;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat darkTheme;

  @NonNull
  public final TextView deviceData;

  @NonNull
  public final LinearLayout ignoreCalls;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat incomingCallOrientation;

  @NonNull
  public final LinearLayout language;

  @NonNull
  public final TextView makeQuestion;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView ringtone;

  @NonNull
  public final TextView ringtoneInternal;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat smartwatchManagement;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat speechRecognition;

  @NonNull
  public final TextView useTerms;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat wifiOnly;

  /**
   * Private, so bind is the only way to obtain an instance, and each argument has already passed
   * its null check. The argument list in bind must stay in the same order as these parameters,
   * since many share a type and a swap would still compile.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull androidx.appcompat.widget.SwitchCompat acceptIncomingCallOnGsm,
      @NonNull LinearLayout acceptIncomingCallOnGsmSection, @NonNull TextView appVersion,
      @NonNull androidx.appcompat.widget.SwitchCompat autoAnswer,
      @NonNull TextView autoAnswerValue,
      @NonNull androidx.appcompat.widget.SwitchCompat chatSentSound,
      @NonNull androidx.appcompat.widget.SwitchCompat darkTheme, @NonNull TextView deviceData,
      @NonNull LinearLayout ignoreCalls,
      @NonNull androidx.appcompat.widget.SwitchCompat incomingCallOrientation,
      @NonNull LinearLayout language, @NonNull TextView makeQuestion, @NonNull TextView privacy,
      @NonNull TextView ringtone, @NonNull TextView ringtoneInternal, @NonNull TextView serverName,
      @NonNull androidx.appcompat.widget.SwitchCompat smartwatchManagement,
      @NonNull androidx.appcompat.widget.SwitchCompat speechRecognition, @NonNull TextView useTerms,
      @NonNull androidx.appcompat.widget.SwitchCompat wifiOnly) {
    this.rootView = rootView;
    this.acceptIncomingCallOnGsm = acceptIncomingCallOnGsm;
    this.acceptIncomingCallOnGsmSection = acceptIncomingCallOnGsmSection;
    this.appVersion = appVersion;
    this.autoAnswer = autoAnswer;
    this.autoAnswerValue = autoAnswerValue;
    this.chatSentSound = chatSentSound;
    this.darkTheme = darkTheme;
    this.deviceData = deviceData;
    this.ignoreCalls = ignoreCalls;
    this.incomingCallOrientation = incomingCallOrientation;
    this.language = language;
    this.makeQuestion = makeQuestion;
    this.privacy = privacy;
    this.ringtone = ringtone;
    this.ringtoneInternal = ringtoneInternal;
    this.serverName = serverName;
    this.smartwatchManagement = smartwatchManagement;
    this.speechRecognition = speechRecognition;
    this.useTerms = useTerms;
    this.wifiOnly = wifiOnly;
  }

  /**
   * Returns the root typed as ScrollView, which is what the cast in bind guarantees.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false, leaving the root detached and without container
   * layout params.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws NullPointerException at addView, so the
   * container is required whenever attaching is asked for.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so the call returns the inflated root itself rather than the
    // container, which is the view bind has to search.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is cast to the declared type before the null check, so a view of the wrong class
   * under a listed id throws ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The label lets any failed check jump straight past the constructor call to the reporting
    // code, with id still set to the id being looked up.
    missingId: {
      id = R.id.accept_incoming_call_on_gsm;
      androidx.appcompat.widget.SwitchCompat acceptIncomingCallOnGsm = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (acceptIncomingCallOnGsm == null) {
        break missingId;
      }

      id = R.id.accept_incoming_call_on_gsm_section;
      LinearLayout acceptIncomingCallOnGsmSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (acceptIncomingCallOnGsmSection == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.auto_answer;
      androidx.appcompat.widget.SwitchCompat autoAnswer = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (autoAnswer == null) {
        break missingId;
      }

      id = R.id.auto_answer_value;
      TextView autoAnswerValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autoAnswerValue == null) {
        break missingId;
      }

      id = R.id.chat_sent_sound;
      androidx.appcompat.widget.SwitchCompat chatSentSound = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (chatSentSound == null) {
        break missingId;
      }

      id = R.id.dark_theme;
      androidx.appcompat.widget.SwitchCompat darkTheme = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (darkTheme == null) {
        break missingId;
      }

      id = R.id.device_data;
      TextView deviceData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceData == null) {
        break missingId;
      }

      id = R.id.ignore_calls;
      LinearLayout ignoreCalls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ignoreCalls == null) {
        break missingId;
      }

      id = R.id.incoming_call_orientation;
      androidx.appcompat.widget.SwitchCompat incomingCallOrientation = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (incomingCallOrientation == null) {
        break missingId;
      }

      id = R.id.language;
      LinearLayout language = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.make_question;
      TextView makeQuestion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (makeQuestion == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.ringtone;
      TextView ringtone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ringtone == null) {
        break missingId;
      }

      id = R.id.ringtone_internal;
      TextView ringtoneInternal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ringtoneInternal == null) {
        break missingId;
      }

      // Worked case: if server_name alone is missing, the fifteen earlier lookups pass and id is
      // left at R.id.server_name. The break then leads to a message ending in that id's full
      // resource name.
      id = R.id.server_name;
      TextView serverName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.smartwatch_management;
      androidx.appcompat.widget.SwitchCompat smartwatchManagement = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (smartwatchManagement == null) {
        break missingId;
      }

      id = R.id.speech_recognition;
      androidx.appcompat.widget.SwitchCompat speechRecognition = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (speechRecognition == null) {
        break missingId;
      }

      id = R.id.use_terms;
      TextView useTerms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (useTerms == null) {
        break missingId;
      }

      id = R.id.wifi_only;
      androidx.appcompat.widget.SwitchCompat wifiOnly = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (wifiOnly == null) {
        break missingId;
      }

      // The root is cast only after all twenty children are found, so a wrong root type is
      // detected last.
      return new ActivitySettingsBinding((ScrollView) rootView, acceptIncomingCallOnGsm,
          acceptIncomingCallOnGsmSection, appVersion, autoAnswer, autoAnswerValue, chatSentSound,
          darkTheme, deviceData, ignoreCalls, incomingCallOrientation, language, makeQuestion,
          privacy, ringtone, ringtoneInternal, serverName, smartwatchManagement, speechRecognition,
          useTerms, wifiOnly);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that catch this get the message but no binding; no instance is ever created with
    // only some of its views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
