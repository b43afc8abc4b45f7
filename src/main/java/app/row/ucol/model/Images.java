package app.row.ucol.model;

/**
 * An image of a note: imagepath when the server holds it, else the JPEG as base64 in file. It
 * belongs to its note through localnoteid, and through noteid when the note has a server id.
 */
public class Images {
    private String imageid;
    private String localid;
    private String noteid;
    private String localnoteid;
    private String userid;
    private String file;
    private String imagepath;
    private String unix_updated_on;
    private String isupdate;

    public String getImageid() { return imageid; }

    public String getLocalid() { return localid; }

    public void setLocalid(String localid) { this.localid = localid; }

    public void setNoteid(String noteid) { this.noteid = noteid; }

    public void setLocalnoteid(String localnoteid) { this.localnoteid = localnoteid; }

    public void setUserid(String userid) { this.userid = userid; }

    public String getFile() { return file; }

    public void setFile(String file) { this.file = file; }

    public String getImagepath() { return imagepath; }

    public void setUnix_updated_on(String unix_updated_on) { this.unix_updated_on = unix_updated_on; }

    public void setIsupdate(String isupdate) { this.isupdate = isupdate; }
}
