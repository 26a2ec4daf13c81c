/*
 * A process-wide singleton that fetches ads over HTTP on a background thread, keeps the latest ad
 * in memory and in a private cache file, and reports results to at most one registered listener.
 * refresh starts a worker only when a listener is registered and no fetch is already running. The
 * worker makes up to five requests, writes a successful item to the cache, and posts either the
 * item or a failure to a Handler. The Handler stores the item and calls the listener on its own
 * thread. The constructor seeds the current item from the cache so a layout can show an ad before
 * any request.
 */
package com.belsanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.belsanor.util.LogUtil;
import com.belsanor.util.SimpleParameterContainer;
import com.belsanor.util.TheUncaughtExceptionHandler;
import com.thehttpclient.HttpClientRequestable;
import com.thehttpclient.HttpClientUriRequest;
import com.thehttpclient.HttpGetBitmap;
import com.thehttpclient.TheHttpClient;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

final class AdServerManager {
	
	/**
	 * Created lazily by getInstance; the context and key of later calls are ignored.
	 */
	private static AdServerManager instance = null;

	
	/**
	 * Volatile because it is set under this object's monitor but cleared by the worker thread in
	 * its finally block.
	 */
	private volatile boolean isCurrentlyRefreshing = false; 
	
	private AdItem currentAdItem = null;

	/**
	 * Separate locks guard the current item, the listener set and the cache file, so reading the
	 * item never waits on file I/O.
	 */
	private final Object adItemLock = new Object();
	
	/**
	 * Total attempts per refresh, the first one included.
	 */
	private static final int maxRecurringRequestsOnFail = 5;
	
	private static final int MSGWHAT_RESPONSERECEIVED = 10;
	private static final int MSGWHAT_REQUESTFAILED = 20;
	
	//handler to update the AdItem inside the main thread
    private final Handler adItemRequestHandler = new Handler() {
    	
        @Override
        public final void handleMessage(Message msg) {
            
        	// Runs on the looper of the thread that constructed the manager, so listener callbacks
        	// arrive on that thread rather than the worker.
        	switch(msg.what) {
	            
        		case MSGWHAT_RESPONSERECEIVED :
        			// A success message without an item is ignored: nothing is stored and no
        			// listener is called.
        			if(msg.obj != null) {
	                    AdItem aditem = (AdItem)msg.obj;
	                    //add aditem to this AdServerManager
	                    setAdItem(aditem);
	                    
	                    //inform listeners
	                    synchronized(AdServerManager.this.listenerLock) {
		                    // Listeners are called while listenerLock is held, so a listener that
		                    // adds or removes itself from a callback re-enters the lock on the
		                    // same thread, which Java monitors allow.
		                    if(AdServerManager.this.listeners.size() > 0) {
		                        if(msg.obj == null) {
		                        	Iterator<AdServerManagerListener> l = listeners.iterator();
		                        	while(l.hasNext()) {
		                        		l.next().onAdRequestFailed();
		                        	}
		                        } else if(msg.obj != null) {
		                        	Iterator<AdServerManagerListener> l = listeners.iterator();
		                        	while(l.hasNext()) {
		                        		l.next().onAdItemReceived(aditem);
		                        	}
		                        }
	                    	}
                    	}
                    }
	            break;
	            
        		case MSGWHAT_REQUESTFAILED :
        			//inform listeners
	                synchronized(listenerLock) {
	                    // Every failure path of the worker ends here, including no network, all
	                    // attempts failing and unexpected errors.
	                    if(AdServerManager.this.listeners.size() > 0) {
	                    	Iterator<AdServerManagerListener> l = listeners.iterator();
	                    	while(l.hasNext()) {
	                    		l.next().onAdRequestFailed();
	                    	}
	                    }
	                }
        		break;
        	}
        }
    };
	
	private final HashSet<AdServerManagerListener> listeners = new HashSet<AdServerManagerListener>();
	private final Object listenerLock = new Object();
	
	private final Object cacheLock = new Object();
	
    private AdServerManager(Context context, String apikey) {
    	try {
    		// A failed device-context setup is only logged, and construction continues.
    		UserDeviceContext.initialize(context, apikey);
    	} catch(Exception e) {
    		LogUtil.error(this.getClass(), "constructor", e.getMessage(), e);
    	}
        
        LocationCache.initialize(context);
        
        
        //using the cached item..
        AdItem aditem = this.readAdItemFromCache(context);
        if(aditem != null) {
        	this.setAdItem(aditem);
        }
    }
    
    /**
     * Synchronized on the class so two threads cannot both create an instance.
     */
    protected final static synchronized AdServerManager getInstance(Context context, String apikey) {
        if(instance == null) {
            instance = new AdServerManager(context, apikey);
        }
        return instance;
    }
    
