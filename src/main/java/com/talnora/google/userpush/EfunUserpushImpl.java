/*
 * Ties a user id to this device's messaging token on a server. loginIn caches the user id locally
 * and sends a DEVICE_JION request. loginOut reads the cached id back and sends a DEVICE_REMOVE
 * request with the current token. getUserMessage builds the entity that loginIn expects, and
 * changeLanguage does nothing. Each request is skipped when the user id or the token is missing.
 */
package com.talnora.google.userpush;

import android.content.Context;

import com.talnora.google.EfunFirebaseInstanceIDService;
import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunHttpInterfaceEnum;
import com.talnora.google.base.EfunHttpOperationEnum;
import com.talnora.google.base.EfunSharespaceValueEnum;
import com.talnora.google.http.EfunFirebaseHttp;
import com.talnora.google.http.FirebaseHttpEntity;
import com.talnora.google.utils.EfunReferenceObjectException;

import java.util.TimeZone;

public class EfunUserpushImpl extends EfunFirebaseTemplate {
	
	/**
	 * loginIn writes and loginOut reads this cache name and key. Changing either means an id
	 * cached earlier is no longer found at logout.
	 */
	private final String DB_NAME = "Efun_firebase_user";
	private final String EFUN_USERID = "Efun_firebase_userId"; 
	
	public EfunUserpushImpl(){
	}
	
	public EfunUserpushEntity getUserMessage(Context context, String userId){
		String token = EfunFirebaseInstanceIDService.getToken_2(context);
		// A token equal to TYPE_DEFAULT's current type counts as absent, and the method returns
		// null instead of an entity.
		if(EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(token)){
			return null;
		}
		
		// Gives the short, non-daylight name of the device's default time zone, for example an
		// abbreviation or a label such as GMT+08:00.
		String gmtTime = TimeZone.getDefault().getDisplayName( false, TimeZone.SHORT );
		
		EfunUserpushEntity userpushEntity = new EfunUserpushEntity.Builder()
		.setUserId(userId).setToken(token).setGmtTime(gmtTime)
		.setLanguage(getLocalLanguage(context))
		.build();
		return userpushEntity;
	}

	@Override
	public void loginIn(Context context, EfunFirebaseBean entity) {
		// Any other bean type is a caller error and throws instead of returning quietly.
		if(!(entity instanceof EfunUserpushEntity)){
			throw new EfunReferenceObjectException(EfunUserpushEntity.class, entity);
		}
		
		EfunUserpushEntity userpushEntity = (EfunUserpushEntity)entity;		
		
		if(userpushEntity.getUserId()==null||"".equals(userpushEntity.getUserId())){
			return ;
		}
		
		String token = EfunFirebaseInstanceIDService.getToken_2(context);
		if(token==null||"".equals(token)){
			return ;
		}
		
		// The id is cached before the request goes out, so loginOut can find it even if the
		// request fails.
		saveLocalCache(context, DB_NAME, EFUN_USERID, userpushEntity.getUserId());
		
		FirebaseHttpEntity httpEntity = new FirebaseHttpEntity.Builder(context, userpushEntity.getUserId())
		.setOperationType(EfunHttpOperationEnum.DEVICE_JION)
		.setToken(token).setTimestamp(userpushEntity.getTimestamp())
		.setLanguage(getLocalLanguage(context))
		.build();
		
		new EfunFirebaseHttp().requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REPORT_TOKEN.getValue()), httpEntity);
	}

	@Override
	public void changeLanguage(Context context, EfunFirebaseBean entity) {
		
	}
	
	

	@Override
	public void loginOut(Context context, EfunFirebaseBean entity) {
		String efunUserId = getLocalCacheByKey(context, DB_NAME, EFUN_USERID);
		// A null or default cached id means no login was recorded, so no removal request is sent.
		if(efunUserId==null||EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(efunUserId)){
			return ;
		}
		
		String token = EfunFirebaseInstanceIDService.getToken_2(context);
		if(token==null||"".equals(token)){
			return ;
		}

		// Unlike the request in loginIn, this one sets no timestamp.
		FirebaseHttpEntity httpEntity = new FirebaseHttpEntity.Builder(context, efunUserId)
		.setOperationType(EfunHttpOperationEnum.DEVICE_REMOVE)
		.setToken(token)
		.setLanguage(getLocalLanguage(context))
		.build();
		
		new EfunFirebaseHttp().requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REPORT_TOKEN.getValue()), httpEntity);

	}
	
	

}
