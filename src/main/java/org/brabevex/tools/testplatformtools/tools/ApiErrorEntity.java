package org.brabevex.tools.testplatformtools.tools;

/**
 * One issue found by ApiParseTools: its level ("Error" or "Warning"), the rule's message, and the
 * parameter name or property path it is reported under, null when none is given.
 */
public class ApiErrorEntity {
    private final String level;
    private final String message;
    private final String location;

    public ApiErrorEntity(String level, String message) {
        this(level, message, null);
    }

    public ApiErrorEntity(String level, String message, String location) {
        this.level = level;
        this.message = message;
        this.location = location;
    }

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getLocation() {
        return location;
    }
}
