/*
 * Finishes activities and tasks that stay open too long, using Instrumentation callbacks to track
 * them. callApplicationOnCreate reads the limits from manifest meta-data, creates the shared
 * collections and starts a Handler check that reposts itself. The create, resume and destroy
 * callbacks keep four things current: the activity list, its create times by position, the resumed
 * activity and each task's first-seen time. Each check then applies three limits in turn: how long
 * the resumed activity has been resumed, how old the stacked activities are, and how old the front
 * task is.
 */
package com.youzan.testtool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MonkeyInstrumentation extends Instrumentation {
    public MonkeyInstrumentation() {
    }

    // 检测 activity 任务间隔
    private long checkInterval = 5 * 1000;

    // 当前顶层 activity 的存活时间
    private long topActivityTimeout = 15 * 1000;
    // 堆栈 activity 用于存活时间
    private long stackTimeoutFirst = 30 * 1000;
    // 堆栈 activity 存活时间增量，从 stackTimeoutFirst 开始增量 stackTimeoutStep
    private long stackTimeoutStep = 30 * 1000;
    // 整个 task 存活时间
    private long taskTimeout = 10 * 60 * 1000;

    private Handler handler = null;

    private ActivityManager activityManager = null;

    /**
     * Live activities in creation order, appended in callActivityOnCreate and removed only through
     * removeActivityAt, so the last element is the newest.
     */
    private List<Activity> activities = null;

    /**
     * Keyed by the activity's current position in activities, not by activity identity.
     */
    private SparseArray<Long> activityCreateTimes = null;

    private Activity currentActivity = null;
    private long currentActivityResumeTime = 0;

    /**
     * Task id to the create time of the first activity seen in that task; entries are added here
     * but never removed.
     */
    private SparseArray<Long> taskCreateTimes = null;

    @Override
    public void callApplicationOnCreate(Application app) {
        super.callApplicationOnCreate(app);
        readMetaParams(app);

        handler = new Handler();
        // These must exist before any activity callback, which uses them without null checks.
        activities = new ArrayList<>();
        activityCreateTimes = new SparseArray<>();

        taskCreateTimes = new SparseArray<>();
        Log.e("MONKEY_INSTRUMENT", "call application on create, app:" + app);

        scheduleCheck();
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle bundle) {
        super.callActivityOnCreate(activity, bundle);
        // The index is taken before add, so the time is stored under the position the activity
        // gets in activities; the third activity created gets key 2.
        int index = activities.size();
        activities.add(activity);
        long now = System.currentTimeMillis();
        activityCreateTimes.put(index, now);

        int taskId = activity.getTaskId();
        Log.e("MONKEY_INSTRUMENT", "create activity, activity:" + activity + ", taskId:" + taskId + ", index:" + index + ", now:" + now);
        // get yields 0 only when the id has no entry, so a task keeps its first activity's time
        // and later activities in the same task leave it unchanged.
        Long taskCreateTime = taskCreateTimes.get(taskId, 0L);
        if (taskCreateTime == 0) {
            taskCreateTimes.put(taskId, now);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        // The time restarts on every resume, so the top-activity limit counts from the latest
        // return to this screen, not from creation.
        currentActivity = activity;
        currentActivityResumeTime = System.currentTimeMillis();
    }


    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        // indexOf is -1 for activities already dropped by the periodic checks, so they are not
        // removed twice.
        int index = activities.indexOf(activity);
        if (index >= 0) {
            removeActivityAt(index);
        }
    }

    /**
     * Shifts each later create time down one key so keys keep matching list positions. With times
     * A,B,C at keys 0,1,2, removing index 1 copies C from key 2 to key 1, then key 2 is removed,
     * leaving A at 0 and C at 1.
     */
    private void removeActivityAt(int index) {
        activities.remove(index);
        int size = activities.size();
        for (int i = index; i < size; i++) {
            Long next = activityCreateTimes.get(i + 1);
            if (next != null) {
                activityCreateTimes.put(i, next);
            } else {
                activityCreateTimes.remove(i);
            }
        }
        // After the loop the old last key equals size and still holds a copy of the previous last
        // time.
        activityCreateTimes.remove(size);
    }

    /**
     * Reposts itself after each run, so checks repeat every checkInterval milliseconds; the first
     * check runs one interval after application create.
     */
    private void scheduleCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("MONKEY_INSTRUMENT", "post check task run");
                checkActivityStatus();
                scheduleCheck();
            }
        }, checkInterval);
    }

    private void checkActivityStatus() {
        Log.e("MONKEY_INSTRUMENT", "to checkActivityStatus");
        // 处理顶层 activity
        checkCurrentActivity();

        // 处理堆栈上的 activity
        checkStackActivity();

        // 清理 task
        checkCurrentStack();
    }

    private void checkCurrentActivity() {
        Log.e("MONKEY_INSTRUMENT", "checkCurrentActivity");

        // With defaults, an activity resumed at t is finished on the first check after t+15s, so
        // with a 5s interval it can stay up to about 20s.
        if (currentActivity != null && System.currentTimeMillis() - currentActivityResumeTime > topActivityTimeout) {
            Log.e("MONKEY_INSTRUMENT", "checkCurrentActivity, to finish a long time activity:" + currentActivity);
            currentActivity.finish();
            currentActivity = null;
            currentActivityResumeTime = 0;
        }
    }

    private void checkCurrentStack() {
        Log.e("MONKEY_INSTRUMENT", "checkCurrentStack");

        if (activityManager == null) {
            // getContext() is the instrumentation's own context; the lookup is retried on each
            // check until it yields a manager.
            Context context = getContext();
            if (context != null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
        }

        if (activityManager != null) {
            long now = System.currentTimeMillis();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                if (appTasks != null && appTasks.size() > 0) {
                    ActivityManager.AppTask mainTask = appTasks.get(0);
                    int taskId = mainTask.getTaskInfo().id;
                    // Tasks never seen in callActivityOnCreate have no entry and are skipped.
                    Long createTime = taskCreateTimes.get(taskId);
                    // 超过存活时间的 task 直接关闭
                    if (createTime != null && now - createTime > taskTimeout) {
                        Log.e("MONKEY_INSTRUMENT", "finish and remove appTask:" + mainTask);
                        // 先清理 activity
                        for (int i = activities.size() - 1; i >= 0; i--) {
                            Activity activity = activities.get(i);
                            if (activity.getTaskId() == taskId) {
                                removeActivityAt(i);
                            }
                        }
                        // On this branch the activities are only dropped from tracking;
                        // finishAndRemoveTask closes them together with the task.
                        mainTask.finishAndRemoveTask();
                    }
                }
            } else {
                // Below API 21, getRunningTasks(1) gives the most recent task, and its tracked
                // activities are finished one by one.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                if (runningTasks != null && runningTasks.size() > 0) {
                    ActivityManager.RunningTaskInfo mainTask = runningTasks.get(0);
                    int taskId = mainTask.id;
                    Long createTime = taskCreateTimes.get(taskId);
                    if (createTime != null && now - createTime > taskTimeout) {
                        Log.e("MONKEY_INSTRUMENT", "finish and remove runningTask:" + mainTask);

                        for (int i = activities.size() - 1; i >= 0; i--) {
                            Activity activity = activities.get(i);
                            if (activity.getTaskId() == taskId) {
                                removeActivityAt(i);
                                activity.finish();
                            }
                        }
                    }
                }
            }
        } else {
            Log.e("MONKEY_INSTRUMENT", "checkActivityStatus, activityManager is null");
        }
    }

    /**
     * Scans from newest to oldest, raising the age limit by stackTimeoutStep per step: with
     * defaults the newest needs over 30s, the next over 60s, the next over 90s. The loop stops at
     * index 1, so the first activity is never chosen or finished by this rule. The first activity
     * over its limit picks a task, and each tracked activity of that task above index 0 is dropped
     * and finished.
     */
    private void checkStackActivity() {
        Log.e("MONKEY_INSTRUMENT", "checkStackActivity");
        int size = activities.size();
        long needClearTime = stackTimeoutFirst;
        long now = System.currentTimeMillis();
        Activity needClearActivity = null;
        for (int i = size - 1; i > 0; i--) {
            // A slot with no time reads as 0, so it counts as older than any limit.
            Long createTime = activityCreateTimes.get(i, 0L);
            if (now - createTime > needClearTime) {
                needClearActivity = activities.get(i);
                break;
            }
            needClearTime += stackTimeoutStep;
        }
        if (needClearActivity != null) {
            Log.e("MONKEY_INSTRUMENT", "needClearActivity:" + needClearActivity);
            // 只结束同一个 Task 栈上的 activity
            int needClearTaskId = needClearActivity.getTaskId();
            for (int i = size - 1; i > 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getTaskId() == needClearTaskId) {
                    Log.e("MONKEY_INSTRUMENT", "clearStackActivity, activity:" + activity);
                    // Removing before finish means the later destroy callback finds no entry and
                    // skips removal.
                    removeActivityAt(i);

                    activity.finish();
                }
            }
        }
    }

    /**
     * Each limit, in milliseconds like the defaults, keeps its default unless the meta-data holds
     * its key with an Integer or Long value; a failed package lookup is logged and leaves all
     * defaults.
     */
    private void readMetaParams(Application app) {
        try {
            PackageManager packageManager = app.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            checkInterval = getMetaLong(bundle, "checkTaskInterval", checkInterval);

            topActivityTimeout = getMetaLong(bundle, "topActivitySurvivalTime", topActivityTimeout);

            stackTimeoutFirst = getMetaLong(bundle,"stackActivitySurvivalTimeFirstLevel", stackTimeoutFirst);

            stackTimeoutStep = getMetaLong(bundle,"stackActivitySurvivalTimeIncremental", stackTimeoutStep);

            taskTimeout = getMetaLong(bundle,"taskSurvivalTime", taskTimeout);
        } catch (Exception ex) {
            Log.e("MONKEY_INSTRUMENT", "exception", ex);
        }
        Log.e("MONKEY_INSTRUMENT", String.format("instrument params, checkTaskInterval:%d, topActivitySurvivalTime: %d, stackActivitySurvivalTimeFirstLevel:%d, stackActivitySurvivalTimeIncremental:%d, taskSurvivalTime:%d",
                checkInterval, topActivityTimeout, stackTimeoutFirst, stackTimeoutStep, taskTimeout));
    }

    /**
     * Only Integer or Long values are used; any other type, a null value or an absent key returns
     * defaultValue. A null bundle, as when the app declares no meta-data, throws inside the try,
     * which also returns the default.
     */
    private long getMetaLong(Bundle bundle, String key, long defaultValue) {
        long value = defaultValue;
        try {
            if (bundle.containsKey(key)) {
                Object tmp = bundle.get(key);
                if (tmp != null) {
                    if (tmp instanceof Integer) {
                        value = (int) tmp;
                    } else if (tmp instanceof Long) {
                        value = (long)tmp;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("MONKEY_INSTRUMENT", "parseMeta", ex);
        }
        return value;
    }
}
