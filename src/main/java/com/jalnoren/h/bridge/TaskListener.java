/*
 * Task callbacks keyed by task id: start, progress text, and finish.
 */
package com.jalnoren.h.bridge;

public interface TaskListener {
    void onTaskStart(String taskId);

    void onTaskProgress(String taskId, String progress);

    void onTaskFinish(String taskId, String page, String url);
}
