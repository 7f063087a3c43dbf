package deluxe.timetable.database;

import deluxe.core.dbmanager.IScheduleEntity;

import java.util.Calendar;

public class Holiday implements IScheduleEntity {

    private Long id;
    private String GlobalId;
    private String Name;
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

    public Holiday(Long id) {
        this.id = id;
    }

    public Holiday(Long id, String GlobalId, String Name, long MicroTimeFrom, long MicroTimeTo) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
        this.MicroTimeFrom = MicroTimeFrom;
        this.MicroTimeTo = MicroTimeTo;
    }

    /**
     * @see IScheduleEntity
     */
    public Long getId() {
        return id;
    }

    /**
     * @see IScheduleEntity
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @see IScheduleEntity
     */
    public String getGlobalId() {
        return GlobalId;
    }

    /**
     * @see IScheduleEntity
     */
    public void setGlobalId(String GlobalId) {
        this.GlobalId = GlobalId;
    }

    /**
     * @see IScheduleEntity
     */
    public String getName() {
        return Name;
    }

    /**
     * @see IScheduleEntity
     */
    public void setName(String Name) {
        this.Name = Name;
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
        // Each call builds a new Calendar, so callers may change the result. getLength() does.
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
    public long getLength(){
        long daysBetween = 0;

        // Counts day steps from the start, moved to 23:59, until it reaches the end. For example,
        // Mon 08:00 to Wed 08:00 gives 2. An end at or before the start gives 0.
        Calendar countDate = getFrom();
        countDate.set(Calendar.HOUR, 23);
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

    public String toString() {
        // Returns null when the name is unset.
        return getName();
    }
    // KEEP METHODS END

}
