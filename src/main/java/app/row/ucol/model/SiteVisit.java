/*
 * Read-only holder for one site visit. Only deserialization fills its fields, because it has no
 * setters or constructor, and id has no getter.
 */
package app.row.ucol.model;

/**
 * A site visit from the server's getsitevisit reply.
 */
public class SiteVisit {
    private String id;
    private String title;
    private String location;
    private String date;
    private String description;

    public String getTitle() { return title; }

    public String getLocation() { return location; }

    public String getDate() { return date; }

    public String getDescription() { return description; }
}
