package com.fenreno.database.greendao;

import com.fenreno.database.entity.DatabaseEntity;

import java.util.Calendar;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

/**
 * Entity mapped to table "HOLIDAY".
 */
public class Holiday implements DatabaseEntity {

    private Long id;
    private String GlobalId;
    private Boolean Deleted;
    private Long Modified;
    private String Name;
    private String extra;
    /**
     * Both times are used as epoch milliseconds by getFrom(), getTo() and the upcoming query.
     */
    private long MicroTimeFrom;
    private long MicroTimeTo;

    // KEEP FIELDS - put your custom fields here
    private Calendar from;
    private Calendar to;
    // KEEP FIELDS END

    public Holiday() {
    }

    public Holiday(Long id, String GlobalId, Boolean Deleted, Long Modified, String Name, String extra, long MicroTimeFrom, long MicroTimeTo) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Deleted = Deleted;
        this.Modified = Modified;
        this.Name = Name;
        this.extra = extra;
        this.MicroTimeFrom = MicroTimeFrom;
        this.MicroTimeTo = MicroTimeTo;
    }

    /**
     * @see DatabaseEntity
     */
    public Long getId() {
        return id;
    }

    /**
     * @see DatabaseEntity
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @see DatabaseEntity
     */
    public String getGlobalId() {
        return GlobalId;
    }

    /**
     * @see DatabaseEntity
     */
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

    /**
     * @see DatabaseEntity
     */
    public String getName() {
        return Name;
    }

    /**
     * @see DatabaseEntity
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getMicroTimeFrom() {
        return MicroTimeFrom;
    }

    public void setMicroTimeFrom(long MicroTimeFrom) {
        this.MicroTimeFrom = MicroTimeFrom;
    }

    /**
     *
     * @return MicroTime of the End date of the holiday
     */
    public long getMicroTimeTo() {
        return MicroTimeTo;
    }

    /**
     *
     * @param MicroTimeTo of the End date of the holiday
     */
    public void setMicroTimeTo(long MicroTimeTo) {
        this.MicroTimeTo = MicroTimeTo;
    }

    // KEEP METHODS - put your custom methods here

    /**
     *
     * @return Calendar Date of the Start of the holiday
     */
    public Calendar getFrom() {
        // Each call builds a new Calendar, so callers may change the result. getDuration() does.
        from = Calendar.getInstance();
        from.setTimeInMillis(getMicroTimeFrom());
        return from;
    }

    /**
     *
     * @return Calendar Date of the End of the holiday
     */
    public Calendar getTo() {
        to = Calendar.getInstance();
        to.setTimeInMillis(getMicroTimeTo());
        return to;
    }


    /**
     *
     * @return the time in days how long the holiday continuous
     */
    public long getDuration(){
        long daysBetween = 0;

        // Counts day steps from the start, moved to 23:59, until it reaches the end. For example,
        // Mon 08:00 to Wed 08:00 gives 2. An end at or before the start gives 0.
        Calendar countDate = getFrom();
        countDate.set(Calendar.HOUR_OF_DAY, 23);
        countDate.set(Calendar.MINUTE, 59);
        while (countDate.before(getTo())) {
            countDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Check if the @param day is Holiday
     * @param day to check
     * @return true if the day is a holiday else false
     */
    public boolean isHoliday(Calendar day) {
        // Both bounds are exclusive, so an instant exactly at the start or end is not a holiday.
        return day.after(getFrom()) && day.before(getTo()) ;
    }

    /**
     * @return the first day of the holiday
     */
    public LocalDate getStart() {
        return Instant.ofEpochMilli(getMicroTimeFrom()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The holiday starts at the beginning of the day.
     */
    public void setStart(LocalDate start) {
        setMicroTimeFrom(start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /**
     * @return the last day of the holiday
     */
    public LocalDate getEnd() {
        return Instant.ofEpochMilli(getMicroTimeTo()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The holiday ends with the last millisecond of the day, so a holiday from Monday to Friday
     * lasts five days.
     */
    public void setEnd(LocalDate end) {
        setMicroTimeTo(end.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1);
    }

    /**
     * @return the first day as an ISO date (yyyy-MM-dd), as the cloud exchanges it
     */
    public String getStartDate() {
        return getStart().toString();
    }

    /**
     * @return the last day as an ISO date (yyyy-MM-dd), as the cloud exchanges it
     */
    public String getEndDate() {
        return getEnd().toString();
    }

    public String toString() {
        // Returns null when the name is unset.
        return getName();
    }
    // KEEP METHODS END

}
