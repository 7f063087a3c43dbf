/*
 * Holds one row of the LOCATION table as plain fields. LocationDao creates it from a cursor with
 * the full constructor or the setters, and reads it through the getters when it binds statements.
 * All fields are boxed, so each one is null when its column is NULL, and nothing here supplies a
 * default value.
 */
package com.fenreno.database.greendao;

import com.fenreno.database.entity.DatabaseEntity;

/**
 * Entity mapped to table "LOCATION".
 */
public class Location implements DatabaseEntity {

    /**
     * Stays null until the row is inserted, and LocationDao then stores the row id that SQLite
     * chose.
     */
    private Long id;
    private String GlobalId;
    private Boolean Deleted;
    private Long Modified;
    private String Name;
    private String extra;

    public Location() {
    }

    public Location(Long id, String GlobalId, Boolean Deleted, Long Modified, String Name, String extra) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Deleted = Deleted;
        this.Modified = Modified;
        this.Name = Name;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGlobalId() {
        return GlobalId;
    }

    public void setGlobalId(String GlobalId) {
        this.GlobalId = GlobalId;
    }

    public Boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(Boolean Deleted) {
        this.Deleted = Deleted;
    }

    public Long getModified() {
        return Modified;
    }

    public void setModified(Long Modified) {
        this.Modified = Modified;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @return the name, which lists show for the entity
     */
    @Override
    public String toString() {
        // Returns null when no name has been set.
        return Name;
    }

}
