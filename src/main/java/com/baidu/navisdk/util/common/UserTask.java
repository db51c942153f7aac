package com.baidu.navisdk.util.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread: execute runs doInBackground on a worker thread, then
 * onPostExecute with its result on the main thread.
 */
public abstract class UserTask<Params, Progress, Result> {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
