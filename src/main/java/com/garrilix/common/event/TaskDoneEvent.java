/*
 * Carries a finished reward video's type, task id and extra value; all three are set once in the
 * constructor and can only be read afterwards.
 */
package com.garrilix.common.event;

/** A reward video was watched to the end: type (none for some ads) and taskId are those of its request. */
public class TaskDoneEvent {
    private final TaskEventType type;
    private final String taskId;
    private final String extra;

    public TaskDoneEvent(TaskEventType type, String taskId, String extra) {
        this.type = type;
        this.taskId = taskId;
        this.extra = extra;
    }

    public TaskEventType getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getExtra() {
        return extra;
    }
}
