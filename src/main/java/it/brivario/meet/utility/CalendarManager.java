package it.brivario.meet.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import it.brivario.meet.R;
import it.brivario.meet.model.CalendarItem;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.validator.CommonValidator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

import toast.StyledToast;

/**
 * La gestione e la sincronizzazione dei dati dei calendari è delegata all'app Calendar.
 */
public class CalendarManager {

    @SuppressWarnings("WeakerAccess")
    public CalendarManager(Activity activity) {
        // Held weakly, so every activity.get() below assumes the Activity is still alive.
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Converte l'invito in un ContentValues del Calendario.
     *
     * @param invitation invito da riportare nel calendario
     * @return calendar event
     */
    private ContentValues getCalendarEvent(Invitation invitation) {

        long startTime;
        long endTime;
        // Start and end are epoch milliseconds, and the event is tagged with the device's default
        // time zone.
        String timeZoneId = TimeZone.getDefault().getID();

        // An unparsable time becomes 0, the epoch, rather than failing.
        startTime = getEventTime(invitation.getStartTime());
        endTime = getEventTime(invitation.getEndTime());

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, invitation.getTitle());
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZoneId);
        event.put(CalendarContract.Events.DESCRIPTION, invitation.getDescription());
        event.put(CalendarContract.Events.HAS_ALARM, true);

