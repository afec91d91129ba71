/*
 * Handles a language change for push. After checking the entity type, it returns early when
 * hasToken is false. It then moves the group-switch and guild modules to the new language. Only
 * for a known user does it post the language to the push server's REPORT_LANGUAGE interface. Login
 * and logout need no work here.
 */
package com.talnora.google.language;

import android.content.Context;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunHttpInterfaceEnum;
import com.talnora.google.base.EfunHttpOperationEnum;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.guildpush.EfunGuildImpl;
import com.talnora.google.http.EfunFirebaseHttp;
import com.talnora.google.http.FirebaseHttpEntity;
import com.talnora.google.utils.EfunReferenceObjectException;

/**
 * 语言切换: moves the notice switch's and the guild's language topics to the new language, then
 * tells the push server the user's language (only for a logged-in user).
 */
public class EfunLanguageImpl extends EfunFirebaseTemplate {

	@Override
	public void loginIn(Context context, EfunFirebaseBean bean) {
	}

	@Override
	public void loginOut(Context context, EfunFirebaseBean bean) {
	}

	@Override
	public void changeLanguage(Context context, EfunFirebaseBean bean) {
		if (!(bean instanceof EfunLanguageEntity)) {
			// Any other entity, null included, throws EfunReferenceObjectException.
			throw new EfunReferenceObjectException(EfunLanguageEntity.class, bean);
		}
		if (!hasToken(context)) {
			return;
		}
		EfunLanguageEntity entity = (EfunLanguageEntity) bean;
		new EfunGroupswitchImpl().changeLanguage(context, entity);
		new EfunGuildImpl().changeLanguage(context, entity);
		// The topic moves above still run for a null or "" user id; only the server report is
		// skipped.
		if (entity.getUserId() == null || "".equals(entity.getUserId())) {
			return;
		}
		FirebaseHttpEntity httpEntity = new FirebaseHttpEntity.Builder(context, entity.getUserId())
				.setOperationType(EfunHttpOperationEnum.LANGUAGE_CHANGE)
				.setLanguage(entity.getLanguage())
				.setCallback(entity.getCallback())
				.build();
		new EfunFirebaseHttp().requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REPORT_LANGUAGE.getValue()), httpEntity);
	}
}