    protected final void addListener(AdServerManagerListener listener) {
    	synchronized(listenerLock) {
    		// Adding the already registered listener does nothing, and any other listener replaces
    		// the previous one. The set therefore holds at most one listener, and the last caller
    		// to register receives the callbacks.
    		if(this.listeners.contains(listener)) {
    			return;
    		}
    		
        	this.listeners.clear();
        	this.listeners.add(listener);
    	}
        
        if(this.listeners.size() > 1) {
        	throw new RuntimeException("Adding a listener");
        }
    }
    
	protected final void removeListener(AdServerManagerListener listener) {
    	synchronized(listenerLock) {
	        this.listeners.remove(listener);
    	}
    }
	
    public final AdItem getAdItem() {
    	synchronized (adItemLock) {
            return currentAdItem;	
		}
        
    }


    private final void setAdItem(final AdItem aditem) {
        // Null is ignored, so a failed cache read or request never clears the ad already held.
        if(aditem != null) {
        	synchronized (adItemLock) {
                this.currentAdItem = aditem;	
			}
        }
    }

    private final AdItem readAdItemFromCache(final Context context) {
    	synchronized(cacheLock) {
	        AdItem aditem = null;
	        FileInputStream fis = null;
	        try {
	            // A missing file, as on first launch, gives null quietly; other read errors are
	            // logged and also give null.
	            fis = context.openFileInput("sensedkcache");
	            aditem = AdItem.createFromInputStream(fis);
	        } catch (FileNotFoundException e) {
	            // File hasn't been created yet. Do nothing.
	        } catch (IOException e) {
	            LogUtil.error(getClass(), "readAdItemFromCache", "Error reading from cache.", e);
	        } finally {
	        	if(fis != null) {
	        		try {
						fis.close();
					} catch (IOException ignore) {
					}
	        	}
	        }
	        return aditem;
    	}
    }
    
    private final void writeAdItemToCache(final Context context, final AdItem aditem) {
        if(aditem != null) {
        	synchronized(cacheLock) {
	            FileOutputStream fos = null;
	            try {
	                // MODE_PRIVATE replaces the previous file, so the cache keeps only the newest
	                // item.
	                fos = context.openFileOutput("sensedkcache", Context.MODE_PRIVATE);
	                aditem.printToOutputStream(fos);
	                fos.flush();
	            } catch (Exception e) {
	                LogUtil.error("com.belsanor", this.getClass(), "writeAdItemToCache", "Error writing to cache.", e);
	            } finally {
	            	if(fos != null) {
	            		try {
	            			fos.close();
	            		} catch (IOException ignore) {
	            		}
	            	}
	            }
        	}
    	}
    }

    protected final synchronized void refresh(final Context context) {
    	synchronized(listenerLock) {
	        // With no listener registered, for example while every layout is hidden, no request is
	        // made.
	        if(this.listeners.size() <= 0) {
	            return;
	        }
    	}
    	this.asynchronRequest(context);
    }
    
