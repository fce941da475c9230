/*
 * Holds a meeting recording's presentation URL, read from JSON by Gson and passed between Android
 * components as a Parcelable whose only content is that URL string.
 */
package it.brivario.meet.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MeetingRecording(
    @SerializedName("presentation_url")
    var presentationUrl: String
) : Parcelable {
    /*
    + ------------------------------------------------------------------------------------------------------------ +
    || OVERRIDE FUNCTIONS ||
    + ------------------------------------------------------------------------------------------------------------ +
    */

    /** MARK: - Parcelable Contract
     */
    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }
    
    override fun writeToParcel(output: Parcel, flags: Int) {
        output.writeString(presentationUrl)
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingRecording> = object : Parcelable.Creator<MeetingRecording> {
            override fun createFromParcel(`in`: Parcel): MeetingRecording {
                // Reads back the single string that writeToParcel wrote; the !! throws if the
                // parcel holds null at that spot.
                return MeetingRecording(`in`.readString()!!)
            }
            
            override fun newArray(size: Int): Array<MeetingRecording?> {
                return arrayOfNulls(size)
            }
        }
    }
}
