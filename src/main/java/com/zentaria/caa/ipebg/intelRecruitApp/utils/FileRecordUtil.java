/*
 * Appends one line of text to the file at the given path and opens and closes the stream on each
 * call; errors are printed, not thrown.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class FileRecordUtil {
    public static void log(String path, String content){
        FileOutputStream fos = null;
        PrintStream ps = null;
        try{
            //指定文件打印
            fos = new FileOutputStream(path, true);
            ps = new PrintStream(fos, true);
            ps.println(content);
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            // Closing the PrintStream also closes the FileOutputStream it wraps.
            if(ps != null)
                ps.close();
        }
    }
}
