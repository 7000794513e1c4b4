package com.dornevik.imsdk.manager;

import com.dornevik.imsdk.callback2.TextListener;
import com.dornevik.imsdk.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each scheduled request gets a pooled thread that sleeps 30 s and then reports onWarning unless
 * it is interrupted. pendingTasks is touched from both the caller threads and the worker threads,
 * so it is a synchronized map.
 */
public class RequestTimeoutManager {
	private static final String TAG = RequestTimeoutManager.class.getSimpleName();
	private Map<String, TimeoutTask> pendingTasks = Collections.synchronizedMap(new HashMap<String, TimeoutTask>());
	private ExecutorService executor = Executors.newCachedThreadPool();
	private TextListener listener;
	
	public void setListener(TextListener listener) {
		this.listener = listener;
	}
	
	public void schedule(String reqId) {
		TimeoutTask task = new TimeoutTask(reqId);
		// Scheduling the same reqId twice replaces the map entry, but the earlier task keeps
		// running and can still fire.
		pendingTasks.put(reqId, task);
		executor.execute(task);
	}
	
	public void cancel(String reqId) {
		// Held across the lookup, so a worker cannot remove the entry between containsKey and get.
		synchronized (pendingTasks) {
			if (pendingTasks.containsKey(reqId)) {
				TimeoutTask task = pendingTasks.get(reqId);
				// If the task has not reached run() yet, thread is still null and the interrupt does
				// nothing, so the timeout can still fire.
				if (!task.isDone()) {
					task.interruptTask();
					Logger.log(TAG, "interrupt is called!");
				}
			}
		}
	}
	
	public class TimeoutTask implements Runnable {
		
		private boolean finished = false;
		private boolean interrupted = false;
		private Thread thread;
		private String requestId;
		

		public TimeoutTask(String reqId) {
			this.requestId = reqId;
		}
		
		public void interruptTask() {
			if (thread != null) {
				thread.interrupt();
			}
		}
		
		public boolean isDone() {
			return finished || interrupted;
		}
		
		@Override
		public void run() {
			try {
				thread = Thread.currentThread();
				Logger.log(TAG, "currentThread id is " + thread.getId());
				// The 30 s here is separate from the 15 s resend delay in CommunicationManager.
				Thread.sleep(30000);
				if (listener != null) {
					listener.onWarning(requestId);
					Logger.log(TAG, "timeout be called! and requestId = " + requestId);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logger.log(TAG, "TimeoutThread is interrupted requestId = " + requestId);
				interrupted = true;
				pendingTasks.values().remove(this);
			} finally {
				Logger.log(TAG, "TimeoutThread is released requestId = " + requestId);
				finished = true;
				// The task's own entry is removed on every exit path: the catch block handles
				// interruption and the finally block handles normal completion. A newer task
				// scheduled under the same reqId keeps its entry.
				if (!interrupted) {
					pendingTasks.values().remove(this);
				}
			}
		}
		
	}
}
