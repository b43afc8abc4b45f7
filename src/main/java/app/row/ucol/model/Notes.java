/*
 * Plain data holder for one note with no logic of its own. The tests build notes from JSON with
 * Gson, which writes the private fields directly, and the setters fill in the rest before a note
 * is stored.
 */
package app.row.ucol.model;

/**
 * A note. id is the server's id and stays null for a note made on this device; localid is the
 * device's own key.
 */
public class Notes {
    /**
     * The server id. NotesTest links comments to a note through this value, so a note with id '7'
     * owns comments whose noteid is '7'.
     */
    private String id;
    private String localid;
    private String userid;
    /**
     * Because this is an int, a note that never had it set holds 0 rather than null.
     */
    private int taskid;
    private String unitid;
    private String subunitid;
    private String title;
    private String date;
    private String location;
    private String hours;
    private String details;
    /**
     * There is no setter here, so only deserialization fills it; the tests supply it as 'Open' in
     * JSON.
     */
    private String status;
    private String noti_count;
    /**
     * Because this is a primitive long, an unset value reads as 0.
     */
    private long local_time;
    private String isupdate;

    public String getId() { return id; }

    public String getLocalid() { return localid; }

    public void setLocalid(String localid) { this.localid = localid; }

    public void setUserid(String userid) { this.userid = userid; }

    public void setTaskid(int taskid) { this.taskid = taskid; }

    public String getUnitid() { return unitid; }

    public void setUnitid(String unitid) { this.unitid = unitid; }

    public String getSubunitid() { return subunitid; }

    public void setSubunitid(String subunitid) { this.subunitid = subunitid; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    public String getHours() { return hours; }

    public void setHours(String hours) { this.hours = hours; }

    public String getDetails() { return details; }

    public void setDetails(String details) { this.details = details; }

    public String getStatus() { return status; }

    public void setNoti_count(String noti_count) { this.noti_count = noti_count; }

    public void setLocal_time(long local_time) { this.local_time = local_time; }

    public void setIsupdate(String isupdate) { this.isupdate = isupdate; }
}
