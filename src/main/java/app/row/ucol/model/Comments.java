package app.row.ucol.model;

/**
 * A comment on a note, stored under the note's server id; isread is "1" once the note was viewed.
 */
public class Comments {
    private String id;
    private String noteid;
    private String comment;
    private String date;
    private String isread;

    public String getComment() { return comment; }

    public String getDate() { return date; }
}
