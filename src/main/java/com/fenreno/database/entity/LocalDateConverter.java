/*
 * greenDAO converter that stores a LocalDate column as a Long count of days since the epoch. Null
 * maps to null in both directions, so optional dates stay empty.
 */
package com.fenreno.database.entity;

import org.greenrobot.greendao.converter.PropertyConverter;

import org.threeten.bp.LocalDate;

/**
 * Stores a {@link LocalDate} as its epoch day.
 */
public class LocalDateConverter implements PropertyConverter<LocalDate, Long> {

    @Override
    public LocalDate convertToEntityProperty(Long databaseValue) {
        // Epoch day 0 is the epoch's own day, 1 is the next day, and negative values are earlier
        // days.
        return databaseValue == null ? null : LocalDate.ofEpochDay(databaseValue);
    }

    @Override
    public Long convertToDatabaseValue(LocalDate entityProperty) {
        return entityProperty == null ? null : entityProperty.toEpochDay();
    }
}
