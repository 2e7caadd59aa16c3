/*
 * Fills question-style text views from a fund list parsed out of a task result, switching a
 * progress bar and a tips view on or off. On completion, NetValueListParser parses the result:
 * null shows tips, and anything else puts the first fund's text into title. The no-argument
 * constructor leaves every view null, but tips, title and answer are never null-checked and
 * progressBar is not checked in OnTaskBegin, so those views must be supplied.
 */
package com.brinolio.web.util.asynctask;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolio.web.model.Fund;
import com.brinolio.web.model.parser.NetValueListParser;

import java.util.List;

public class ProblemAsyncTaskCallback implements AsyncTaskCallback {

    private NetValueListParser _netValueListParser = new NetValueListParser();
    private TextView title, answer, tips;
    private ProgressBar progressBar;

    public ProblemAsyncTaskCallback(TextView title, TextView answer, TextView tips, ProgressBar progressBar) {
        this.title = title;
        this.answer = answer;
        this.tips = tips;
        this.progressBar = progressBar;

    }

    public ProblemAsyncTaskCallback() {
    }

    public void requestTask() {
    }

    public void OnTaskComplete(Object target) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The result is parsed twice, once for the null check and again for the list.
        if (_netValueListParser.parse(target.toString()) == null) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
            List<Fund> fundlist = (List<Fund>) (_netValueListParser.parse(target.toString()));
            // Needs a non-empty list; an empty one throws here.
            title.setText(fundlist.get(0).toString());
            answer.setText("world");
        }

    }

    @Override
    public void OnTaskBegin() {
        // Unlike the other methods, this one does not null-check progressBar.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnTaskFailed() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        tips.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnTaskCancle() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
