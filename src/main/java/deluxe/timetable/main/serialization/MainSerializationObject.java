/*
 * Holds the whole content of a backup (settings, timetables, holidays and tasks) under the JSON
 * keys given in the SerializedName annotations. The import reads it through the getters and skips
 * each collection that is null.
 */
package deluxe.timetable.main.serialization;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.database.Holiday;
import deluxe.timetable.database.Task;
import deluxe.timetable.database.Timetable;

import java.util.Collection;

public class MainSerializationObject {

	@SerializedName("settings")
	private SettingsStore settings = null;
	@SerializedName("timetables")
	private Collection<Timetable> timetables = null;
	@SerializedName("holidays")
	private Collection<Holiday> holidays = null;
	/**
	 * The JSON key is tasks, while the getter is getTask and the setter setTasks.
	 */
	@SerializedName("tasks")
	private Collection<Task> task = null;

	public SettingsStore getSettings() {
		return settings;
	}

	public void setSettings(SettingsStore settings) {
		this.settings = settings;
	}

	public Collection<Timetable> getTimetables() {
		return timetables;
	}

	public void setTimetables(Collection<Timetable> timetables) {
		this.timetables = timetables;
	}

	public Collection<Holiday> getHolidays() {
		return holidays;
	}

	public void setHolidays(Collection<Holiday> holidays) {
		this.holidays = holidays;
	}

	public Collection<Task> getTask() {
		return task;
	}

	public void setTasks(Collection<Task> task) {
		this.task = task;
	}

}
