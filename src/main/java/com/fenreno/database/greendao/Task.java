/*
 * Holds one TASK row: the shared identity, deletion, modification, name and extra columns, plus a
 * description, an optional subject id, due and completion dates, a done flag, a priority and a
 * photo path. Objects are built with the full constructor or the setters and read through the
 * getters. Only hasPhoto computes anything, and it works from the photo path alone. The dates are
 * threeten LocalDate values, which carry a calendar day with no time of day or zone.
 */
package com.fenreno.database.greendao;

import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.entity.TaskPriority;
import org.threeten.bp.LocalDate;

/**
 * Entity mapped to table "TASK".
 */
public class Task implements DatabaseEntity {

    /**
     * Stays null until the row is inserted and its key is written back.
     */
    private Long id;
    private String GlobalId;
    private Boolean Deleted;
    private Long Modified;
    private String Name;
    private String extra;
    private String Description;
    /**
     * A nullable Long; nothing in this class checks that it matches a stored row.
     */
    private Long SubjectId;
    private LocalDate DueDate;
    /**
     * Set separately from Done; nothing in this class keeps the two consistent.
     */
    private LocalDate CompletionDate;
    /**
     * A primitive, unlike Deleted, so it can never be null, and a Task created with the
     * no-argument constructor starts out not done.
     */
    private boolean Done;
    /**
     * Null until set; this class assigns no default priority.
     */
    private TaskPriority Priority;
    private String PhotoPath;

    public Task() {
    }

    public Task(Long id, String GlobalId, Boolean Deleted, Long Modified, String Name, String extra, String Description, Long SubjectId, LocalDate DueDate, LocalDate CompletionDate, boolean Done, TaskPriority Priority, String PhotoPath) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Deleted = Deleted;
        this.Modified = Modified;
        this.Name = Name;
        this.extra = extra;
        this.Description = Description;
        this.SubjectId = SubjectId;
        this.DueDate = DueDate;
        this.CompletionDate = CompletionDate;
        this.Done = Done;
        this.Priority = Priority;
        this.PhotoPath = PhotoPath;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Long getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(Long SubjectId) {
        this.SubjectId = SubjectId;
    }

    public LocalDate getDueDate() {
        return DueDate;
    }

    public void setDueDate(LocalDate DueDate) {
        this.DueDate = DueDate;
    }

    public LocalDate getCompletionDate() {
        return CompletionDate;
    }

    public void setCompletionDate(LocalDate CompletionDate) {
        this.CompletionDate = CompletionDate;
    }

    public boolean isDone() {
        return Done;
    }

    public void setDone(boolean Done) {
        this.Done = Done;
    }

    public TaskPriority getPriority() {
        return Priority;
    }

    public void setPriority(TaskPriority Priority) {
        this.Priority = Priority;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    /**
     * True when a photo is attached to the task.
     */
    public boolean hasPhoto() {
        // Only a null path counts as having no photo. The path is not checked against any file
        // here.
        return PhotoPath != null;
    }

}
