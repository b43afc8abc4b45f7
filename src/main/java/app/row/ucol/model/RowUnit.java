/*
 * Groups a unit with the sub-units that belong to it. Gson fills the plain fields. rowSubUnits is
 * transient, so Gson skips it and it stays null until the constructor or setRowSubUnits supplies
 * it.
 */
package app.row.ucol.model;

import java.util.List;

/**
 * A unit of the programme and its sub-units, as the server's getUnitSubunits reply lists them.
 */
public class RowUnit {
    private String id;
    private String title;
    private String description;
    private String status;
    private String unix_updated_on;
    private transient List<RowSubUnit> rowSubUnits;

    public RowUnit(String id, String title, String description, String status, String unix_updated_on, List<RowSubUnit> rowSubUnits) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.status = status;
        this.unix_updated_on = unix_updated_on;
        this.rowSubUnits = rowSubUnits;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public List<RowSubUnit> getRowSubUnits() { return rowSubUnits; }

    public void setRowSubUnits(List<RowSubUnit> rowSubUnits) { this.rowSubUnits = rowSubUnits; }

    /**
     * Links to its unit through unitid, which holds the parent RowUnit's id. In NotesTest,
     * sub-unit "11" has unitid "1" and is grouped under unit "1".
     */
    public static class RowSubUnit {
        private String id;
        private String unitid;
        private String title;
        private String webview;

        public String getId() { return id; }

        public String getUnitid() { return unitid; }

        public String getTitle() { return title; }

        public String getWebview() { return webview; }
    }
}
