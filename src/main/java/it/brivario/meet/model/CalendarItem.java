package it.brivario.meet.model;

/**
 * A device calendar that invitations can be added to, named by its owner's e-mail address.
 */
public final class CalendarItem {
    private int id;
    private String email;

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }
}
