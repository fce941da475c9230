// Stand-in for the timeline view library's row (not served): one step of a vertical timeline,
// drawn by DiagnosticItemAdapter.
package timeline;

import android.graphics.Bitmap;

public class DiagnosticItem {
    final int id;
    String title;
    String description;
    int titleColor = 0xFF000000;
    int descriptionColor = 0xFF808080;
    int backgroundColor = 0xFF808080;
    int backgroundSize = 24;
    int bellowLineColor = 0xFF808080;
    int bellowLineSize = 4;
    int imageSize = 24;
    Bitmap image;

    public DiagnosticItem(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    /** The colour of the circle behind the image. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The diameter of the circle behind the image, in dp. */
    public void setBackgroundSize(int sizeDp) {
        backgroundSize = sizeDp;
    }

    /** The colour of the line that joins this step to the next one. */
    public void setBellowLineColor(int color) {
        bellowLineColor = color;
    }

    /** The width of the line that joins this step to the next one, in dp. */
    public void setBellowLineSize(int sizeDp) {
        bellowLineSize = sizeDp;
    }

    public void setImageSize(int sizeDp) {
        imageSize = sizeDp;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
