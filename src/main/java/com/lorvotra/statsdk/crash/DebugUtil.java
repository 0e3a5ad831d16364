/*
 * Throws a RuntimeException with the given message only while LogUtil.debug is true; otherwise the
 * call does nothing.
 */
package com.lorvotra.statsdk.crash;

import com.lorvotra.statsdk.statutil.LogUtil;

public class DebugUtil {
	
    public static void throwRuntimeException(String msg) {
        if(LogUtil.debug){
            throw new RuntimeException(msg);
        }
    }
}
