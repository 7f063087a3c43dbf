/*
 * Lists user roles, each with a fixed numeric id.
 */
package deluxe.core.profile;

public enum UserStatus {
    unknown(1),
    pupil(2),
    student(3),
    parent(4),
    teacher(5);

    private final int id;

    UserStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans every value; unmatched ids, such as 0 or 9, give unknown, while 3 gives student.
     */
    public static UserStatus fromId(int id) {
        UserStatus result = unknown;
        for (UserStatus status : UserStatus.values()) {
            if (status.id == id) {
                result = status;
            }
        }

        return result;
    }
}