    private final synchronized void asynchronRequest(final Context context) {
    	// The flag lets only one worker run at a time, and a refresh that arrives during a fetch
    	// is dropped. The worker's finally block clears the flag even after an error.
    	if(!this.isCurrentlyRefreshing) {
    		
    		this.isCurrentlyRefreshing = true;
    		Thread t = new Thread(new Runnable() {
    			
    			@Override
    			public void run() {
    				try {
		    			boolean success = false;
		    			
		    			// Being offline counts as a failure without any HTTP attempt.
		    			if(UserDeviceContext.hasNetworkConnection(context)) {
		    				success = requestAdItem(context, maxRecurringRequestsOnFail);
		    			}
		    			
		    			if(!success) {
		    				adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_REQUESTFAILED));
		    			}
    				} catch(Throwable t) {
    					LogUtil.error(this.getClass(), "refresh", "Unexpected error while downloading ad item", t);
    					adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_REQUESTFAILED));
    				} finally {
    					isCurrentlyRefreshing = false;
    				}
    			}
    			
    		});
    		t.setName("AdRequestThread");
    		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
    		t.start();
    	}
    }
    
    private final boolean requestAdItem(final Context context, final int numberOfRecursions) {
    	
    	// Each failed attempt recurses with one fewer: starting from 5, the calls run with 5, 4,
    	// 3, 2 and 1, and the sixth call, with 0, returns false. At most five requests are
    	// therefore made, back to back and with no delay.
    	if(numberOfRecursions <= 0) {
    		return false;
    	}
    	
    	try {
			AdItem aditem = HttpClientUriRequest.startRequest(new AdItemRequest(new UserDeviceContext(context)), "com.belsanor");
			if(aditem == null) {
				return requestAdItem(context, numberOfRecursions - 1);
			} else {
				// The item is posted to the Handler first and then written to the cache from this
				// worker thread.
				adItemRequestHandler.sendMessage(Message.obtain(adItemRequestHandler, MSGWHAT_RESPONSERECEIVED, aditem));
				this.writeAdItemToCache(context, aditem);
				return true;
			}
		} catch (IOException e) {
			LogUtil.error(getClass(), "requestAdItem", "Error in request", e);
			return requestAdItem(context, numberOfRecursions - 1);
		}
    }
    
    //##################################################
	//##### INTERFACES
	//##################################################
	
	private final class AdItemRequest implements HttpClientRequestable<AdItem> {
	
		private static final String rootUrl = "https://www.adserver.example/a";
		/**
		 * Built in the constructor, so each attempt in requestAdItem makes a new request object
		 * carrying a fresh UserDeviceContext.
		 */
		private final String url;
		
		/**
		 * String.split takes a regular expression, so the pipe is escaped to mean a literal '|'.
		 */
		private static final String entryDelimiter = "\t";
		private static final String keyValueDelimiter = "\\|";
	
		
		private static final String KEY_IMGURL = "image";
		private static final String KEY_TARGET = "link";
	
		protected AdItemRequest(UserDeviceContext udcxt) {
			this.url = UserDeviceContext.extendUrlWithUserDeviceContext(rootUrl, udcxt);
		}
	
		@Override
		public final HttpClient getHttpClient() {
			return TheHttpClient.getInstance();
		}
	
		@Override
		public final HttpUriRequest createHttpRequest() {
			return new HttpGet(url);
		}
	
		@Override
		public final HttpClientUriRequest.HttpClientResponseListener getResponseListener() {
			return null;
		}
	
		@Override
		public final AdItem processResponse(final InputStream response) {
	        try {
	            BufferedReader bis = new BufferedReader(new InputStreamReader(response), 2048);
	            // Only the first line of the body is read; anything after it is ignored.
	            String line = bis.readLine();	            
	            
	            if(line == null || line.length() == 0) {
	            	//there has not been any entry inside
	            	return null;
	            }
	            
	            // Entries are separated by tabs, and each entry is split on '|' into a key and a
	            // value. For example, "image|<imageurl>\tlink|example.org" sets image and link.
	            String[] argEntries = line.split(entryDelimiter);
	            
	            SimpleParameterContainer params = new SimpleParameterContainer();
	            String[] keyValuePair = null;
	            
	            for(int i = 0; i < argEntries.length; i++) {
	            	//splitting keyvalue pairs
	            	keyValuePair = argEntries[i].trim().split(keyValueDelimiter);
	            	//getting keys
	            	params.set(keyValuePair[0], keyValuePair[1]);
	            }
	            
	            //collecting image info
            	String url = params.get(KEY_IMGURL);

                // Without an image entry no item is made, and the null result counts as a failed
                // attempt, so requestAdItem tries again.
                if(url != null) {
		            Bitmap bitmap = null;
		            BitmapDrawable drawable = null;

		            HttpGetBitmap imgreq = new HttpGetBitmap(url);
		            
                    try {
                    	// The image is downloaded on the same worker thread before the ad is
                    	// returned. A failed download returns null, which also leads to another
                    	// attempt.
                    	bitmap = HttpClientUriRequest.startRequest(imgreq, "com.belsanor");
                        drawable = new BitmapDrawable(bitmap);
                    } catch (IOException ignore) {
                    	LogUtil.error(getClass(), "processResponse", "Error processing ad-request response", ignore);
                    	return null;
                    }
	            	
	            	// The link entry becomes the click target that AdLayout opens.
	            	return new AdItemBitmap(params.get(KEY_TARGET), drawable);
                } else {
                	return null;
                }
	        } catch(IOException ignore) {
	        	LogUtil.error(getClass(), "processResponse", "Error processing ad-request response", ignore);
	        }
	        return null;
		}
	
		@Override
		public final int getRequestType() {
			return 0;
		}
	
		@Override
		public final String getRequestUrl() {
			return this.url;
		}
	
		@Override
		public final boolean useBufferedEntity() {
			return false;
		}
	
	}
	
	/**
	 * Both callbacks are made from the manager's Handler, on the thread that constructed the
	 * manager.
	 */
	public interface AdServerManagerListener {
		
		public void onAdItemReceived(final AdItem incomingAdItem);
		public void onAdRequestFailed();
		
	}
	
}
