/*
 * Main screen reached after login. On creation it asks the shared TaskManager for the current task
 * status. When a task is running or can be finished, it opens TaskShowCurrentActivity, with
 * showCurrentTask as a one-shot guard that onStop and onDestroy set back to true. It also toggles
 * an information panel using showInformation. Touch listeners on the outer and inner scroll views
 * let the nested information view scroll. The other handlers open further screens, and the back
 * key is swallowed.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnenia.fitDankBaby.Model.TaskManager;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

public class OverviewActivity extends Activity {

    private Boolean showCurrentTask;

    /**
     * True means the next showInformation press makes the panel visible; onCreate starts it at
     * true.
     */
    private Boolean showInformation;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        showInformation = true;
        // Set to false once the current task has been shown
        // and reset to true in onStop and onDestroy

        showCurrentTask = true;
        // In this file it is called only from onCreate, so the status check runs once each time
        // the activity is created.
        startActivityIfSuitableTaskStatus();

         Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.custom_dialog_medal_won);
         dialog.setTitle(getString(R.string.medalWon));

        ScrollView mainScrollView = (ScrollView) findViewById(R.id.ScrollView01);
        ScrollView informationScrollView = (ScrollView) findViewById(R.id.informationScrollView);

        // Touching the outer scroll view lets it intercept touches again, undoing the block that
        // the inner view sets.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.informationScrollView).getParent()
                        .requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        informationScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent scroll view from taking over the gesture, so drags scroll the
                // information text. Returning false still lets the view handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    public void startActivityIfSuitableTaskStatus() {
        if (showCurrentTask) {
            int taskStatus = TaskManager.sharedTaskManager().currentTaskStatus(
                    this);
            // Any status other than these two GlobalDefines values opens nothing.
            if (taskStatus == GlobalDefines.TaskStatusCanBeFinished || taskStatus == GlobalDefines.TaskStatusRunning) {
                Intent intent = new Intent(this, TaskShowCurrentActivity.class);
                // Show information activity and don't show it next time.
                startActivity(intent);
                showCurrentTask = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Setting it back to true lets a later call of startActivityIfSuitableTaskStatus open the
        // task screen again.
        showCurrentTask = true;
        Log.e("onStop", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showCurrentTask = true;
        Log.e("onDestroy", "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * super is not called, so the back key does nothing at all on this screen.
     */
    @Override
    public void onBackPressed() {
        // Do not go back to any former stages
    }

    /*************************************************************************
     * Button Actions ************************************************************************
     */

    public void tasksDone(View v) {
        Intent intent = new Intent(this, TasksDoneActivity.class);
        startActivity(intent);
    }

    public void showInformation(View v) {
        ImageView informationView = (ImageView) findViewById(R.id.informationTextView);
        TextView informationText = (TextView) findViewById(R.id.informationText);
        ScrollView informationScrollView = (ScrollView) findViewById(R.id.informationScrollView);

        // The three views always change together, and the flag is flipped to match, so each press
        // reverses the previous one.
        if (!showInformation) {
            informationView.setVisibility(View.INVISIBLE);
            informationText.setVisibility(View.INVISIBLE);
            informationScrollView.setVisibility(View.INVISIBLE);
            showInformation = true;

        } else {

            informationView.setVisibility(View.VISIBLE);
            informationText.setVisibility(View.VISIBLE);
            informationScrollView.setVisibility(View.VISIBLE);
            showInformation = false;
        }
    }

    public void taskToday(View v) {
        Intent intent = new Intent(this, TaskShowCurrentActivity.class);
        startActivity(intent);
    }

    public void partners(View v) {
        Intent intent = new Intent(this, PartnersActivity.class);
        startActivity(intent);
    }

    public void trophies(View v) {
        Intent intent = new Intent(this, TrophiesActivity.class);
        startActivity(intent);
    }

    public void settings(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }
}
