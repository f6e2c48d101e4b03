/*
 * Process-wide singleton that holds activities as a stack in the order they were added.
 * removeActivity finishes one activity. startRemove finishes and pops from the top until fewer
 * than the given count remain: with 5 entries, startRemove(3) pops three and leaves 2. On an empty
 * list, a size of 0 or less throws.
 */
package com.caltalin.app.tools;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityManage {
	private static ActivityManage mActivityManage = new ActivityManage();
	
	private List<Activity> activities=new ArrayList<>();

	private ActivityManage() {
	}

	public static ActivityManage getInstance() {
		return mActivityManage;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public int getActivityCount() {
		return activities.size();
	}

	public void removeActivity(Activity activity) {
		activity.finish();
		activities.remove(activity);
	}

	public void startRemove(int size){
		while(activities.size()>=size){
			activities.get(activities.size()-1).finish();
			activities.remove(activities.size()-1);
		}
		Log.d("ActivityCount", getActivityCount()+"");
	}
}
