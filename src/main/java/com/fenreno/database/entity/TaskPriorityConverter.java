/*
 * greenDAO converter that stores a TaskPriority as the Integer from getValue and restores it with
 * fromValue. Null passes through unchanged in both directions.
 */
package com.fenreno.database.entity;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a {@link TaskPriority} as its value.
 */
public class TaskPriorityConverter implements PropertyConverter<TaskPriority, Integer> {

    @Override
    public TaskPriority convertToEntityProperty(Integer databaseValue) {
        return databaseValue == null ? null : TaskPriority.fromValue(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(TaskPriority entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}
