package com.talnora.web.ads.bean;

/**
 * The wall's page addresses of the older entrance ({@link com.talnora.web.ads.core.EfunOpenWeb#ininUrlBean}).
 */
public class URLBean {
}
