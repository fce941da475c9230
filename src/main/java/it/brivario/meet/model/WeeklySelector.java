/*
 * Holds one week's rules for ignoring calls as plain fields with defaults, reached through a
 * getter and setter per field. The fields are package-private and the class carries Parceler's
 * @Parcel, so WeeklySelector$$Parcelable reads and sets them directly rather than through the
 * accessors. Nothing here checks that a mode is one of the four constants or that a time is a
 * valid "HH:mm"; every setter stores what it is given. The day groups all share one shape, so a
 * change to one day's fields usually means the same change to all seven and to the wrapper.
 */
package it.brivario.meet.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.parceler.Parcel;

/**
 * The weekly schedule of ignored calls, one set of fields per weekday: the mode, the "until" (U)
 * and "from" (F) times as "HH:mm", and whether each of the two times is enabled (Ue, Fe). In
 * "until_from" calls are ignored before U and after F, in "from_until" after F and before U; "day"
 * ignores the whole day and "inactive" none of it. A new schedule is inactive on every day, with 08:30 and 18:00
 * enabled. Stored as JSON by IgnoreCallsPeriodicStorage and parcelled by WeeklySelector$$Parcelable
 * day by day, Monday first, in the field order below.
 */
@Parcel
public final class WeeklySelector {
    /**
     * SOURCE retention means the annotation exists only for lint, which checks that Strings passed
     * in or returned are one of the four constants; at run time any String can still be stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FROM_UNTIL, UNTIL_FROM, DAY, INACTIVE})
    public @interface Mode {
    }

    /**
     * The constants' text is what ends up in the mode fields, and so in every parcel or stored
     * copy; changing one leaves previously saved text no longer equal to it.
     */
    public static final String FROM_UNTIL = "from_until";
    public static final String UNTIL_FROM = "until_from";
    public static final String DAY = "day";
    public static final String INACTIVE = "inactive";
    /**
     * These defaults apply only to a schedule made with new; the parcel reader overwrites every
     * one of them.
     */
    @Mode String monMode = INACTIVE;
    /**
     * The time is kept as text and never parsed here, e.g. "08:30"; comparing it with a clock time
     * is left to the caller.
     */
    String monU = "08:30";
    String monF = "18:00";
    /**
     * The flags are separate from the time strings, so switching a time off with setMonUe(false)
     * keeps its text for when it is switched back on.
     */
    boolean monUe = true;
    boolean monFe = true;
    @Mode String tueMode = INACTIVE;
    String tueU = "08:30";
    String tueF = "18:00";
    boolean tueUe = true;
    boolean tueFe = true;
    @Mode String wedMode = INACTIVE;
    String wedU = "08:30";
    String wedF = "18:00";
    boolean wedUe = true;
    boolean wedFe = true;
    @Mode String thuMode = INACTIVE;
    String thuU = "08:30";
    String thuF = "18:00";
    boolean thuUe = true;
    boolean thuFe = true;
    @Mode String friMode = INACTIVE;
    String friU = "08:30";
    String friF = "18:00";
    boolean friUe = true;
    boolean friFe = true;
    @Mode String satMode = INACTIVE;
    String satU = "08:30";
    String satF = "18:00";
    boolean satUe = true;
    boolean satFe = true;
    @Mode String sunMode = INACTIVE;
    String sunU = "08:30";
    String sunF = "18:00";
    boolean sunUe = true;
    /**
     * A field added to the class must also be written and read by WeeklySelector$$Parcelable, at
     * the same position in both.
     */
    boolean sunFe = true;

    @Mode
    public String getMonMode() {
        return monMode;
    }

    /**
     * Returns the stored text as is, "08:30" until set.
     */
    public String getMonU() {
        return monU;
    }

    public String getMonF() {
        return monF;
    }

    public boolean getMonUe() {
        return monUe;
    }

    public boolean getMonFe() {
        return monFe;
    }

    /**
     * Stored without checking; a String outside the four constants is kept and parcelled like any
     * other.
     */
    public void setMonMode(@Mode String monMode) {
        this.monMode = monMode;
    }

    public void setMonU(String monU) {
        this.monU = monU;
    }

    public void setMonF(String monF) {
        this.monF = monF;
    }

    public void setMonUe(boolean monUe) {
        this.monUe = monUe;
    }

    public void setMonFe(boolean monFe) {
        this.monFe = monFe;
    }

