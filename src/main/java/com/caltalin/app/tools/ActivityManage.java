package com.caltalin.app.tools;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityManage {
	private static ActivityManage mActivityManage = new ActivityManage();
	
	private List<Activity> singleton=new ArrayList<>();

	private ActivityManage() {
	}

	public static ActivityManage getInstance() {
		return mActivityManage;
	}

	public void addActivity(Activity activity) {
		singleton.add(activity);
	}

	public int getActivityCount() {
		return singleton.size();
	}

	public void removeActivity(Activity activity) {
		activity.finish();
		singleton.remove(activity);
	}

	public void startRemove(int size){
		while(singleton.size()>=size){
			singleton.get(singleton.size()-1).finish();
			singleton.remove(singleton.size()-1);
		}
		Log.d("ActivityCount", getActivityCount()+"");
	}
}
