/*
 * A frame layout that shows one ad at a time, obtained through the shared AdServerManager with an
 * API key read from the app manifest's meta-data. On construction it shows the manager's cached ad
 * at once. While its window is visible, a timer asks the manager to refresh every 20 seconds, and
 * an inner listener receives each new ad, replaces the child view and forwards the event to an
 * optional BelsaNorListener. When the window is hidden, and again on finalization, the listener is
 * removed and the timer is stopped.
 */
package com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belsanor.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public final class AdLayout extends FrameLayout {
	
	/**
	 * Null when the manifest has no API key; every use checks for this, and the layout then stays
	 * empty.
	 */
	private final AdServerManager manager;
	/**
	 * One listener object for the layout's lifetime, so removeListener matches the object that
	 * addListener registered.
	 */
	private final MyAdServerManagerListener managerListener = new MyAdServerManagerListener();

	private final String apikey;
	
	private BelsaNorListener listener = null;
	private final long refreshFrequency;
	private Timer requestTimer;
	
	public AdLayout(Activity activity) {
		this(activity, (AttributeSet) null);
	}

	
	public AdLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
        
		String apikey = null;

		// Any exception here, such as an app with no meta-data at all, becomes a RuntimeException,
		// so the layout cannot be built without a meta-data block. A block that merely lacks the
		// key yields null and is handled below.
		try {
			Context ctx = getContext();
			
			String packageName = ctx.getPackageName();
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
	                packageName, PackageManager.GET_META_DATA);
			
			apikey = appInfo.metaData.getString("com.sensenetworks.apikey");
		} catch(Exception e) {
			throw new RuntimeException("com.sensenetworks.apikey not found in the AndroidManifest.xml.\nPlease define your API key in the AndroidManifest.xml file!");
		}

		this.apikey = apikey;
		
		if(this.apikey == null) {
			this.manager = null;
			LogUtil.error(this.getClass(), "Constructor", "com.sensenetworks.apikey not found in the AndroidManifest.xml.\nPlease define your API key in the AndroidManifest.xml file!");
		} else {
			this.manager = AdServerManager.getInstance(context, apikey);
		}
		
		// using a cached item..
    	AdItem aditem = this.manager != null ? this.manager.getAdItem() : null;
    	// A cached ad from an earlier run is shown right away, before any timer or network
    	// request.
    	if(aditem != null) {
    	    this.publishAdItem(aditem);
    	}
    	
        // 20000 ms: the first refresh runs 20 s after the window becomes visible, then again every
        // 20 s.
        this.refreshFrequency = 20000;
	}

	/**
	 * sets a listener at this AdLayout.
	 */
	public final void setListener(BelsaNorListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final void onWindowVisibilityChanged(final int visibility) {
		if(visibility == FrameLayout.VISIBLE) {
		    // A new Timer is made each time the window turns visible, and its run() executes on
		    // the timer's own background thread.
		    this.requestTimer = new Timer("AdRequestThread");
		    this.requestTimer.schedule(new TimerTask() {
		    	
		        @Override
		        public void run() {
		        	if(manager != null) {
		        		manager.refresh(getContext());
		        	}
		        }
		        
		    }, this.refreshFrequency, this.refreshFrequency);
		    
			// Registering is what makes refresh do any work, since the manager's refresh returns
			// early when it has no listener.
			if(this.manager != null) {
				this.manager.addListener(managerListener);
			}
		} else if(visibility == FrameLayout.GONE || visibility == FrameLayout.INVISIBLE) {
			if(this.manager != null) {
				this.manager.removeListener(managerListener);
			}
			// Cancelling ends the timer thread, and clearing the field lets finalize skip work
			// already done.
			if(this.requestTimer != null) {
				this.requestTimer.purge();
				this.requestTimer.cancel();
				this.requestTimer = null;
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	protected final class MyAdServerManagerListener implements AdServerManager.AdServerManagerListener {
        
        @Override
        public final void onAdItemReceived(AdItem incomingAdItem) {
        	publishAdItem(incomingAdItem);
        	// Copied to a local so the null check and the call use the same object even if
        	// setListener runs in between.
        	BelsaNorListener l = listener;
        	if(l != null) {
        		l.onAdReceived();
        	}
        }

		@Override
		public final void onAdRequestFailed() {
        	BelsaNorListener l = listener;
			if(l != null) {
				l.onAdRequestFailed();
			}
		}
		
    }

	/**
	 * Synchronized so that publishing from the constructor and from manager callbacks cannot
	 * interleave the child replacement.
	 */
	private final synchronized void publishAdItem(final AdItem aditem) {
    	
        if(aditem != null) {
        	
            final String target = aditem.getTarget();
            
            View v = aditem.getView(getContext());

            v.setOnClickListener(new View.OnClickListener() {
            	
				@Override
				public final void onClick(View v) {
					//open url if someone has clicked the ad
					
					BelsaNorListener l = listener;
					if(l != null) {
						l.onAdClicked();
					}
					
					Uri linkuri = null;
					if(!target.startsWith("http://") && !target.startsWith("https://")) {
						linkuri = Uri.parse("http://" + target);
					} else {
						linkuri = Uri.parse(target);
					}
					
					Intent intent = new Intent(Intent.ACTION_VIEW, linkuri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					getContext().startActivity(intent);
				}
            });

            // clear previous views
            this.removeAllViews();
            
            // All old children were removed just before, so the layout holds at most one ad view.
            this.addView(v);
        }
    }

	//##################################################
	//##### OBJECT METHODS
	//##################################################

	@Override
	public String toString() {
		return this.getClass().getCanonicalName() + " :: " + super.toString();
	}

	@Override
	protected void finalize() throws Throwable {
		// Performs the same cleanup as a hidden window, in case the layout is collected while
		// still visible.
		if(this.manager != null) {
			this.manager.removeListener(managerListener);
		}
		if(this.requestTimer != null) {
			this.requestTimer.purge();
			this.requestTimer.cancel();
			this.requestTimer = null;
		}
		super.finalize();
	}
	
	
	/**
	 * Optional callbacks for the hosting app, called from the manager listener and from the ad's
	 * click handler.
	 */
	public interface BelsaNorListener {
		
		public void onAdRequestFailed();
		public void onAdReceived();
		public void onAdClicked();
	}
	
}
