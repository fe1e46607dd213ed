package com.dalterel.lyhjhc;

import android.view.View;

import app.media.FileTask;

public class TaskClickListener implements View.OnClickListener {
    public final FasongActivity.CategoryAdapter outer; public final FileTask task; public TaskClickListener(FasongActivity.CategoryAdapter outer, FileTask task) { this.outer = outer; this.task = task; }
    /**
     * Each click starts a new LoadDataTask for the same file. An AsyncTask instance runs only once,
     * hence a fresh one every time.
     */
    @Override public void onClick(View v) { outer.outer.new LoadDataTask().execute(task); }
}