    /**
     * Tuesday through Sunday repeat Monday's five getters and five setters over their own fields.
     */
    @Mode
    public String getTueMode() {
        return tueMode;
    }

    public String getTueU() {
        return tueU;
    }

    public String getTueF() {
        return tueF;
    }

    public boolean getTueUe() {
        return tueUe;
    }

    public boolean getTueFe() {
        return tueFe;
    }

    public void setTueMode(@Mode String tueMode) {
        this.tueMode = tueMode;
    }

    public void setTueU(String tueU) {
        this.tueU = tueU;
    }

    public void setTueF(String tueF) {
        this.tueF = tueF;
    }

    public void setTueUe(boolean tueUe) {
        this.tueUe = tueUe;
    }

    public void setTueFe(boolean tueFe) {
        this.tueFe = tueFe;
    }

    @Mode
    public String getWedMode() {
        return wedMode;
    }

    public String getWedU() {
        return wedU;
    }

    public String getWedF() {
        return wedF;
    }

    public boolean getWedUe() {
        return wedUe;
    }

    public boolean getWedFe() {
        return wedFe;
    }

    public void setWedMode(@Mode String wedMode) {
        this.wedMode = wedMode;
    }

    public void setWedU(String wedU) {
        this.wedU = wedU;
    }

    public void setWedF(String wedF) {
        this.wedF = wedF;
    }

    public void setWedUe(boolean wedUe) {
        this.wedUe = wedUe;
    }

    public void setWedFe(boolean wedFe) {
        this.wedFe = wedFe;
    }

    @Mode
    public String getThuMode() {
        return thuMode;
    }

    public String getThuU() {
        return thuU;
    }

    public String getThuF() {
        return thuF;
    }

    public boolean getThuUe() {
        return thuUe;
    }

    public boolean getThuFe() {
        return thuFe;
    }

    public void setThuMode(@Mode String thuMode) {
        this.thuMode = thuMode;
    }

    public void setThuU(String thuU) {
        this.thuU = thuU;
    }

    public void setThuF(String thuF) {
        this.thuF = thuF;
    }

    public void setThuUe(boolean thuUe) {
        this.thuUe = thuUe;
    }

    public void setThuFe(boolean thuFe) {
        this.thuFe = thuFe;
    }

    @Mode
    public String getFriMode() {
        return friMode;
    }

    public String getFriU() {
        return friU;
    }

    public String getFriF() {
        return friF;
    }

    public boolean getFriUe() {
        return friUe;
    }

    public boolean getFriFe() {
        return friFe;
    }

    public void setFriMode(@Mode String friMode) {
        this.friMode = friMode;
    }

    public void setFriU(String friU) {
        this.friU = friU;
    }

    public void setFriF(String friF) {
        this.friF = friF;
    }

    public void setFriUe(boolean friUe) {
        this.friUe = friUe;
    }

    public void setFriFe(boolean friFe) {
        this.friFe = friFe;
    }

    @Mode
    public String getSatMode() {
        return satMode;
    }

    public String getSatU() {
        return satU;
    }

    public String getSatF() {
        return satF;
    }

    public boolean getSatUe() {
        return satUe;
    }

    public boolean getSatFe() {
        return satFe;
    }

    public void setSatMode(@Mode String satMode) {
        this.satMode = satMode;
    }

    public void setSatU(String satU) {
        this.satU = satU;
    }

    public void setSatF(String satF) {
        this.satF = satF;
    }

    public void setSatUe(boolean satUe) {
        this.satUe = satUe;
    }

    public void setSatFe(boolean satFe) {
        this.satFe = satFe;
    }

    @Mode
    public String getSunMode() {
        return sunMode;
    }

    public String getSunU() {
        return sunU;
    }

    public String getSunF() {
        return sunF;
    }

    public boolean getSunUe() {
        return sunUe;
    }

    public boolean getSunFe() {
        return sunFe;
    }

    public void setSunMode(@Mode String sunMode) {
        this.sunMode = sunMode;
    }

    public void setSunU(String sunU) {
        this.sunU = sunU;
    }

    public void setSunF(String sunF) {
        this.sunF = sunF;
    }

    public void setSunUe(boolean sunUe) {
        this.sunUe = sunUe;
    }

    public void setSunFe(boolean sunFe) {
        // Like every setter here, this changes only its own field; the other days and this day's
        // times are untouched.
        this.sunFe = sunFe;
    }
}
