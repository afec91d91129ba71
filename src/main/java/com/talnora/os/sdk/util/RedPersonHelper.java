package com.talnora.os.sdk.util;

/**
 * The role sync ("RedPeople_Event") of the os login platform: the same request as the tc one,
 * synchronizeRole(Context, userId, serverCode).
 */
public class RedPersonHelper extends com.talnora.tc.util.RedPersonHelper {
}
