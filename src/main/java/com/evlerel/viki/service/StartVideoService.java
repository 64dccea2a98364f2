/*
 * Plays a video from a given path or resolved page URL inside a floating overlay window, and logs
 * playback milestones and mobile data use while it runs. Command 0 in onStartCommand adds the
 * window through refresh and calls play, which may resolve the URL on a worker thread and then
 * posts message 0 so that playVideo runs on the handler's thread. playVideo builds a fresh
 * MediaPlayer and starts the TrafficStatsCount thread, and playback begins only once both
 * onPrepared and a nonzero onVideoSizeChanged have fired. The milestone flags are latched from
 * false to true, and onCompletion, onError and onDestroy consult them so that only one of a
 * completion or a failure gets recorded. onDestroy releases the wake lock, the player and the
 * window, and stops the counter thread.
 */
package com.evlerel.viki.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evlerel.task.TaskOperation;
import com.bravilor.viki.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartVideoService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
	MediaPlayer.OnPreparedListener, 
	MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener{
	private static final String TAG = "StartVideoService";
	/**
	 * Inflated in onCreate, then added to, updated in, or removed from the window manager by
	 * refresh, removeView and the visibility commands.
	 */
	private static View view;
	private String path = "";
	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	/**
	 * These two gates are set by onVideoSizeChanged and onPrepared in either order, and whichever
	 * callback arrives second calls startVideoPlayback.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	/**
	 * Lets refresh choose between addView and updateViewLayout, and keeps removeView from removing
	 * a view that was never added.
	 */
	private boolean viewAdded = false;
	/**
	 * Milestone latches: each goes from false to true at most once per session, and onDestroy sets
	 * all of them except isDAF to true so that later callbacks skip their logging.
	 */
	private boolean isDAA = false;
	private boolean isDREQ = false;
	private boolean isDAA2 = false;
	private boolean isDCOMP = false;
	public boolean isDAD = false;
	public boolean isDAF = false;
	/**
	 * True while the window is full width, false while it is shrunk to 1x1 pixel at the top right.
	 */
	private boolean isShow = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * isWiFiActive returns false, so every "!wifiState" condition in this class holds.
	 */
	private boolean wifiState;
	private int auid;
	/**
	 * Mobile byte counters captured in onCreate, which logDCOMP and the counter thread subtract
	 * from later readings.
	 */
	private long origRx;
	private long origTx;
	private SimpleDateFormat formatter;
	private boolean isStartDSBS = false;
	public static boolean isPlaying = false;
	/**
	 * Created once, and started once under the isThreadStart guard, because a Thread can only be
	 * started one time.
	 */
	private TrafficStatsCount trafficStatsCount;
	private boolean isThreadStart;
	private PowerManager pManager;
	private PowerManager.WakeLock mWakeLock;
	private long videoExecutetimeLong;
	private long startTime;
	private long endTime;
	/**
	 * When false, refresh shrinks the window to 1x1 at the top right and the progress dialog calls
	 * are skipped.
	 */
	public static boolean canShow = true;
	private AlertDialog mProgressDialog;

	/**
	 * Message 0 comes from play's worker thread, so playVideo runs on the thread this handler was
	 * created on, the service's main thread, instead of on the worker.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				playVideo();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// Inflated without a parent, because the window manager becomes its parent when refresh
		// adds it.
		view = LayoutInflater.from(this).inflate(R.layout.video_layout, null);
		
		mPreview = (SurfaceView) view.findViewById(R.id.surfaceView1);
		holder = mPreview.getHolder();  
        holder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
			}
		});
        // Needed by older platform releases for MediaPlayer output to show on the surface; newer
        // releases ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// Read once here; startVideoPlayback and command 3 compare the video width against it.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// An overlay window type that floats above other apps; the flags keep it from taking focus
		// and let touches outside it reach the windows behind.
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;                    
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;//悬浮窗停靠在顶部居中
		// Offset below the top edge by 47 dp, for example 47 * 1.5 + 0.5 = 71 px at density 1.5.
		params.y =  convertdipTopx(this, 47);
	    // y偏移相对于gravity
		wifiState = isWiFiActive();
		
		formatter= new SimpleDateFormat("HH:mm:ss");
		
		isDAA = false;
		isDREQ = false;
		isDAA2 = false;
		isDCOMP = false;
		isDAD = false;
		isThreadStart = false;
		
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> rp = am.getRunningAppProcesses();
		// If several processes carry the name, the last match sets auid; if none does, it stays 0.
		for (int i = 0; i < rp.size(); i++) {
			ActivityManager.RunningAppProcessInfo rap = rp.get(i);
			if(rap.processName.equals("com.evlerel.viki")){
				auid = rap.uid;
			}
		}
		
		origRx = TrafficStats.getMobileRxBytes();
		origTx = TrafficStats.getMobileTxBytes();
		
		pManager =   ((PowerManager)getSystemService(POWER_SERVICE)); 
		// Keeps the screen on and bright for the whole session; ON_AFTER_RELEASE keeps it lit
		// briefly after onDestroy releases the lock.
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE,"StartVideoService");
		mWakeLock.acquire(); //保持屏幕常亮
		
		if(canShow)
		showProgressDialog();

		
	}
	
	
	private void playVideo() {  
        // Releases any earlier player and clears the prepared and size flags, so the new player
        // needs both onPrepared and a nonzero onVideoSizeChanged before playback starts.
        releaseMediaPlayer();  
        doCleanUp();  
        mMediaPlayer = new MediaPlayer();  
        
        
        mMediaPlayer.setOnBufferingUpdateListener(this);  
        mMediaPlayer.setOnCompletionListener(this);  
        mMediaPlayer.setOnPreparedListener(this);  
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);  
       
       // The counter object is reused across calls, and its stop flag is cleared so that its loop
       // keeps running.
       if(trafficStatsCount == null)
       trafficStatsCount = new TrafficStatsCount();
       trafficStatsCount.setStop(false);
       trafficStatsCount.isStop = false;
       trafficStatsCount.setRxAndTX(origRx, origTx);
       
       if(!isThreadStart){
       trafficStatsCount.start();
       isThreadStart = true;
       }
       
        if (holder != null) {  
            try {
				Log.i("StartVideoService", path);
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(holder); 
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
				// Returns at once; onPrepared or onError follows later, and any exception above
				// stops the service, which leads into onDestroy.
				mMediaPlayer.prepareAsync();  
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				stopSelf();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stopSelf();
			} catch (IOException e) {
				e.printStackTrace();
				stopSelf();
			} 
        } else {  
        	Toast.makeText(this, "视频源异常！", Toast.LENGTH_SHORT).show();
        	stopSelf();
        }  
    } 
	

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");  
        // A zero dimension leaves mIsVideoSizeKnown false, so playback waits for a later nonzero
        // report.
        if (width == 0 || height == 0) {  
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");  
            return;  
        }  
        mIsVideoSizeKnown = true;  
        mVideoWidth = width;  
        mVideoHeight = height;  
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {  
            startVideoPlayback();  
        } 

	}
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");  
		if(canShow)
		dismissProgressDialog();
		
		mIsVideoReadyToBePlayed = true;  
		// The request is logged once prepared, whether or not the video size is known yet.
		if(isDAA && !wifiState){
			Log.e(TAG, "SetDAC");
		}
		
		// Marks when the stream became ready; logDCOMP later sets endTime.
		startTime = System.currentTimeMillis();
		
		if(!isDREQ && !wifiState){
			Log.e(TAG, "SetDREQ");
			isDREQ = true;
		}
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {  
        	startVideoPlayback();  
        } 

	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion");
		
 		if(!isDAF && !isDAD && !wifiState){
 			
 			if(isDREQ){
 				logDCOMP();
 				Log.i(TAG, "SetDCOMP 2");
 				
 				isDAD = true;
 				Log.e(TAG, "SetDAD");
 			}else{
 				synchronized (this) {
 					if(!isDAF){
 						isDAF = true;
 		 				
 					}
				}
 				
 			}
 			Log.e(TAG, "==================================");
 		}

	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		if(mWakeLock != null)
		mWakeLock.release();//解除屏幕常亮
		releaseMediaPlayer();  
        doCleanUp();  
        removeView();
        
        if(!isDAF && !isDAD && !wifiState){
        	
 			if(isDREQ){
 				logDCOMP();
 				Log.i(TAG, "SetDCOMP 1");
 				
 				isDAD = true;
 				Log.e(TAG, "SetDAD");
 			}else{
 				synchronized (this) {
 					if(!isDAF){
 						isDAF = true;
 					}
 						
				}
 				
 			}
 			Log.e(TAG, "=======================");
 		}
         
        isDAA = true;
        isDREQ = true;
        isDAA2 = true;
        isDCOMP = true;
        isDAD = true;
        
        // The counter loop exits after finishing its current one-second sleep.
        if(trafficStatsCount != null){
        trafficStatsCount.setStop(true);
       trafficStatsCount.isStop = true;
       trafficStatsCount = null;
        }
        
        isPlaying = false;
	}

	/**
	 * Nulling the field makes repeat calls from command 2 and onDestroy do nothing.
	 */
	private void releaseMediaPlayer() {  
        if (mMediaPlayer != null) {  
            mMediaPlayer.release();  
            mMediaPlayer = null;  
        }  
    }  
	private void doCleanUp() {  
        mVideoWidth = 0;  
        mVideoHeight = 0;  
        mIsVideoReadyToBePlayed = false;  
        mIsVideoSizeKnown = false;  
    } 
	/**
	 * A video wider than the screen keeps its own size, and otherwise the height is fixed at 600
	 * px; for a 1080 px screen, 1280x720 stays 1280x720 while 640x360 becomes 640x600.
	 */
	private void startVideoPlayback() {  
        Log.v(TAG, "startVideoPlayback "+mVideoWidth+" "+mVideoHeight +" "+screenWidth+" "+screenHeight); 
        
        if(mVideoWidth>screenWidth){
        	holder.setFixedSize(mVideoWidth, mVideoHeight);
        }else{
        	holder.setFixedSize(mVideoWidth, 600);
        }  
        mMediaPlayer.start();  
        // Recorded once, when playback actually starts.
        if(!isDAA2 && !wifiState){
        	
        	Log.e(TAG, "SetDAA2");
        	isDAA2 = true;
        }
        
        
    }  

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The first call adds the view and later calls update it; after that the window is sized from
	 * canShow, either full width or 1x1 at the top right.
	 */
	private void refresh() {
		if (wm != null && view != null) {
			if (viewAdded) {
				wm.updateViewLayout(view, params);
			} else {
				wm.addView(view, params);
				viewAdded = true;
			}
		}else{
			Toast.makeText(this, "视频源异常！", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		
		if(canShow){
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			isShow = true;
		}else{
			params.width = 1;
			params.height = 1;
			params.gravity = Gravity.RIGHT|Gravity.TOP;
			isShow = false;
		}
		wm.updateViewLayout(view, params);
	}
	
	/**
	 * Clears viewAdded even when wm or view is null, so a later refresh adds the view again.
	 */
	private void removeView() {
		if (viewAdded) {
			if (wm != null && view != null) {
				wm.removeView(view);
			}
			viewAdded = false;
		}
	}
	
	/**
	 * The lookup runs on a worker thread because the platform forbids network access on the main
	 * thread. If resolution returns null, a failure is recorded and no message is posted. A
	 * JSONException leaves path unchanged, so the original address is still played.
	 */
	private void play() {
		if(!isDAA && !wifiState){
			Log.e(TAG, "SetDAA");
			isDAA = true;
		}
		new Thread(){
			public void run() {
				super.run();
				try {
					if(path.indexOf("youku")!= -1){
						path = getVideoUrl(path);
						if(path == null){
							synchronized (this) {
								if(!isDAF){
									isDAF = true;
								}
							}
							
							stopSelf();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(path!=null)
				handler.sendEmptyMessage(0);
			};
		}.start();
		
	}
	
	/**
	 * START_NOT_STICKY means the system does not recreate the service with a null intent after it
	 * is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only command 0 takes path from its extra. Commands: 0 shows and plays, 1 toggles
		// visibility, 2 stops, 3 shows, 4 hides.
		videoExecutetimeLong = intent.getLongExtra("ExecuteTime", 0);
		int command = intent.getIntExtra("command", 0);
		
		Log.i(TAG, "onStartCommand "+command +" isShow "+isShow);
		if(command==0){
			path = intent.getStringExtra("VideoAddress");
			refresh();
			play();
		}else if(command==1){
			if(wm !=null && view !=null){
				if(!isShow){
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					
					wm.updateViewLayout(view, params);
					isShow = true;
				}else{
					params.width = 1;
					params.height = 1;
					params.gravity = Gravity.RIGHT|Gravity.TOP;
					wm.updateViewLayout(view, params);
					isShow = false;
				}
			}else{
				Toast.makeText(this, "视频源异常！", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
			
		}else if(command==2){
			releaseMediaPlayer();  
	        doCleanUp();  
	        removeView();
	        
	        stopSelf();
		}else if(command==3){
			// Applies the same height rule as startVideoPlayback before showing the window.
			if(mVideoWidth>screenWidth){
	        	holder.setFixedSize(-1, mVideoHeight);
	        }else{
	        	holder.setFixedSize(-1, 600);
	        }
			
			if(wm !=null && view !=null){
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				wm.updateViewLayout(view, params);
				isShow = true;
			}else{
				Toast.makeText(this, "视频源异常！", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
			
		}else if(command==4){
			if(wm !=null && view !=null ){
				params.width = 1;
				params.height = 1;
				params.gravity = Gravity.RIGHT|Gravity.TOP;
				wm.updateViewLayout(view, params);
				isShow = false;
			}else{
				Toast.makeText(this, "视频源异常！", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
			
		}
		
		return START_NOT_STICKY;
	}
	
	/**
	 * The page id is the text between "id_" and ".html", for example "abc123" from
	 * ".../id_abc123.html"; with no match the id is empty. The playlist JSON supplies a seed and a
	 * stream file id, which together give the real file id, and one URL is built per segment, but
	 * only the first segment's URL is returned. Returns null when the fetch yields nothing.
	 */
	public String getVideoUrl(String htmlUrl) throws JSONException{
		Pattern p = Pattern.compile(".*id_(\\w+)\\.html");
		
		String u = htmlUrl;  
		Matcher m = p.matcher(u);  
		u = "";
		if (m.find()) {  
		   u = m.group(1);  
		}  
		System.out.println(u);
		
		String s = getContent("http://v.youku.com/player/getPlayList/VideoIDS/"+u);
		
		if(s!=null && !s.equals("")){
			
			String realfileid = "";
			JSONObject jsobj = new JSONObject(s);
			JSONArray jsonarr = jsobj.getJSONArray("data");
			
			System.out.println(jsobj);
			// Only the first entry of "data" is used, and missing keys throw JSONException back to
			// play.
			JSONObject obj1 = jsonarr.getJSONObject(0);
			obj1.getString("title");
			double seed = obj1.getDouble("seed");
			JSONObject obj2 = obj1.getJSONObject("streamfileids");
			String flvid = null;
			String mp4id = obj2.getString("mp4");
			String type = "mp4";
			if(type.equals("mp4")){
				realfileid = getFileID(mp4id, seed);
			}else{
				realfileid = getFileID(flvid, seed); 
			}
			
			// Characters 8 and 9 of the file id are replaced by the segment index in two-digit
			// uppercase hex, for example segment 10 becomes "0A".
			String idLeft = realfileid.substring(0, 8);
			String idRight = realfileid.substring(10);
			
			String sid = genSid();
			
			JSONObject obj3 = obj1.getJSONObject("segs");
			JSONArray mp4arr = obj3.getJSONArray(type);
			String VideoUrl = "";
			for (int i = 0; i < mp4arr.length(); i++) {
				JSONObject o = mp4arr.getJSONObject(i);
				String k = o.getString("k");
				// The sid is built once, so every segment URL shares it.
				String url = "http://f.youku.com/player/getFlvPath/sid/"+sid+"_"+String.format("%1$02X", i)+"/st/"+type+"/fileid/"+idLeft+String.format("%1$02X", i)+idRight + "?K="+ k; 
				System.out.println(url);
				VideoUrl = VideoUrl + url +"#";
			}

			// Joining with "#" and splitting again yields only the first URL; with no segments,
			// split returns [""] and the result is an empty string.
			return VideoUrl.split("#")[0];
		}
		return null;
	}


	
	/**
	 * fileid holds decimal indexes into the mixed string separated by "*"; "3*0*" splits into
	 * ["3","0"] because trailing empty parts are dropped, and yields mixed[3] followed by
	 * mixed[0]. A non-numeric part throws NumberFormatException.
	 */
	private static  String getFileID(String fileid, double seed) {    
	    String mixed = getFileIDMixString(seed);
	    String[] ids = fileid.split("\\*");
	    StringBuilder realId = new StringBuilder();
	    for (int i = 0; i < ids.length; i++) {
	      int idx = Integer.parseInt(ids[i]);
	      realId.append(mixed.charAt(idx));
	    }
	    return realId.toString();
	}
	/**
	 * randomA falls in 1000..1998 and randomB in 1000..9999, so the sid is the current
	 * milliseconds followed by exactly eight digits.
	 */
	public static String genSid() {
	    int randomA = (int)Math.floor(999*Math.random() + 1000); 
	    int randomB = (int)Math.floor(9000*Math.random() + 1000);
	    
	    return  System.currentTimeMillis() + "" + randomA + "" + randomB;
	}
	/**
	 * Builds a seed-driven permutation of the 68-character source: each step advances seed modulo
	 * 65536, picks the index at the fraction seed / 65536 of the remaining length, and moves that
	 * character. With seed 0, the first step gives 30031, and 30031 / 65536 * 68 = 31.16, which
	 * selects index 31, 'F'.
	 */
	private static String getFileIDMixString(double seed) {   
		StringBuilder mixed   = new StringBuilder();
		StringBuilder source = new StringBuilder("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ/\\:._-1234567890"); 
		
		int len = source.length();

	    for (int i = 0; i<len; ++i) {
	    	seed = (seed * 211 + 30031) % 65536;
	    	int index = (int) Math.floor((seed / 65536) * source.length());   
	    	mixed.append(source.charAt(index));
	    	source.deleteCharAt(index);
	    }

	    return mixed.toString();
	}
	
	/**
	 * Lines are joined with no separators, using the platform default charset; a malformed URL or
	 * an I/O error returns null.
	 */
	public static String getContent(String strUrl){
		BufferedReader br = null;
		try {
			URL url = new URL(strUrl);
			
			br = new BufferedReader(new InputStreamReader(url.openStream()));
			
			StringBuffer sb = new StringBuffer("");
			String s;
			while((s = br.readLine()) != null){
				sb.append(s);
			}
			br.close();
			
			return sb.toString();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
	private void showProgressDialog(){
	}
	private void dismissProgressDialog(){
	}
	/**
	 * Reset by onInfo when it sees one of the three logged error codes.
	 */
	int lastBuf = 0;
	int addCount = 0;
	boolean isBuf = false;
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if(what !=  MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING){
			Log.i(TAG, "onInfo "+what+" "+extra);
		}
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "服务器失效");
			addCount = 1;
			isBuf = false;
			//TODO 发现服务器失效 logDCOMP()?
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Log.e(TAG, "视频流无效");
			addCount = 1;
			isBuf = false;
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.e(TAG, "输入输出错误");
			addCount = 1;
			isBuf = false;
			 //TODO 网络中断 logDCOMP()?
			break;
		default:
			break;
		}
			
			// Buffering start and end open and close one buffering interval.
			if(what ==MediaPlayer.MEDIA_INFO_BUFFERING_START){
				
				// Opens the interval only once, and logDCOMP also closes an interval left open
				// when the session ends.
				if(!isStartDSBS && !wifiState){
 					Log.e(TAG, "SetDSBS 1");
 					isStartDSBS = true;
 				}
			}
			if(what ==MediaPlayer.MEDIA_INFO_BUFFERING_END){
				if(isStartDSBS && !wifiState){
 					Log.e(TAG, "SetDSBS 3");
 					isStartDSBS = false;
 				}
			}
			
			
	 	return true;
	}
	
	/**
      视频流无效 200
      服务器失效 100
      输入输出失败 800
	 */

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onError");
		
 		synchronized (this) {
			if(!isDAF){
				isDAF = true;
			}
		}

		stopSelf();
		return false;
	}

	private void logDCOMP(){
			// Runs at most once, and only after the request was recorded; the byte deltas are made
			// positive, so a baseline of 1000 with a current value of 1500 gives 500, and a
			// counter that fell from 1500 to 1000 also gives 500.
			if(isDREQ && !isDCOMP && !wifiState){
				endTime = System.currentTimeMillis();
				long upCount = TrafficStats.getMobileTxBytes() - origTx;
				long downCount = TrafficStats.getMobileRxBytes() - origRx; 
				
				if(upCount<0){
					upCount = -upCount;
				}
				if(downCount<0){
					downCount = -downCount;
				}
				long totalCount = upCount + downCount;
				
				if(isStartDSBS){
 					Log.e(TAG, "SetDSBS 3");
 					isStartDSBS = false;
 				}
				
				isDCOMP = true;
				Log.e(TAG, "SetDCOMP");
			}
		}
	
	/**
	 * Returns the time followed by a space, for example "14:05:09 ".
	 */
	public String getTime(){
	 	
  		Date currentTime = new Date();

	 	String timeTrace = formatter.format(currentTime)+" ";
		return timeTrace;
	}
   
   public boolean isWiFiActive() {
    	return false;
        
    }
   
	/**
	 * Each pass samples the mobile counters, sleeps one second and samples again, so rx and tx are
	 * bytes moved in that second while costRx and costTx are totals since onCreate. The rate is
	 * logged only after the request is recorded and before isDAD latches, and the service is
	 * stopped once TaskOperation.isRun reads false.
	 */
	class TrafficStatsCount  extends Thread{
		private long costRxFirst;
		private long costTxFirst;

		public long rxBytes;
		public long txBytes;
		public boolean isStop;

		public boolean isStop() {
			return isStop;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}

		public void setRxAndTX(long rxByte,long txBytes){
			this.rxBytes = rxByte;
			this.txBytes = txBytes;
		}
		
		public void run() {
			while(!isStop){
				costRxFirst  =  TrafficStats.getMobileRxBytes();
				costTxFirst = TrafficStats.getMobileTxBytes();
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(!TaskOperation.isRun){
					stopSelf();
				}
				long costRx = TrafficStats.getMobileRxBytes() - origRx;
				long costTx = TrafficStats.getMobileTxBytes() - origTx;
				
				long rx = TrafficStats.getMobileRxBytes() - costRxFirst;
				long tx = TrafficStats.getMobileTxBytes() - costTxFirst;
				
				
				if(!isDAD){
						if(isDREQ && !wifiState){
							if(tx > 0 && rx > 0&&costTx>0&&costRx>0){
								Log.e(TAG, "SetDRATE rx "+rx+" tx "+tx+" costRx "+costRx+" costTx "+costTx);
							}
						}
				}
				
			}
			super.run();
		}
    	
		
	};
	
	/**
	 * Rounds half away from zero, since the cast truncates toward zero: 47 dp at 1.5 gives 71, and
	 * -10 dp at 1.5 gives -15.5, which truncates to -15.
	 */
	public static int convertdipTopx(Context context, int value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value * scale + (value >= 0 ? 1 : -1) * 0.5f);
	}
}
