package com.welnovex.loggergateway;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Class HelpFunc
 * 其他輔助門面的 method
 */
public class CHelpFunc {

	/**
	 * 將Exception 物件 stack trace 資訊轉換為字串型態
	 * @param ioExp(Exception)
	 * @return stack trace 資訊內容.
	 * */
    public synchronized static String convertStack(Exception ioExp) {
        try {
			ByteArrayOutputStream buf 	= new ByteArrayOutputStream();
			// The writer flushes on each println, so the trace is in buf before toString; any
			// failure yields an empty string.
			ioExp.printStackTrace(new PrintWriter(buf, true));
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
    }
    
    
}
