/*
 * Keeps a stack of reader window records for remote clients through an AIDL binder and picks which
 * of five reader activity slots a new document opens in. Clients register a window with
 * registerWindow, then act on it by name; every lookup takes the first record whose name matches.
 * filterRunningActivities prunes records whose process has ended. Both getActivityItems and
 * launchActivity call it, so those calls also shrink the shared stack. Binder calls run on binder
 * threads, and lookups iterate over a copy of the stack.
 */
package com.dorvador.ofdreader.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.callback.ActivityItem;
import com.dorvador.ofdreader.callback.ActivityRecord;
import com.dorvador.ofdreader.callback.ActivityWindow;
import com.dorvador.ofdreader.callback.NewActivity;
import com.dorvador.ofdreader.callback.OFDIntent;
import com.dorvador.ofdreader.callback.DorvadorAidlInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SWAppService extends Service {
    private static final String TAG="SWAppService";

	/**
	 * Records in registration order; public, and its contents are replaced wholesale by
	 * filterRunningActivities.
	 */
	public Stack<ActivityRecord> activities=new Stack<>();
	/**
	 * Written by setAutoValid2; isAutoValid reads the persisted value instead of this field.
	 */
	boolean autoValid=true;

	/**
	 * Each AIDL method forwards to a service method, and the mapping is by code, not by name: e.g.
	 * showWindow minimizes a window and removeProperty renames a record.
	 */
	private  DorvadorAidlInterface.Stub binderStub =new DorvadorAidlInterface.Stub() {
        @Override
        public boolean isAutoValid() throws RemoteException {
            return SWAppService.this.isAutoValid();
        }

        @Override
        public void openDocument(String name) throws RemoteException {
            // Stack.contains and remove compare with ActivityRecord's equals, so this removes a
            // registered record only if it equals this name-only one.
            ActivityRecord record = new ActivityRecord(name,null,null);
            SWAppService.this.removeActivity(record);
        }

        @Override
        public void closeDocument(String name) throws RemoteException {
            SWAppService.this.finishActivity(name);
        }

        @Override
        public List<ActivityItem> getActivityList() throws RemoteException {
            return SWAppService.this.getActivityItems();
        }

        @Override
        public void setProperty(String name, String data) throws RemoteException {
            SWAppService.this.setActivityData(name,data);
        }

        @Override
        public void launchActivity(OFDIntent ofdIntent, String tag, NewActivity newActivity) throws RemoteException {
            SWAppService.this.launchActivity(ofdIntent,tag,newActivity);
        }

        @Override
        public void setAutoValid(boolean isAutoValid) throws RemoteException {
            SWAppService.this.setAutoValid2(isAutoValid);
        }

        @Override
        public void removeProperty(String name, String removeComplete) throws RemoteException {
            SWAppService.this.setActivityName(name,removeComplete);
        }

        @Override
        public void registerWindow(String name, ActivityWindow window, String property) throws RemoteException {
            ActivityRecord record = new ActivityRecord(name,window,property);
            SWAppService.this.addActivity(record);
        }

        @Override
        public void showWindow(String name) throws RemoteException {
            SWAppService.this.resetActivity(name);
        }

        @Override
        public void hideWindow(String name) throws RemoteException {
            SWAppService.this.closeActivity(name);
        }

        @Override
        public boolean isWindowOpen(String name) throws RemoteException {
            return SWAppService.this.isActivityValid(name);
        }
    };


	
	public void addActivity(ActivityRecord record){
		activities.add(record);
	}
	
	/**
	 * Calls setTitle with the name on the first matching record's window, then removes that
	 * record; an unknown name does nothing.
	 */
	public void finishActivity(String name) throws RemoteException {
		ActivityRecord record=null;
		for (ActivityRecord o : new ArrayList<>(activities)) {
			if(o.getName().equals(name)){
				record=o;
				break;
			}
		}
		if(record!=null) {
            record.getWindow().setTitle(name);
			activities.remove(record);
		}
	}
	
	
	/**
	 * Returns the first record with this name, or null.
	 */
	public ActivityRecord findActivity(String name){

	    if(activities!=null){
            for (ActivityRecord activityRecord : new ArrayList<>(activities)) {
                if(activityRecord.getName().equals(name)){
                    return activityRecord;
                }
            }
        }
		
		
		return null;
	}
	
	
	/**
	 * Prunes the stack first, so the returned list holds only records whose process is still
	 * running.
	 */
	public List<ActivityItem> getActivityItems(){
		List<ActivityItem> list=new ArrayList<ActivityItem>();
		for (ActivityRecord record : new ArrayList<>(filterRunningActivities(activities))) {
            list.add(new ActivityItem(record.getName(), record.getTitle(), record.getExtra()));

        }
		return list;
	}

	// keeps only records whose process is still running
	public Stack<ActivityRecord> filterRunningActivities(Stack<ActivityRecord> activityRecords) {
        // Locks the stack while it is read and replaced; the method returns the stack itself, not
        // the new list.
        synchronized (activities) {
        Stack<ActivityRecord> list = new Stack<>();
        for (ActivityRecord activityRecord : activityRecords) {
                // The record name, with the "com.dorvador.ofdreader" prefix swapped for this app's
                // package, must equal a running process name; with package "x.y",
                // "com.dorvador.ofdreader.activity.OFDReader1" becomes "x.y.activity.OFDReader1".
                if(isProcessRunning(activityRecord.getName().replace("com.dorvador.ofdreader",this.getPackageName()))){
                    list.add(activityRecord);
            }
        }
        // Clearing and refilling come after the loop, since activityRecords is normally this same
        // stack.
        activities.clear();
        activities.addAll(list);
        return this.activities;
        }
	}


    /**
     * A record counts as valid when its window reports itself visible; an unknown name gives
     * false.
     */
    public boolean isActivityValid(String name) throws RemoteException {

        ActivityRecord record=null;
        for (ActivityRecord o : new ArrayList<>(activities)) {
            if(o.getName().equals(name)){
                record=o;
                break;
            }
        }

        if(record!=null) {

            return record.getWindow().isVisible();
        }
	    return false;
	}
	
	public boolean isAutoValid() throws RemoteException {
        // Defaults to true until setAutoValid2 stores a value.
        return AppSP.getBoolean("isAutoValid",true);
	}
	
	/**
	 * Exact string match against the names from getRunningAppProcesses.
	 */
	public boolean isProcessRunning(String processName) {
	    boolean isRunning = false;
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> runningProcesses 
	    					= manager.getRunningAppProcesses();
	    
	    for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
	        if (info.processName.equals(processName)) {
	            isRunning = true;
	            break;
	        }
	    }
	    return isRunning;
	}
	
	public void closeActivity(String name) throws RemoteException {

		ActivityRecord record=null;
		for (ActivityRecord o : new ArrayList<>(activities)) {
			if(o.getName().equals(name)){
				record=o;
				break;
			}
		}
		if(record!=null){
			// Closes the window but keeps the record; records leave the stack through
			// finishActivity, removeActivity or pruning.
			record.getWindow().close();
		}
	}
	
	public void removeActivity(ActivityRecord record){

		Log.i(TAG, "removeActivity1==: "+new ArrayList(activities).size());
		if(record!=null){
			if(activities.contains(record)){
				activities.remove(record);
			}
		}
		Log.i(TAG, "removeActivity2==: "+new ArrayList(activities).size());
	}
	
	public void resetActivity(String name) throws RemoteException {

		ActivityRecord record=null;
		for (ActivityRecord o : new ArrayList<>(activities)) {
			if(o.getName().equals(name)){
				record=o;
				break;
			}
		}
		if(record!=null){
			// Reached from showWindow; asks the window to minimize.
			record.getWindow().minimize();
		}
	}
	
	public void setActivityData(String name,String data){

	    if(activities!=null){
	        for (ActivityRecord record : new ArrayList<>(activities)) {
                if(record.getName().equals(name)){
                    record.setData(data);
                    break;
                }
            }
        }
	}
	
	public void setAutoValid2(boolean isAutoValid) throws RemoteException {

	    this.autoValid=isAutoValid;
        AppSP.putBoolean("isAutoValid",autoValid);
	}
	
	/**
	 * Renames the first match; later lookups must use newName.
	 */
	public void setActivityName(String name,String newName) {

	    if(activities!=null){
	        for (ActivityRecord record : new ArrayList<>(activities)) {
                if (record.getName().equals(name)) {
                    record.setName(newName);
                    break;
                }
            }
        }
		
	}

	// picks a reader activity slot: same tag first, then a free slot, then an invisible one when all five are taken
	public void launchActivity(OFDIntent ofdIntent, String tag, NewActivity newActivity){

	    try {
	        if(ofdIntent==null){
                return;
            }
            Intent intent = ofdIntent.getIntent();
            if(intent==null)
                return;
            String packageName = getPackageName();
            String OFDReader = null;
            // Prunes first, so slots held by ended processes are free again before one is chosen.
            List<ActivityRecord> copyList = new ArrayList<>(filterRunningActivities(activities));
            for(int i=0;i<copyList.size();i++) {
                ActivityRecord record = copyList.get(i);
                // A non-empty tag matching a running record reuses that record's activity slot.
                if (!TextUtils.isEmpty(record.getTag()) && !TextUtils.isEmpty(tag) && record.getTag().equals(tag)) {
                    OFDReader = record.getName();
                    break;
                }
            }
            if (TextUtils.isEmpty(OFDReader)) {
                Log.i(TAG, "startOFDReader: "+copyList.size());
                // With exactly five running records, the first one whose window isn't visible is
                // reused and its window title set to its name; if every window is visible, no slot
                // is chosen.
                if (copyList.size() == 5) {
                    for (int i = 0; i < copyList.size(); i++) {
                        ActivityRecord record = copyList.get(i);
                        if (record != null && !isActivityValid(record.getName())) {
                            record.getWindow().setTitle(record.getName());
                            OFDReader = record.getName();
                            break;
                        }
                    }
                } else {
                    // Otherwise the lowest-numbered OFDReader1 to OFDReader5 with no record is
                    // used, e.g. records for 1 and 3 give OFDReader2; if none is free, OFDReader
                    // stays empty.
                    for(int i=1;i<=5;i++){
                        String candidate = "com.dorvador.ofdreader.activity.OFDReader"+i;
                        if(findActivity(candidate) == null){
                            OFDReader = candidate;
                            break;
                        }
                    }
                }
            }
            // Without a chosen slot or a callback nothing happens; the service does not start the
            // activity but returns the addressed intent through handleIntent.
            if (newActivity != null && !TextUtils.isEmpty(OFDReader)) {
                // The class name stays absolute under "com.dorvador.ofdreader" while the package is
                // this app's own, so the component resolves even when the two differ.
                intent.setComponent(new ComponentName(packageName, OFDReader));
                ofdIntent.setIntent(intent);
                newActivity.handleIntent(ofdIntent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// The same stub is returned to every binding client, so all of them share one stack.
		return binderStub;
	}
}
