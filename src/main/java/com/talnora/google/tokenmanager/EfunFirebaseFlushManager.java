/*
 * Keeps one process-wide registry of token callbacks, keyed by string, and hands them the current
 * messaging token. Registering gives a new callback a non-empty token through tokenResult straight
 * away. firebaseReflush later passes the token to the flushToken of every registered callback. All
 * access to the map goes through the single obj lock, so registering, removing and flushing never
 * interleave.
 */
package com.talnora.google.tokenmanager;

import android.content.Context;

import com.talnora.google.EfunFirebaseInstanceIDService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EfunFirebaseFlushManager {
	
	private static EfunFirebaseFlushManager manager = new EfunFirebaseFlushManager();
	
	public static EfunFirebaseFlushManager getInstance(){
		return manager;
	}
	
	private Map<String, EfunFireTokenCallback> map = new HashMap<String, EfunFireTokenCallback>();
	private Object obj = new Object();
	
	private void iteroMap(Context context){
		if(map.size()<=0){
			return;
		}
		
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		String key = null;
		EfunFireTokenCallback callback = null;
		while(iterator.hasNext()){
			key = iterator.next();
			callback = map.get(key);
			if(callback!=null){
				// The token is looked up again for each callback, and an empty or null token is
				// passed on as it is.
				callback.flushToken(context, EfunFirebaseInstanceIDService.getToken_2(context));
			}
		}
		
	}
	
	public void addFirebaseTokenCallback(Context context, String key, EfunFireTokenCallback callback){
		synchronized (obj) {
			// A duplicate key is ignored, so the first callback stays registered and is not given
			// the token again.
			if(map.containsKey(key)){
				return ;
			}
			
			String token = EfunFirebaseInstanceIDService.getToken_2(context);
			if(token!=null&&!"".equals(token)){
				callback.tokenResult(context, token);
			}
			map.put(key, callback);
		}
	}
	
	public void firebaseReflush( Context context){
		synchronized (obj) {
			iteroMap(context);
		}
	}
	
	public void removeFirebaseTokenCallback(String key){
		synchronized (obj) {
			if(map.containsKey(key)){
				map.remove(key);
			}
		}
	}

}
