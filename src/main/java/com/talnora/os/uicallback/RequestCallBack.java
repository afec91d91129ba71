package com.talnora.os.uicallback;

/** Told by a request whether the server now asks for an image code (register). */
public interface RequestCallBack {
	void inValidate(boolean isRefresh);
}
