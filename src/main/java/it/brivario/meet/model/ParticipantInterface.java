package it.brivario.meet.model;

public interface ParticipantInterface extends ItemInterface {
    /**
     * Returns chat image url
     */
    String getImage();

    /**
     * Returns if the contact is the chat owner
     */
    default boolean isOwner() {
        // Implementations without ownership data report false.
        return false;
    }
    /**
     * Returns chat label color
     */
    String getLabelColor();
    /**
     * Returns chat subtitle
     */
    String getSubtitle();
    /**
     * Returns chat image thumbnail url
     */
    String getThumbnail();

    /**
     * Returns chat title
     */
    String getTitle();

    /**
     * Converts to Contact model
     * @return Contact
     */
    default Contact toContact() {
        // Implementations that do not override toContact fail at runtime with an unchecked
        // exception when it is called.
        throw new RuntimeException("The model must implement toContact() method");
    }
}
