package app.row.ucol.model;

/**
 * The logged-in user, as the server's login reply gives it and as it is kept under the "user"
 * preference.
 */
public class User {
    private String id;
    private String first_name;
    private String last_name;
    private String phone;
    private String sdate;
    private String profilepic;

    public String getId() { return id; }

    public String getFirst_name() { return first_name; }

    public void setFirst_name(String first_name) { this.first_name = first_name; }

    public String getLast_name() { return last_name; }

    public void setLast_name(String last_name) { this.last_name = last_name; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getSdate() { return sdate; }

    public void setSdate(String sdate) { this.sdate = sdate; }

    public String getProfilepic() { return profilepic; }

    public void setProfilepic(String profilepic) { this.profilepic = profilepic; }
}
