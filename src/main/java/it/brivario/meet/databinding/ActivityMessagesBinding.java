/*
 * Gives typed access to every required view of the activity_messages layout, checked once when the
 * binding is made. Both inflate overloads inflate the layout and end in bind, and bind can also
 * take a root that was inflated elsewhere. bind looks up each child by resource id in a fixed
 * order and wraps the two included sub-layouts in their own binding classes. It calls the private
 * constructor only when every lookup has succeeded, so an instance either holds the full set of
 * views or is never created.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMessagesBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as ConstraintLayout. bind casts the passed root to
   * ConstraintLayout, so the layout's top-level element has to be one or binding throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton attachment;

  @NonNull
  public final LinearLayout audioPlayerMain;

  /**
   * Holds a binding object rather than a raw view. bind passes the view found under
   * audio_player_small to AudioPlayerSmallBinding.bind and stores the result here.
   */
  @NonNull
  public final AudioPlayerSmallBinding audioPlayerSmall;

  @NonNull
  public final ImageButton backspace;

  @NonNull
  public final ImageButton camera;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout editMessage;

  @NonNull
  public final ImageButton emojiButton;

  @NonNull
  public final EmojiPickerView emojiPicker;

  @NonNull
  public final FloatingActionButton fabGotoBottom;

  @NonNull
  public final RecyclerView listMessages;

  @NonNull
  public final EditText message;

  @NonNull
  public final LinearLayout messageBox;

  @NonNull
  public final TextView networkUnavailable;

  @NonNull
  public final TextView newMessage;

  @NonNull
  public final TextView newMessageCount;

  /**
   * Also a nested binding, built by ItemChatParentBinding.bind from the view under the parent id;
   * only that binding is kept, not the view. This field is unrelated to the parent parameter of
   * inflate, which is the container the root may be added to.
   */
  @NonNull
  public final ItemChatParentBinding parent;

  @NonNull
  public final FloatingActionButton record;

  @NonNull
  public final ImageView recordLock;

  @NonNull
  public final FloatingActionButton recordStop;

  @NonNull
  public final LinearLayout recordingCancel;

  /**
   * Field names are the ids turned into camel case, so this one comes from recording_cancel_2,
   * while fabGotoBottom keeps its id unchanged.
   */
  @NonNull
  public final TextView recordingCancel2;

  @NonNull
  public final CardView recordingLock;

  @NonNull
  public final ImageView recordingLockArrow;

  @NonNull
  public final ImageView recordingMic;

  @NonNull
  public final TextView recordingTimer;

  @NonNull
  public final ImageView recordingWheel;

  @NonNull
  public final ImageView recordingWheelCover;

  @NonNull
  public final FloatingActionButton send;

  private ActivityMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton attachment, @NonNull LinearLayout audioPlayerMain,
      @NonNull AudioPlayerSmallBinding audioPlayerSmall, @NonNull ImageButton backspace,
      @NonNull ImageButton camera, @NonNull TextView date, @NonNull LinearLayout editMessage,
      @NonNull ImageButton emojiButton, @NonNull EmojiPickerView emojiPicker,
      @NonNull FloatingActionButton fabGotoBottom, @NonNull RecyclerView listMessages,
      @NonNull EditText message, @NonNull LinearLayout messageBox,
      @NonNull TextView networkUnavailable, @NonNull TextView newMessage,
      @NonNull TextView newMessageCount, @NonNull ItemChatParentBinding parent,
      @NonNull FloatingActionButton record, @NonNull ImageView recordLock,
      @NonNull FloatingActionButton recordStop, @NonNull LinearLayout recordingCancel,
      @NonNull TextView recordingCancel2, @NonNull CardView recordingLock,
      @NonNull ImageView recordingLockArrow, @NonNull ImageView recordingMic,
      @NonNull TextView recordingTimer, @NonNull ImageView recordingWheel,
      @NonNull ImageView recordingWheelCover, @NonNull FloatingActionButton send) {
    this.rootView = rootView;
    this.attachment = attachment;
    this.audioPlayerMain = audioPlayerMain;
    this.audioPlayerSmall = audioPlayerSmall;
    this.backspace = backspace;
    this.camera = camera;
    this.date = date;
    this.editMessage = editMessage;
    this.emojiButton = emojiButton;
    this.emojiPicker = emojiPicker;
    this.fabGotoBottom = fabGotoBottom;
    this.listMessages = listMessages;
    this.message = message;
    this.messageBox = messageBox;
    this.networkUnavailable = networkUnavailable;
    this.newMessage = newMessage;
    this.newMessageCount = newMessageCount;
    this.parent = parent;
    this.record = record;
    this.recordLock = recordLock;
    this.recordStop = recordStop;
    this.recordingCancel = recordingCancel;
    this.recordingCancel2 = recordingCancel2;
    this.recordingLock = recordingLock;
    this.recordingLockArrow = recordingLockArrow;
    this.recordingMic = recordingMic;
    this.recordingTimer = recordingTimer;
    this.recordingWheel = recordingWheel;
    this.recordingWheelCover = recordingWheelCover;
    this.send = send;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no layout params from a parent and is attached
   * nowhere; placing it in the view tree is left to the caller.
   */
  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it with no
   * check; when false, parent may be null and only shapes the root's layout params.
   */
  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because LayoutInflater would otherwise
    // return parent instead of the layout's root and bind would search the wrong tree. parent is
    // still given so that the root's layout params fit that container.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  /**
   * Each child is looked up beneath rootView, cast to its declared widget type, and checked for
   * null before the next lookup starts.
   */
  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id lives outside the labeled block so that after a break it still holds the resource id
    // whose lookup just failed; the return inside the block is the only path that skips the throw.
    missingId: {
      id = R.id.attachment;
      // A view found under this id but of another class fails the cast with ClassCastException
      // instead of being reported as missing.
      ImageButton attachment = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (attachment == null) {
        break missingId;
      }

      id = R.id.audio_player_main;
      LinearLayout audioPlayerMain = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMain == null) {
        break missingId;
      }

      id = R.id.audio_player_small;
      // Included layouts are fetched as plain View and null-checked before their binding is built,
      // so a missing include is reported under its own id like any other view.
      View audioPlayerSmall = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSmall == null) {
        break missingId;
      }
      AudioPlayerSmallBinding binding_audioPlayerSmall = AudioPlayerSmallBinding.bind(audioPlayerSmall);

      id = R.id.backspace;
      ImageButton backspace = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageButton camera = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.edit_message;
      LinearLayout editMessage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.emoji_button;
      ImageButton emojiButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (emojiButton == null) {
        break missingId;
      }

      id = R.id.emoji_picker;
      EmojiPickerView emojiPicker = (EmojiPickerView) ViewBindings.findChildViewById(rootView, id);
      if (emojiPicker == null) {
        break missingId;
      }

      id = R.id.fabGotoBottom;
      FloatingActionButton fabGotoBottom = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabGotoBottom == null) {
        break missingId;
      }

      // Worked case: if only list_messages is absent, the ten lookups from attachment through
      // fabGotoBottom succeed. id then becomes R.id.list_messages, this check breaks out, and the
      // thrown message ends with that id's resource name.
      id = R.id.list_messages;
      RecyclerView listMessages = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listMessages == null) {
        break missingId;
      }

      id = R.id.message;
      EditText message = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_box;
      LinearLayout messageBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.network_unavailable;
      TextView networkUnavailable = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkUnavailable == null) {
        break missingId;
      }

      id = R.id.new_message;
      TextView newMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.new_message_count;
      TextView newMessageCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newMessageCount == null) {
        break missingId;
      }

      id = R.id.parent;
      View parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }
      ItemChatParentBinding binding_parent = ItemChatParentBinding.bind(parent);

      id = R.id.record;
      FloatingActionButton record = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.record_lock;
      ImageView recordLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordLock == null) {
        break missingId;
      }

      id = R.id.record_stop;
      FloatingActionButton recordStop = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (recordStop == null) {
        break missingId;
      }

      id = R.id.recording_cancel;
      LinearLayout recordingCancel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordingCancel == null) {
        break missingId;
      }

      id = R.id.recording_cancel_2;
      TextView recordingCancel2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordingCancel2 == null) {
        break missingId;
      }

      id = R.id.recording_lock;
      CardView recordingLock = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (recordingLock == null) {
        break missingId;
      }

      id = R.id.recording_lock_arrow;
      ImageView recordingLockArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordingLockArrow == null) {
        break missingId;
      }

      id = R.id.recording_mic;
      ImageView recordingMic = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordingMic == null) {
        break missingId;
      }

      id = R.id.recording_timer;
      TextView recordingTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordingTimer == null) {
        break missingId;
      }

      id = R.id.recording_wheel;
      ImageView recordingWheel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordingWheel == null) {
        break missingId;
      }

      id = R.id.recording_wheel_cover;
      ImageView recordingWheelCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordingWheelCover == null) {
        break missingId;
      }

      id = R.id.send;
      FloatingActionButton send = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup, so a root of the wrong type surfaces as
      // ClassCastException only once all children were found.
      return new ActivityMessagesBinding((ConstraintLayout) rootView, attachment, audioPlayerMain,
          binding_audioPlayerSmall, backspace, camera, date, editMessage, emojiButton, emojiPicker,
          fabGotoBottom, listMessages, message, messageBox, networkUnavailable, newMessage,
          newMessageCount, binding_parent, record, recordLock, recordStop, recordingCancel,
          recordingCancel2, recordingLock, recordingLockArrow, recordingMic, recordingTimer,
          recordingWheel, recordingWheelCover, send);
    }
    // getResourceName yields the full package:type/entry form of the id, so the message names the
    // id in full.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers receive either a complete binding or
    // an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
