package com.evlerel.viki.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.SmsLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Process-wide holder of the message tracking state; every caller shares one instance, its maps
 * and the context it was built with.
 */
public class SMSManager {
    /**
     * Tag used only for the Log.d calls in the MMS polling thread.
     */
    private static String TAG="SMSContentObserver";
    private static SMSManager singleton=null;
    /**
     * In-memory copies of the stored watermarks; -1 means not loaded yet, so the getters read
     * SharedPreferences again each time the value is -1.
     */
    private static int initsmsid=-1;
    private static int initmmsid=-1;
    /**
     * Millis when the most recent SMS entered type 4 or type 6 tracking, shared by all SMS, so a
     * result's delay is measured from the latest start; e.g. set at 10000 and a failure seen at
     * 13500 gives a delay of 3500 ms.
     */
    private long sentdate;
    private DatabaseHelper databaseHelper = null;

    /**
     * Compared with whole seconds elapsed since an MMS began tracking.
     */
    private int MaxMMSTime=600; //sec
    /**
     * Highest incoming (type 1) SMS id seen since the instance was built; -1 until the first one.
     */
    private int maxInSms=-1;
    /**
     * MMS id to the millis when its polling began; the default 0 from get(id, 0) means untracked,
     * which keeps doMMSLog from starting a second thread for the same id.
     */
    SparseArray<Long> mmslist= new SparseArray<Long>();
    /**
     * SMS id to a marker: -1 for the latest incoming id, 2 when tracked from type 4, 1 when
     * tracked from type 6; a missing key reads as 0 and means not tracked.
     */
    SparseArray<Integer> smsList= new SparseArray<Integer>();
    private Context context;

