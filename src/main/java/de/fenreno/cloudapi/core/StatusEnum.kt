/*
 * Names the user's status and reads it back from the stored name by exact, case-sensitive match.
 */
package de.fenreno.cloudapi.core

/**
 * What the user is: a pupil, a student or neither. The cloud stores the constant's name.
 */
enum class StatusEnum {
    NONE,
    PUPIL,
    STUDENT;

    companion object {
        /**
         * A missing or unknown status gives NONE.
         */
        @JvmStatic
        fun from(status: String?): StatusEnum = values().firstOrNull { it.name == status } ?: NONE
    }
}
