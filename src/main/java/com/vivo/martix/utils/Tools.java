/*
 * Every public static method here has an empty body, so init, the trace, monitor and plugin start
 * and stop calls, and the database hooks all return at once without doing anything. No state is
 * kept, so callers need no particular call order.
 */
package com.vivo.martix.utils;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Tools {

    private static final String TAG = "Matrix.Tools";

    /**
     * Both the application and UserId are ignored and nothing is stored, so the other methods do
     * not depend on this being called first.
     */
    public static void init(Application application,String UserId) {

    }
    public static void addConcernedDB(SQLiteDatabase db){

    }
    public static void startTrace() {

    }

    public static void endTrace() {

    }

    public static void startTracePlugin(Context context){

    }

    public static void endTracePlugin(){

    }
    public static void startAllMonitor(Context context) {

    }

    public static void endAllMonitor() {

    }



    public static void startAppMethodBeat() {

    }

    public static void stopAppMethodBeat() {

    }
    public static void endResourcePlugin(){

    }
    public static void startResourcePlugin(){

    }


    public static void startIOCanary() {

    }

    public static void endIOCanary() {

    }

    public static void startSQLiteLintPlugin() {

    }

    public static void endSQLiteLintPlugin() {

    }

    public static void removeBehavior(SQLiteDatabase db){


    }

    public static void addBehavior(SQLiteDatabase db){


    }

    /**
     * The database, SQL text and timeCost are all ignored; the method records nothing.
     */
    public static void notifySqlExecution(SQLiteDatabase db, String sql, int timeCost){


    }

}