        return event;
    }

    /**
     * Scorre tutti gli elementi di {@code calendars} e restituisce l'id dell'ultimo
     * calendario la cui email corrisponde a {@code email}, altrimenti -1.
     *
     * @param calendars calendari disponibili
     * @param email email del calendario scelto
     * @return int
     */
    private int getCalendarId(List<CalendarItem> calendars, String email) {

        int id = -1;

        for (CalendarItem calendar : calendars) {
            if (email.equals(calendar.getEmail())) {
                id = calendar.getId();
            }
        }

        return id;
    }

    /**
     * Ottiene i calendari di proprietà dell'utente il cui nome è un indirizzo email valido.
     *
     * @param context contesto da cui è chiamato
     * @return calendars
     */
    @SuppressLint("MissingPermission")
    private List<CalendarItem> getCalendars(Context context) {

        String[] projection = {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
        };

        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;

        List<CalendarItem> calendars = new ArrayList<>();
        try (Cursor cursor = cr.query(uri, projection, null, null, null)) {
            // The query can return null; the result is then an empty list.
            if (null == cursor) {
                return calendars;
            }

            while (cursor.moveToNext()) {
                int indexName = cursor.getColumnIndex(CalendarContract.Calendars.NAME);
                int indexAccessLevel = cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);
                int indexId = cursor.getColumnIndex(CalendarContract.Calendars._ID);

                // getColumnIndex returns -1 for a missing column. Math.max clamps it to 0, the
                // first projected column, so the getter does not throw.
                String name = cursor.getString(Math.max(indexName, 0));
                int accessLevel = cursor.getInt(Math.max(indexAccessLevel, 0));

                // Only calendars the user owns and whose name is shaped like an email are offered.
                if (CommonValidator.isValidEmail(name)
                        && accessLevel == CalendarContract.Calendars.CAL_ACCESS_OWNER) {
                    CalendarItem calendar = new CalendarItem();
                    calendar.setId(cursor.getInt(Math.max(indexId, 0)));
                    calendar.setEmail(name);

                    calendars.add(calendar);
                }
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException when calendar permission is not granted,
            // is logged. The calendars collected so far are still returned.
            Timber.e(e);
        }

        return calendars;
    }

    /**
     * Riduce l'ora dell'invito ad un formato riconosciuto dal Calendario.
     *
     * @param time ora espressa nel formato dell'API
     * @return millisecs
     */
    private long getEventTime(String time) {
        Date date = DateManager.getUtc(time);
        return null == date ? 0L : date.getTime();
    }

    /**
     * Semplice interfaccia ai relativi metodi delle {@code CalendarContract.Instances}.
     *
     * @param invitation invito da appendere
     * @return status
     */
    private boolean invitationExists(Invitation invitation) {
        // Looks for instances between the invitation's start and end that match the displayed
        // title.
        String title = invitation.getTitleToShow(activity.get());
        long startMillis = getEventTime(invitation.getStartTime());
        long endMillis = getEventTime(invitation.getEndTime());

        String[] projection = new String[]{
                CalendarContract.Instances._ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.EVENT_ID};

        boolean exists = false;
        try (Cursor cursor = CalendarContract.Instances.query(activity.get().getContentResolver(), projection,
                startMillis, endMillis, title)) {
            // On any error this stays false, so the caller goes ahead with the insert.
            exists = cursor.getCount() > 0;
        } catch (Exception e) {
            Timber.e(e);
        }

        return exists;
    }

    /**
     * Presenta la lista dei calendari e, al click di uno di questi, provvede all'aggiunta.
     *
     * @param invitation invito da aggiungere
     * @param darkMode tema scuro del dialog
     */
    public void addInvitation(Invitation invitation, boolean darkMode) {
        // Returns early if the Activity is finishing, so no dialog opens on a closing window.
        if (activity.get().isFinishing()) {
            return;
        }

        List<CalendarItem> calendars = getCalendars(activity.get());
        int countCalendars = calendars.size();
        if (countCalendars > 0) {
            ArrayAdapter<String> calendarsName = new ArrayAdapter<>(activity.get(),
                    R.layout.item_dialog_list_entry);
            for (CalendarItem calendar : calendars) {
                calendarsName.add(calendar.getEmail());
            }
            AlertDialog.Builder dialogBuilder = AlertDialogWrapper.getDialog(activity.get(), darkMode);
            dialogBuilder.setIcon(darkMode
                    ? R.drawable.ic_dialog_calendar_dark
                    : R.drawable.ic_dialog_calendar);
            dialogBuilder.setTitle(activity.get().getString(R.string.calendar) + ":");
            dialogBuilder.setNeutralButton(android.R.string.cancel, null);
            // Item i is a calendar email. Its id is looked up again by email, so with duplicate
            // emails the last calendar wins.
            dialogBuilder.setAdapter(calendarsName, (di, i) -> {
                String email = calendarsName.getItem(i);
                int displayMessage;
                int calendarId = getCalendarId(calendars, email);
                ContentValues event = getCalendarEvent(invitation);
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                // ContentResolver is the public entry point to the CalendarProvider.
                if (invitationExists(invitation)) {
                    displayMessage = R.string.invitation_already_added;
                } else {
                    displayMessage = R.string.invitation_added;
                    // The message starts as invitation_added. It becomes invitation_not_added when
                    // no URI or a negative id comes back. It becomes invitation_succesfully_added
                    // when the event is found after the insert. After an exception it becomes
                    // invitation_not_added. Otherwise it stays invitation_added.
                    try {
                        ContentResolver cr = activity.get().getContentResolver();
                        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
                        List<String> returns = (null == uri) ? null : uri.getPathSegments();
                        // The insert URI has the form events/<id>, so path segment 1 is the new
                        // event id.
                        if (null == returns || Integer.parseInt(returns.get(1)) < 0) {
                            displayMessage = R.string.invitation_not_added;
                        } else if (invitationExists(invitation)) {
                            displayMessage = R.string.invitation_succesfully_added;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        displayMessage = R.string.invitation_not_added;
                    }
                }
                StyledToast.makeText(activity.get(), activity.get().getString(displayMessage), Toast.LENGTH_LONG,
                        StyledToast.STYLE_DEFAULT, R.drawable.ic_calendar_white, false).show();
            });

            dialogBuilder.show();
        } else {
            // With no eligible calendar, no dialog is shown and the not-added message appears
            // directly.
            StyledToast.makeText(activity.get(), activity.get().getString(R.string.invitation_not_added),
                    Toast.LENGTH_LONG, StyledToast.STYLE_DEFAULT, R.drawable.ic_calendar_white, false).show();
        }
    }

    private final WeakReference<Activity> activity;
}
