/*
 * Builds a request URL by appending the fields a subclass declares to a stored host as URL-encoded
 * name=value pairs. No "?" is added, so the host must already end where the parameters begin.
 */
package epd.config.bean;

import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * 
 * <p>
 * 请求参数基础类
 * </p>
 *
 */
public abstract class BaseAddress implements Serializable{
	private static final long serialVersionUID = 1L;
	private String host;

	public BaseAddress(){
		
	}


	/**
	 * 创建基础地址
	 */
	public String buildAddress() {
		return host;
	}

	/**
	 * 创建基础地址，并将子类声明的字段拼接为请求参数
	 */
	public String buildAddress(Class<? extends BaseAddress> clazz) {
		// Checked first because both the builder and the separator test use host; an empty host
		// throws here too.
		if (TextUtils.isEmpty(host)) {
			throw new NullPointerException("Host is null");
		}
		StringBuilder builder = new StringBuilder(host);
		Field[] fields = clazz.getDeclaredFields();
		Field.setAccessible(fields, true);
		int size = fields.length;
		for (int i = 0; i < size; i++) {
			if(!fields[i].getName().equals("serialVersionUID")){
				try {
					String value = "";
					if(fields[i].get(this)!= null){
						value = fields[i].get(this).toString();
					}
					value = URLEncoder.encode(value, "UTF-8");
					// Adds "&" only once a pair already follows the host: host H with gameCode=g1
					// and roleId null gives HgameCode=g1&roleId=.
					if(builder.length() > host.length()){
						builder.append("&");
					}
					builder.append(fields[i].getName());
					builder.append("=");
					builder.append(value);
				} catch (IllegalArgumentException | IllegalAccessException | UnsupportedEncodingException e) {

					e.printStackTrace();
				}

			}
		}
		EfunLogUtil.logE(builder.toString());
		return builder.toString();
	}
	
	public void setHost(String host){
		this.host = host;
	}

}
