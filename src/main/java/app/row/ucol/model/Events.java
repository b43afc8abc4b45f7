package app.row.ucol.model;

/**
 * An appointment from the server's getevents reply.
 */
public class Events {
    private String id;
    private String title;
    private String date;
    private String description;

    public String getTitle() { return title; }

    public String getDate() { return date; }

    public String getDescription() { return description; }
}
