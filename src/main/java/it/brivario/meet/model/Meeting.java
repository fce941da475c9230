package it.brivario.meet.model;

/**
 * A conference room to join: its room id, title and the page that the conference screen opens.
 * Built locally, never sent or parcelled.
 */
public final class Meeting {
    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