    private SMSManager(Context context){
        this.context=context;
    }
    /**
     * Only the context passed on the first call is kept; later contexts are ignored once the
     * instance exists.
     */
    public static SMSManager getInstance(Context context){
        if(singleton==null)
            synchronized (SMSManager.class){
                if(singleton==null)
                    singleton=new SMSManager(context);
            }
        return singleton;
    }
    /**
     * Updates the cache and writes the value as a string; commit writes synchronously before
     * returning.
     */
    public static void putInitMMSid(int id,Context context) {
        initmmsid = id;
        SharedPreferences sp = context.getSharedPreferences("vikimmsid", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("mmsid", String.valueOf(initmmsid));
        edit.commit();
    }
    /**
     * Loads lazily from "vikimmsid"; a missing key yields "-1", so the cache stays -1 and the next
     * call reads storage again. A stored value that is not a number makes Integer.valueOf throw.
     */
    public static int getInitMMSid(Context context){
        if(initmmsid==-1){
            SharedPreferences sp = context.getSharedPreferences("vikimmsid", Context.MODE_PRIVATE);
            initmmsid=Integer.valueOf(sp.getString("mmsid","-1"));
        }
        return initmmsid;
    }

    /**
     * Same as putInitMMSid, for the SMS watermark under "vikismsid".
     */
    public static void putInitSMSid(int id,Context context) {
        initsmsid = id;
        SharedPreferences sp = context.getSharedPreferences("vikismsid", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("smsid", String.valueOf(initsmsid));
        edit.commit();
    }
    /**
     * Same lazy load as getInitMMSid, for the SMS watermark.
     */
    public static int getInitSMSid(Context context){
        if(initsmsid==-1){
            SharedPreferences sp = context.getSharedPreferences("vikismsid", Context.MODE_PRIVATE);
            initsmsid=Integer.valueOf(sp.getString("smsid", "-1"));
        }
        return initsmsid;
    }

    // ////////MMS start/////////
    /**
     * Checks the ten newest MMS and starts tracking the outgoing ones newer than the stored id.
     * */
    public void GetSentMMS()
    {
        // All columns, newest id first, so the loop below sees the most recent messages.
        Uri outMMSUri = Uri.parse("content://mms");
        Cursor mc = context.getContentResolver().query(outMMSUri, null, null, null,"_id desc");
        // Rows at or below this stored id count as already handled.
        int mmsid=getInitMMSid(context);
        if(mc!=null){
            try{
                // Looks at no more than the ten newest rows; once moveToNext returns false the
                // remaining passes do nothing.
                for (int i=0;i<10;i++)
                {
                    if (mc.moveToNext())
                    {
                        int currentid=mc.getInt(mc.getColumnIndex("_id"));
                        int box=mc.getInt(mc.getColumnIndex("msg_box"));
                        // E.g. with a stored id of 40 and rows 45 down to 36, only 45 to 41 are
                        // examined.
                        if(mmsid<currentid)
                        {
                            if(box==1)
                                PhoneUtils.saveTraceToFile(" mms id:"+currentid+" in inbox skip", context);
                            else
                            {
                                int tt=mc.getColumnIndex("resp_st");
                                PhoneUtils.saveTraceToFile("dommslog=>  mms id:"+currentid+" box:"+box+" st:"+tt, context);
                                // doMMSLog ignores an id that already has a polling thread.
                                doMMSLog(currentid);
                            }
                        }
                    }
                }
            }catch(Exception e)
            {
                e.printStackTrace();}
            finally{
                mc.close();
            }
        }
    }
    /**
     * Walks MMS rows newest first and handles every row newer than mmsid; used by dommsinit with
     * the watermark from before the restart.
     */
    private void findLostMMS(int mmsid)
    {
        Uri outSMSUri= Uri.parse("content://mms");
        Cursor cur=context.getContentResolver().query(outSMSUri, new String[] {"_id","msg_box","date","resp_st"}, null, null, "_id desc");
        try{
            // Closing the cursor is what ends this loop, because the condition only checks
            // isClosed.
            do{
                if (cur.moveToNext())
                {
                    int boxid=cur.getInt(cur.getColumnIndex("msg_box"));
                    int id=cur.getInt(cur.getColumnIndex("_id"));
                    int mmsst=cur.getInt(cur.getColumnIndex("resp_st"));
                    if(mmsid<id)
                    {
                        // Rows in box 2 with resp_st 128 are counted as sent immediately and
                        // removed from the lost list. Every other newer row outside the inbox (box 1)
                        // goes to a polling thread.
                        if(boxid==2&&mmsst==128){
                            // A row already in box 2 with resp_st 128 is counted once here, with
                            // no polling thread and no SmsLog row.
                            LogManager logManager = LogManager.getInstance(context);
                            logManager.SMSAppend(2,
                                    PhoneStateManager.getInstance(context).mobileCellType);
                            logManager.SMSSend(2, PhoneStateManager
                                            .getInstance(context).mobileCellType);
                            PhoneUtils.saveTraceToFile("cai信初始 成功"+id+"mmsst :"+mmsst+ "boxid :"+boxid, context);
                            String ss=readlostmms();
                            // The leading comma lets the first entry match too; e.g. list "7,9,"
                            // without 7 becomes ",7,9," then ",9," then "9,", and substring(1)
                            // drops the added comma.
                            ss=(","+ss).replace(","+id+",", ",").substring(1);
                            writelostmms(ss);
                        }
                        else if(boxid!=1)
                            doMMSLog(id);
                    }
                    else{
                        // Ids come in descending order, so the first row not newer than mmsid
                        // means all later rows are older too.
                        if(cur!=null)
                            cur.close();
                    }
                }
                else{
                    if(cur!=null)
                        cur.close();
                }
            }while(!cur.isClosed());

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur!=null)
                cur.close();
        }
        return ;
    }
    /**
     * Starts tracking an MMS once per id: records the start time, adds the id to the stored MMS
     * list and launches a thread that polls the row every second until it reaches a final state,
     * disappears or times out.
     */
    private void doMMSLog(final int mmsId)
    {
        // A 0 default means no thread is running for this id yet.
        if(mmslist.get(mmsId,(long) 0)==0)
        {
            mmslist.put(mmsId, System.currentTimeMillis());
            String ss=readlostmms();
            // Entries are stored as "id," so a comma-wrapped search matches whole ids only; e.g.
            // in ",12,15," the search ",5," finds nothing.
            if(!(","+ss).contains(","+String.valueOf(mmsId)+","))
            {
                // Appended at the end, so the MMS list runs oldest to newest.
                ss+=mmsId+",";
                writelostmms(ss);
            }
            // polls the MMS state every second until it is sent, failed or timed out
            Thread t=new Thread(new Runnable() {
                public void run() {
                    // Set once an outcome is recorded; it is checked at the top of the next pass,
                    // after the one-second sleep.
                    boolean flag=false;
                    while(true)
                    {
                        if(flag)
                            return;
                        Uri mmsUri = Uri.parse("content://mms");
                        // Reads just this one row by id.
                        Cursor mc = context.getContentResolver().query(mmsUri,  new String[]{"_id","msg_box","date","resp_st"}, "_id = ?", new String[]{String.valueOf(mmsId)}, null);
                        try
                        {
                            if(mc!=null&&mc.moveToFirst())
                            {
                                int boxid=mc.getInt(mc.getColumnIndex("msg_box"));
                                // The start time is stored in millis and turned into whole seconds
                                // here so the delay and timeout math uses seconds.
                                Long ctime=mmslist.get(mmsId)/1000; //millis to sec
                                int mmsid=mc.getInt(mc.getColumnIndex("_id"));
                                int mmsst=mc.getInt(mc.getColumnIndex("resp_st"));
                                // resp_st 128 is logged as a sent MMS (state 2); e.g. tracking
                                // began at 100000 ms, so ctime is 100, and at 103500 ms the delay
                                // is 103 - 100 = 3 s.
                                if(mmsst==128)
                                {
                                    SmsLog log=new SmsLog();
                                    log.setDay(System.currentTimeMillis());
                                    log.setDelay((int) (System.currentTimeMillis()/1000-ctime)); //取完整秒数 ms to sec
                                    log.setSmsID(String.valueOf(mmsid));
                                    log.setSmsType(2);
                                    log.setState(2);
                                    SaveSMS(log);
                                    flag= true;
                                    mmslist.delete(mmsid);

                                    String ss=readlostmms();
                                    ss=(","+ss).replace(","+mmsid+",", ",").substring(1);
                                    writelostmms(ss);

                                    LogManager logManager = LogManager.getInstance(context);
                                    logManager.SMSAppend(2,
                                            PhoneStateManager.getInstance(context).mobileCellType);
                                    logManager.SMSSend(2, PhoneStateManager
                                                    .getInstance(context).mobileCellType);
                                    // The watermark only moves up; e.g. stored 40 and mmsId 45
                                    // stores 45, while mmsId 38 leaves 40.
                                    int mmsidMax=getInitMMSid(context);
                                    if(mmsidMax<mmsId)
                                        putInitMMSid(mmsId,context);
                                    PhoneUtils.saveTraceToFile("彩信发送成功！mmsid:"+mmsid+" boxid："+boxid+" mmsst"+mmsst,context);
                                }
                                // Box 5 or resp_st 130 goes to the else branch as a failure.
                                // Otherwise only box 4 with resp_st 9527 is a failure, and any
                                // other state keeps polling.
                                if(boxid!=5&&mmsst!=130){
                                    if(boxid==4&&mmsst==9527){
                                        SmsLog log=new SmsLog();
                                        log.setDay(System.currentTimeMillis());
                                        log.setDelay((int) (System.currentTimeMillis()/1000-ctime));
                                        log.setSmsID(String.valueOf(mmsid));
                                        log.setSmsType(2);
                                        log.setState(5);
                                        SaveSMS(log);
                                        flag= true;
                                        Log.d(TAG, " have  MMS failed");
                                        mmslist.delete(mmsid);

                                        String ss=readlostmms();
                                        ss=(","+ss).replace(","+mmsid+",", ",").substring(1);
                                        writelostmms(ss);

                                        LogManager logManager = LogManager.getInstance(context);
                                        logManager.SMSAppend(2,
                                                PhoneStateManager.getInstance(context).mobileCellType);
                                        logManager.SMSFalid(2, PhoneStateManager
                                                        .getInstance(context).mobileCellType);
                                        int mmsidMax=getInitMMSid(context);
                                        if(mmsidMax<mmsId)
                                            putInitMMSid(mmsId,context);
                                        PhoneUtils.saveTraceToFile("彩信发送失败 ！mmsid:"+mmsid+" boxid："+boxid+" mmsst"+mmsst,context);
                                    }
                                }else{
                                    SmsLog log=new SmsLog();
                                    log.setDay(System.currentTimeMillis());
                                    log.setDelay((int) (System.currentTimeMillis()/1000-ctime));
                                    log.setSmsID(String.valueOf(mmsid));
                                    log.setSmsType(2);
                                    log.setState(5);
                                    SaveSMS(log);
                                    flag= true;
                                    Log.d(TAG, " have  MMS failed");
                                    mmslist.delete(mmsid);

                                    String ss=readlostmms();
                                    ss=(","+ss).replace(","+mmsid+",", ",").substring(1);
                                    writelostmms(ss);

                                    LogManager logManager = LogManager.getInstance(context);
                                    logManager.SMSAppend(2,
                                            PhoneStateManager.getInstance(context).mobileCellType);
                                    logManager.SMSFalid(2, PhoneStateManager
                                                    .getInstance(context).mobileCellType);
                                    int mmsidMax=getInitMMSid(context);
                                    if(mmsidMax<mmsId)
                                        putInitMMSid(mmsId,context);
                                    PhoneUtils.saveTraceToFile("彩信发送失败！mmsid:"+mmsid+"  boxid："+boxid+" mmsst"+mmsst,context);
                                }
                                // The timeout is measured from the moment tracking began.
                                // MaxMMSTime is 600, so polling stops after ten minutes unless
                                // this pass already recorded a final state.
                                if(!flag&&System.currentTimeMillis()/1000-ctime>MaxMMSTime) //超时判
                                {
                                    // A timeout updates the failure counters and the watermark but
                                    // writes no SmsLog row.
                                    flag= true;
                                    Log.d(TAG, " have  MMS overtime mmsid:"+mmsid);

                                    LogManager logManager = LogManager.getInstance(context);
                                    logManager.SMSAppend(2,
                                            PhoneStateManager.getInstance(context).mobileCellType);
                                    logManager.SMSFalid(2, PhoneStateManager
                                                    .getInstance(context).mobileCellType);
                                    int mmsidMax=getInitMMSid(context);
                                    if(mmsidMax<mmsId)
                                        putInitMMSid(mmsId,context);
                                    PhoneUtils.saveTraceToFile("cai信超时失败！mmsid:"+mmsid+" mmsst :"+mmsst+" boxid :"+boxid,context);

                                    mmslist.delete(mmsid);
                                    String ss=readlostmms();
                                    ss=(","+ss).replace(","+mmsid+",", ",").substring(1);
                                    writelostmms(ss);
                                }
                            }
                            else
                            {
                                // The MMS is gone from the provider, so there is nothing left to poll.
                                flag= true;
                                mmslist.delete(mmsId);
                                String ss=readlostmms();
                                ss=(","+ss).replace(","+mmsId+",", ",").substring(1);
                                writelostmms(ss);
                            }
                            // Waits one second between polls. Only InterruptedException is caught
                            // here, so any other exception thrown in the loop ends the thread.
                            Thread.sleep(1000);
                        }catch( InterruptedException e)
                        {
                            e.printStackTrace();
                        } finally{
                            // A fresh cursor is opened on every pass, so each one is closed before
                            // the next query.
                            if(mc!=null)
                                mc.close();
                        }
                    }
                }});
            t.start();
        }
    }
    /**
     * Makes the newest MMS id the watermark and then handles what was missed. The order matters:
     * rows newer than the old watermark go through findLostMMS, and ids still in the stored list
     * go through findLostMMS2.
     */
    public void dommsinit()
    {
        // The old watermark is read before putInitMMSid below overwrites it.
        int mmsid=getInitMMSid(context);
        int i = -1;
        Uri outMMSUri = Uri.parse("content://mms");
        Cursor mc = context.getContentResolver().query(outMMSUri, null, null, null, "_id desc");
        if (mc != null) {
            try {
                if (mc.moveToNext()) {
                    i = mc.getInt(mc.getColumnIndex("_id"));
                    putInitMMSid(i, context);
                    // When the stored id exceeds the newest id present, the old list cannot match
                    // current rows, so it is cleared and the comparison uses the newest id.
                    if (mmsid > i) {
                        mmsid = i;
                        writelostmms("");
                    }
                } else {
                    // No MMS rows at all: the watermark becomes 0 and the list is emptied.
                    putInitMMSid(0, context);
                    i = 0;
                    writelostmms("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mc.close();
            }
        } else {
            putInitMMSid(0, context);
            i = 0;
            writelostmms("");
        }
        PhoneUtils.saveTraceToFile("彩信初始" + getInitMMSid(context), context);
        // On first run there is no stored id, so every existing MMS is treated as already handled.
        if (mmsid == -1)
            mmsid = i;
        // E.g. stored 40 and newest 45 replays ids 45 down to 41; i > 0 skips an empty provider.
        if (i > mmsid && i > 0) {
            findLostMMS(mmsid);
        }
        String ss = readlostmms();
        PhoneUtils.saveTraceToFile("cai信追溯" + ss, context);
        // Each id left in the list from before the restart is looked up again; empty pieces from
        // split are skipped.
        if (!ss.equals("")) {
            String[] tmp = ss.split(",");
            for (i = 0; i < tmp.length; i++) {
                if (tmp[i].length() > 0)
                    findLostMMS2(Integer.valueOf(tmp[i]));
            }
        }
    }
    // ////////MMS end/////////

    // ///////SMS start///////
    /**
     * Stores the newest SMS id and checks the messages sent since the previously stored id.
     * */
    public void dosmsinit()
    {
        // Watermark from before this start, read before it is overwritten below.
        int id= getInitSMSid(context);
        int i=-1;
        Uri outSMSUri= Uri.parse("content://sms");
        Cursor cur=context.getContentResolver().query(outSMSUri, null, null, null, "_id desc");
        try{
            if(cur.moveToFirst())
            {
                i=cur.getInt(cur.getColumnIndex("_id"));
                String ss=readlostsms();
                // An empty list is seeded with the newest id, so onChange always has a last entry
                // to compare against.
                if(ss=="")
                {
                    ss=i+","+ss;
                    writelostsms(ss);
                    PhoneUtils.saveTraceToFile("短信初始 set maxid:"+getInitSMSid(context), context);
                }
                putInitSMSid(i, context);
            }else{
                // No SMS rows: the list becomes "0" and the watermark 0.
                writelostsms(String.valueOf(0));
                putInitSMSid(0, context);
                i=0;
            }
        }catch(Exception e)
        {
            e.printStackTrace();}
        finally{
            if(cur!=null)
                cur.close();
        }
        PhoneUtils.saveTraceToFile("短信初始"+getInitSMSid(context), context);
        // On first run there is no stored id, so nothing is treated as missed.
        if(id==-1)
            id=i;
        // E.g. stored 100 and newest 104 replays ids 104 down to 101 through findLostSMS.
        if(i>id&& i>0)
        {
            PhoneUtils.saveTraceToFile(" lastsmsid"+i, context);
            findLostSMS(id);
        }
    }
    /**
     * Scans every MMS row for the one whose id equals mmsid. A row in box 2 with resp_st 128 is
     * counted as sent and removed from the list; any other match is handed to doMMSLog for
     * polling.
     */
    private void findLostMMS2(int mmsid)
    {
        Uri outSMSUri= Uri.parse("content://mms");
        Cursor cur=context.getContentResolver().query(outSMSUri, new String[] {"_id","msg_box","date","resp_st"}, null, null, "_id desc");
        try{
            do{
                // No match closes the cursor early, so the scan runs to the last row.
                if (cur.moveToNext())
                {
                    int boxid=cur.getInt(cur.getColumnIndex("msg_box"));
                    int id=cur.getInt(cur.getColumnIndex("_id"));
                    int mmsst=cur.getInt(cur.getColumnIndex("resp_st"));
                    if(mmsid==id)
                    {
                        if(boxid==2&&mmsst==128){
                            LogManager logManager = LogManager.getInstance(context);
                            logManager.SMSAppend(2,
                                    PhoneStateManager.getInstance(context).mobileCellType);
                            logManager.SMSSend(2, PhoneStateManager
                                            .getInstance(context).mobileCellType);
                            PhoneUtils.saveTraceToFile("cai信追溯 成功"+id+"mmsst :"+mmsst+ "boxid :"+boxid, context);
                            String ss=readlostmms();
                            ss=(","+ss).replace(","+id+",", ",").substring(1);
                            writelostmms(ss);
                        }
                        else
                            doMMSLog(mmsid);
                    }
                }
                else{
                    if(cur!=null)
                        cur.close();
                }
            }while(!cur.isClosed());

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cur!=null)
                cur.close();
        }
        return ;
    }
    /**
     * Replays SMS rows newer than smsid, newest first, reading at most 20 rows. Type 5 is counted
     * as failed and type 2 as sent, and every newer id is added to the list so it is not reported
     * again.
     */
    public void findLostSMS(int smsid)
    {
        String NetType=PhoneStateManager.getInstance( context).mobileCellType;

        Uri outSMSUri= Uri.parse("content://sms");
        Cursor cur=context.getContentResolver().query(outSMSUri, null, null, null, "_id desc");
        try{
            // Counts down once per row read; the loop stops when it reaches 0 or the cursor is
            // closed.
            int lastId=20;
            do{
                if (cur.moveToNext())
                {
                    lastId--;
                    int smstype=cur.getInt(cur.getColumnIndex("type"));
                    int id=cur.getInt(cur.getColumnIndex("_id"));
                    PhoneUtils.saveTraceToFile("短信初始  moveToNext "+id, context);
                    int status=cur.getInt(cur.getColumnIndex("status"));
                    // Descending order again lets the first row not newer than smsid end the scan.
                    if(smsid<id)
                    {
                        if(smstype==5)
                        {
                            LogManager logManager = LogManager.getInstance(context);
                            logManager.SMSAppend(1, NetType);
                            logManager.SMSFalid(1, NetType);
                            PhoneUtils.saveTraceToFile("短信初始 失败"+id, context);
                        }
                        else if(smstype==2)
                        {
                            LogManager logManager = LogManager.getInstance(context);
                            logManager.SMSAppend(1, NetType);
                            logManager.SMSSend(1, NetType);
                            PhoneUtils.saveTraceToFile("短信初始 成功"+id, context);
                        }
                        String ss=readlostsms();
                            if(!(","+ss).contains(","+id+","))
                            {
                                // Prepended, so the SMS list runs newest to oldest and its last
                                // entry is the oldest.
                                ss=id+","+ss;
                                writelostsms(ss);
                            }
                    }
                    else{
                        if(cur!=null)
                            cur.close();
                    }
                }else{
                    if(cur!=null)
                        cur.close();
                }
            }while(!cur.isClosed()&&lastId>0);
        }catch(Exception e)
        {e.printStackTrace();}
        finally{
            if(cur!=null)
                cur.close();
        }
    }
    /**
     * Looks up one SMS by id and reports its outcome: type 5 and type 6 with status 64 count as
     * failed, type 2 as sent. The id is listed first, so even a type with no outcome here is not
     * looked up again.
     */
    public void findLostSMS2(int smsid)
    {
        String NetType=PhoneStateManager.getInstance( context).mobileCellType;
        Uri outSMSUri= Uri.parse("content://sms");
        Cursor cur=context.getContentResolver().query(outSMSUri, new String[] {"_id","type","status"}, "_id = ?", new String[]{ String.valueOf(smsid) }, null);
        try{
            if(cur.moveToFirst())
            {
                int smstype=cur.getInt(cur.getColumnIndex("type"));
                int id=cur.getInt(cur.getColumnIndex("_id"));
                int status=cur.getInt(cur.getColumnIndex("status"));
                if(smsid==id)
                {

                    PhoneUtils.saveTraceToFile("findLostSMS2  短信初始 target id:"+ smsid, context);
                    String ss=readlostsms();
                    // Same whole-id comma check used for the MMS list.
                    if(!(","+ss).contains(","+smsid+","))
                    {
                        ss=smsid+","+ss;
                        writelostsms(ss);
                    }
                    if(smstype==5)
                    {
                        LogManager logManager = LogManager.getInstance(context);
                        logManager.SMSAppend(1, NetType);
                        logManager.SMSFalid(1, NetType);
                        PhoneUtils.saveTraceToFile("findLostSMS2 短信初始 失败"+id+" status"+status, context);
                    }

                    else if(smstype ==2){
                        LogManager logManager = LogManager.getInstance(context);
                        logManager.SMSAppend(1, NetType);
                        logManager.SMSSend(1, NetType);
                        PhoneUtils.saveTraceToFile("findLostSMS2 短信初始 成功"+id+" status:"+status+" smstype:"+smstype, context);
                    }
                    else if(smstype==6&&status==64)
                    {
                        LogManager logManager = LogManager.getInstance(context);
                        logManager.SMSAppend(1, NetType);
                        logManager.SMSFalid(1, NetType);
                        PhoneUtils.saveTraceToFile("findLostSMS2 短信初始 失败"+id+" status"+status, context);
                    }

                }
            }
        }catch(Exception e)
        {e.printStackTrace();}
        finally{
            if(cur!=null)
                cur.close();
        }
    }
    /**
     * Handles a change in the SMS provider. It passes each of the ten newest rows to doSMSLog,
     * then calls findLostSMS2 for ids that neither step knows about and that are newer than the
     * oldest listed id. It ends by storing the highest id seen as the watermark.
     */
    public void onChange(boolean selfChange) {
        int maxid=0;
        Uri outSMSUri= Uri.parse("content://sms");

        Cursor cur=context.getContentResolver().query(outSMSUri, null, null, null, "_id desc");
        try{
            String ss=readlostsms();
            String[] sss=ss.split(",");
            // Past 30 entries the string is cut in half by length, then back to the last comma,
            // keeping whole newest ids from the front; e.g. "19,18,17,16," (12 chars) becomes
            // "19,18," and then "19,18".
            if(sss.length>30){
                ss=ss.substring(0,ss.length()/2); //split sms lost list to avoid it too long
                ss=ss.substring(0,ss.lastIndexOf(","));
                writelostsms(ss);
                // Re-split so the last element below is the oldest id after trimming.
                sss=ss.split(",");
            }
            if(cur.moveToFirst())
            {
                int i=0;
                do
                {
                    int smstype=cur.getInt(cur.getColumnIndex("type"));
                    int id=cur.getInt(cur.getColumnIndex("_id"));
                    int status=cur.getInt(cur.getColumnIndex("status"));
                    if(maxid<id)
                        maxid=id;

                    // doSMSLog runs first because it may add the id to the list, which the check
                    // below reads again.
                    doSMSLog(smstype,id,status);
                    ss=readlostsms();
                    // Ids at or below the oldest listed id are skipped; this uses the list's last,
                    // oldest entry, not the stored watermark.
                    if(!(","+ss).contains(","+id+",")&&smsList.get(id, -1)==-1&&Integer.valueOf(sss[sss.length-1])<id)
                    {
                        PhoneUtils.saveTraceToFile("findlostsms2=> "+ss+" contains: "+id+" or smslist in smsList.get(id, -1)="+smsList.get(id, -1), context);
                        findLostSMS2(id);
                    }
                    // i counts rows read; running out of rows sets it to 10 to end the loop.
                    if(cur.moveToNext()) // at most the 10 newest messages
                        i++;
                    else
                        i=10;
                }  while(i<10);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        finally{
            if(cur!=null)
                cur.close();

        }
        // Written after the cursor is closed; with no rows maxid stays 0 and the watermark becomes
        // 0.
        putInitSMSid(maxid, context);
    }					
    /**
     * Moves one SMS through tracking based on its current type. Type 1 updates the incoming
     * counter. Type 4, or type 6 above the watermark, starts tracking. A tracked id then reports
     * type 5 or type 6 with status 64 as failed and type 2 as sent, and drops out of smsList.
     */
    private void doSMSLog( int smstype, int smsID ,int status)
    {
        String NetType=PhoneStateManager.getInstance( context).mobileCellType;
        if(smstype==1)
        {
            // The first incoming id after start is counted only if it is the smallest key in
            // smsList, because indexOfKey returns its position among the sorted keys.
            if(maxInSms==-1)
            {
                smsList.put(smsID, -1);
                if(smsList.indexOfKey(smsID)==0){
                    PhoneStateManager phoneStateManager = PhoneStateManager.getInstance(context);
                    phoneStateManager.SMSAdd(1);
                    phoneStateManager.SavePhoneState();
                }
                maxInSms= smsID;
            }
            // A newer incoming id is counted, and its -1 marker replaces the previous one, so
            // smsList holds one incoming marker at a time.
            if(maxInSms<smsID)
            {
                PhoneStateManager phoneStateManager = PhoneStateManager.getInstance(context);
                phoneStateManager.SMSAdd(1);
                phoneStateManager.SavePhoneState();
                smsList.remove(maxInSms);
                smsList.put(smsID, -1);
                maxInSms=smsID;
            }
            String ss=readlostsms();
            if(!(","+ss).contains(","+smsID+","))
            {
                ss=smsID+","+ss;
                writelostsms(ss);
            }
        }
        // The first sighting of a type 4 id starts the timer and returns, so none of the later
        // checks run on that call.
        if(smstype==4&&smsList.get(smsID,0)==0)
        {
            sentdate= System.currentTimeMillis();
            smsList.put(smsID, 2);
            LogManager.getInstance(context).SMSAppend(1, NetType);
            PhoneUtils.saveTraceToFile("doSMSLog  smsID:"+smsID + " 发送中", context);
            return ;
        }
        if(smstype==6)
        {
            // A queued message is tracked only if it is newer than the stored id. Once tracked, a
            // later status of 64 is logged as a failure, once.
            if(smsList.get(smsID,0)==0&&getInitSMSid(context)<smsID)
            {
                sentdate= System.currentTimeMillis();
                smsList.put(smsID, 1);
                LogManager.getInstance(context).SMSAppend(1, NetType);
                PhoneUtils.saveTraceToFile("doSMSLog smsID:"+smsID + " 发送队列", context);
                return ;
            }else if(status==64&&smsList.get(smsID,0)!=0)
            {
                SmsLog log=new SmsLog();
                log.setDay(System.currentTimeMillis());
                log.setSmsID(String.valueOf(smsID));
                log.setSmsType(1);
                log.setState(64);
                // SMS delays are kept in millis, unlike the whole seconds used for MMS.
                log.setDelay((int) (System.currentTimeMillis()-sentdate));
                SaveSMS(log);
                LogManager.getInstance(context).SMSFalid(1, NetType);
                PhoneStateManager phoneStateManager = PhoneStateManager
                        .getInstance(context);
                phoneStateManager.SMSFaild();
                phoneStateManager.SavePhoneState();
                smsList.delete(smsID);

                String ss=readlostsms();
                if(!(","+ss).contains(","+smsID+","))
                {
                    ss=smsID+","+ss;
                    writelostsms(ss);
                }

                PhoneUtils.saveTraceToFile("doSMSLog smsID:"+smsID + " pending 失败", context);
                return ;
            }
        }
        // Only a tracked id is reported, so a type 5 row seen without an earlier type 4 or 6 is
        // ignored.
        if(smstype==5&&smsList.get(smsID, 0)!=0)
        {
            smsList.delete(smsID);

            String ss=readlostsms();
            if(!(","+ss).contains(","+smsID+","))
            {
                ss=smsID+","+ss;
                writelostsms(ss);
            }

            SmsLog log=new SmsLog();
            log.setDay(System.currentTimeMillis());
            log.setSmsID(String.valueOf(smsID));
            log.setSmsType(1);
            log.setState(5);
            log.setDelay((int) (System.currentTimeMillis()-sentdate));
            SaveSMS(log);
            LogManager.getInstance(context).SMSFalid(1,NetType);

            PhoneStateManager phoneStateManager = PhoneStateManager
                    .getInstance(context);
            phoneStateManager.SMSFaild();
            phoneStateManager.SavePhoneState();

            PhoneUtils.saveTraceToFile("doSMSLog smsID:"+smsID + " 失败", context);
        }
        // Success also needs a tracked id; deleting it first keeps the next pass from counting it
        // again.
        if(smstype==2&&smsList.get(smsID, 0)!=0)
        {
            smsList.delete(smsID);

            String ss=readlostsms();
            if(!(","+ss).contains(","+smsID+","))
            {
                ss=smsID+","+ss;
                writelostsms(ss);
            }
            SmsLog log=new SmsLog();
            log.setDay(System.currentTimeMillis());
            log.setSmsID(String.valueOf(smsID));
            log.setSmsType(1);
            log.setState(2);
            log.setDelay((int) (System.currentTimeMillis()-sentdate));
            SaveSMS(log);
            PhoneStateManager phoneStateManager = PhoneStateManager
                    .getInstance(context);
            phoneStateManager.SMSAdd(2);
            phoneStateManager.SavePhoneState();

            LogManager.getInstance(context).SMSSend(1, NetType);

            PhoneUtils.saveTraceToFile("doSMSLog smsID:"+smsID + " 成功", context);
        }
    }
    /**
     * Inserts one row through the ORMLite DAO; on SQLException the row is dropped after the trace
     * is printed.
     */
    private void SaveSMS(SmsLog log)
    {
        try {
            Dao<SmsLog, Integer> SMSDao = getHelper().getSmsLogDao();
            SMSDao.create(log);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes SmsLog rows whose day is before the earlier of the month's and the week's first day,
     * so both the current week and the current month stay; e.g. a week that began in the previous
     * month sets the cutoff at that week's start.
     */
    public void DelHistory() {
        try {
            long starttime= PhoneUtils.GetMonthFristDay();
            long weektime= PhoneUtils.getWeekFristDay();
            if(starttime>weektime)
                starttime=weektime;// keep the earlier of the two
            Dao<SmsLog, Integer> dao = getHelper().getSmsLogDao();

            // The cutoff is a number concatenated into the raw SQL, compared with the day column,
            // which holds System.currentTimeMillis values.
            dao.updateRaw("delete from [SmsLog] where [SmsLog].[day] <"
                    + starttime);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Created on first use and reused for the life of the instance.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context,
                    DatabaseHelper.class);
        }
        return databaseHelper;
    }
    /**
     * MMS ids, each followed by a comma, oldest first; "" when none.
     */
    private String readlostmms() {
        SharedPreferences sp = context.getSharedPreferences("MMSLog", Context.MODE_PRIVATE);
        String ss = sp.getString("mmslist", "");
        return ss;
    }

    private void writelostmms(String ss) {
        SharedPreferences sp = context.getSharedPreferences("MMSLog", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("mmslist", ss);
        edit.commit();
    }
    /**
     * SMS ids separated by commas, newest first; "" until dosmsinit seeds it.
     */
    private String readlostsms() {
        SharedPreferences sp = context.getSharedPreferences("SMSLog", Context.MODE_PRIVATE);
        String ss = sp.getString("smslist", "");
        return ss;
    }

    private void writelostsms(String ss) {
        SharedPreferences sp = context.getSharedPreferences("SMSLog", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("smslist", ss);
        edit.commit();
    }
}
