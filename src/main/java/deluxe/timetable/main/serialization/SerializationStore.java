/*
 * Pairs a subject-dependent entity with the subject it had at construction, so both serialize side
 * by side under dbObj and subject. toStore wraps a whole collection in iteration order, and
 * saveToDatabase writes the subject and then the entity.
 */
package deluxe.timetable.main.serialization;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import deluxe.core.dbmanager.DatabaseManager;
import deluxe.core.dbmanager.SubjectDepended;
import deluxe.timetable.database.Subject;
import deluxe.timetable.main.entity.subject.SubjectManager;

import java.util.ArrayList;
import java.util.Collection;

public class SerializationStore<T extends SubjectDepended> {

	@SerializedName("dbObj")
	T dbObj;
	@SerializedName("subject")
	Subject subject;
	Subject s;

	public SerializationStore(T obj, Context context) {
		dbObj = obj;
		this.subject = obj.getSubject();
	}

	public static <T extends SubjectDepended> ArrayList<SerializationStore<T>> toStore(
			Collection<T> dbObjects, Context context) {
		ArrayList<SerializationStore<T>> store = new ArrayList<SerializationStore<T>>(dbObjects.size());
		for (T obj : dbObjects) {
			store.add(new SerializationStore<T>(obj, context));
		}
		return store;
	}

	public T getStoredObject() {
		return dbObj;
	}

	public Subject getCorrespondedSubject() {
		return subject;
	}

	public long saveToDatabase(Context context, DatabaseManager dbManager) {
		// The subject is saved only when its id is zero or more; the returned id is set on the
		// entity's own subject before insertOrReplace writes the entity and returns its row id.
		if (this.subject.getId() >= 0) {
			SubjectManager sManager = new SubjectManager(context);
			long sid = sManager.save(subject);
			dbObj.getSubject().setId(sid);
		}
		long id = dbManager.getSession().insertOrReplace(dbObj);
		return id;
	}
}
