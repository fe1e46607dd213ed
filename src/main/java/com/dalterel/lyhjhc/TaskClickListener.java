package com.dalterel.lyhjhc;

import android.view.View;

import app.media.FileTask;

public class TaskClickListener implements View.OnClickListener {
    public final FasongActivity.FasongSender outer; public final FileTask task; public TaskClickListener(FasongActivity.FasongSender outer, FileTask task) { this.outer = outer; this.task = task; }
    /**
     * Each click starts a new SendTask for the same file. An AsyncTask instance runs only once,
     * hence a fresh one every time.
     */
    @Override public void onClick(View v) { outer.outer.new SendTask().execute(task); }
}
