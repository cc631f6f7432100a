/*
 * Runs a start-up update sequence before handing over to the game activity. It checks the server
 * for a newer app version and offers an APK download and install, then checks the native game
 * library version, downloads and SHA-1-verifies a new library when needed, loads either the
 * bundled or the local library and starts the game. Version checks run on plain threads and
 * downloads on AsyncTasks; both report back through the static ver_up_handler, whose message codes
 * choose each next step. The static main_instance links those callbacks to the live activity and
 * is cleared in onDestroy so they stop. Subclasses supply the game activity class, operating
 * channel and bundled library version.
 */
package com.braretia.android.game_common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jyzy.android.R;
import com.braretia.android.LibInfor;
import com.braretia.android.helper.AppHelper;
import com.braretia.android.helper.DataPullHelper;
import com.braretia.android.helper.DataPullHelper.ExeCBCRead;
import com.braretia.android.helper.DataPullHelper.ExeResult;
import com.braretia.android.helper.DataPullHelper.PullMode;
import com.braretia.android.helper.DataPullHelperListener;
import com.braretia.android.helper.ExternalStorageHelper;
import com.braretia.android.helper.FileSystemHelper;
import com.braretia.android.helper.NetworkHelper;
import com.braretia.android.security.HashHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract so that each game build can name its own game activity, channel and bundled library
 * version; the version checks, downloads and library loading are shared here.
 */
public abstract class VerUPActivity extends Activity {

    public final static String      LOG_TAG                                 = "+++ VerUPActivity +++";
    
    /**
     * Read by InitLogic through the config parser; it yields the list of server entries that both
     * version checks walk through in order.
     */
    public final static String      URL_CONFIG                              = "base/data/version_check_config.xml";

    /**
     * Consecutive IDs 1 to 5, each mapped to one factory method in onCreateDialog; an ID outside
     * this range makes onCreateDialog return null.
     */
    public final static int         DIALOG_ID_APP_CHECK_PROGRESS            = 1;
    public final static int         DIALOG_ID_APP_DOWNLOAD_CONFIRM          = DIALOG_ID_APP_CHECK_PROGRESS + 1;
    public final static int         DIALOG_ID_APP_DOWNLOAD_PROGRESS         = DIALOG_ID_APP_DOWNLOAD_CONFIRM + 1;
    public final static int         DIALOG_ID_LIB_GAME_CHECK_PROGRESS       = DIALOG_ID_APP_DOWNLOAD_PROGRESS + 1;
    public final static int         DIALOG_ID_LIB_GAME_DOWNLOAD_PROGRESS    = DIALOG_ID_LIB_GAME_CHECK_PROGRESS + 1;

    /**
     * Consecutive codes 0 to 7 used as msg.what for ver_up_handler; each one selects the next step
     * of the update sequence, so a new code needs a matching case there.
     */
    public final static int         MSG_VERUP_APP_VERSION_NOTFOUND          = 0;
    public final static int         MSG_VERUP_APP_UPGRADE_REQUIRE           = MSG_VERUP_APP_VERSION_NOTFOUND + 1;
    public final static int         MSG_VERUP_APP_UPGRADE_NO_NEED           = MSG_VERUP_APP_UPGRADE_REQUIRE + 1;
    public final static int         MSG_VERUP_APP_INSTALL                   = MSG_VERUP_APP_UPGRADE_NO_NEED + 1;
    public final static int         MSG_VERUP_LIB_GAME_VERSION_NOTFOUND     = MSG_VERUP_APP_INSTALL + 1;
    public final static int         MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE      = MSG_VERUP_LIB_GAME_VERSION_NOTFOUND + 1;
    public final static int         MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED      = MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE + 1;
    public final static int         MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR = MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED + 1;
    
    protected RelativeLayout        m_ViewRootBottom                       = null;
    protected RelativeLayout        m_ViewRootTop                          = null;
    protected TextView              m_TxtHint                               = null;
    protected TextView              m_TxtTishi                               = null;
    /**
     * Holds the server entries and a current index; AppCheckStart resets the index, and
     * LibGameCheckStart continues from wherever the app check stopped, so both checks normally
     * query the server that last answered.
     */
    protected VerUPConfigParser     m_VerCfgParser                          = new VerUPConfigParser();
    protected int                   m_nAppVersionCode                       = 0;
    /**
     * Version code saved for the downloaded library; is_lib_game_upgrade_require compares it with
     * the server code, and it is only rewritten after a verified download.
     */
    protected int                   m_nLibGameVersionCode                   = 0;
    protected int                   m_nServerLibGameVersionCode             = 0;
    protected String                m_ServerLibGameHashSHA1                 = "";

    /**
     * Chooses what LoadLib loads: true loads the bundled library by name, false loads the
     * downloaded file by its full path.
     */
    protected boolean               m_isLoadDefaultLibGame                  = false;

    /**
     * Reused by both version checks: each attempt clears it and the read callback appends one
     * entry per response line, so after a successful pull it holds exactly that server's lines in
     * order.
     */
    protected ArrayList<String>     m_VersionInforList                      = new ArrayList<String>();
    /**
     * Each task object is created once per activity; an AsyncTask can only be executed once, so
     * each download can be started only once for this activity instance.
     */
    protected DownloadTask          m_AppDLDTask                            = new DownloadTask(DownloadTask.TaskType.APP);
    protected DownloadTask          m_LibGameDLDTask                        = new DownloadTask(DownloadTask.TaskType.LIBGAME);
    /**
     * Set in onPrepareDialog to the dialog about to be shown and cleared again by CloseDialog.
     */
    protected Dialog                m_curDialog                             = null;

    /**
     * Index into tishiTxt of the tip last shown; starts at 0 for the first tip and is then
     * rewritten by the timer thread with a random index.
     */
    private int      m_nTxtIndex = 0;
    /**
     * Fixed set of tip strings shown below the hint while the APK downloads; any index from 0 to
     * length minus 1 is valid, which is the range Random.nextInt(tishiTxt.length) produces.
     */
    private String[] tishiTxt    = { 
    		"吃药剂是增加英雄经验的快捷途径。",
    		"强化装备可以提高英雄的能力。",
    		"你的英雄等级受到战队等级的限制。",
            "请努力提高你的战队等级。",
            "每日任务可以提供大量战队经验。",
            "每消耗1点体力，战队可增加1点经验。",
            "阵营商店提供各种装备图纸。",
            "精英副本消耗的体力增加，掉落的质量提升。",
            "进阶英雄可以让英雄实力获得大量提升。",
            "请时刻注意提升你的技能等级。",
            "竞技场可为你提供大量钻石。",
            "在商店购买物品，可为你省下不少时间。",
            "金币宝箱是个不错的选择。",
            "钻石宝箱提供大量宝物。",
            "副本会掉落一些珍贵宝箱。",
            "超值礼包，每天刷新一次，物超所值！",
            "装备需要通过铸造提升它的最大等级。",
            "副本掉落的宝箱可免费开启喔。",
            "精英章节提供装备铸造材料与魂石。",
            "竞技场的间隔CD可以用钻石消除。",
            "VIP会享有部分专属福利。",
            "珍惜使用金币，它能帮助你提升大量实力。",
            "无尽之塔：攀爬层数越多，收益越丰厚。",
            "装备强化等级越高，英雄越厉害。",
            "附魔会消耗很多附魔材料。",
            "不需要的物品可以用于附魔装备。",
            "阵营活动：步步杀机，掉落附魔材料，20级以上掉落武器铸造材料。",
            "阵营活动：宝藏猎人，掉落附魔材料，20级以上掉落项链、指环铸造材料。",
            "阵营活动：巨兽来袭，掉落附魔材料，20级以上掉落战甲铸造材料。",
            "阵营活动：时空幻境，掉落附魔材料，20级以上掉落头盔铸造材料。",
            "阵营活动：前线危机，掉落附魔材料，20级以上掉落护手铸造材料。",
            "前线危机部分奖励将发放到邮箱中。",
            "神之试炼，一周七天，每天奖励的魂石都不相同。",
            "扫荡可以快速获得所需材料。",
            "装备可以相互调换位置，合适英雄属性的装备非常珍贵。",
            "阵营商店内出售物品将随着战队等级的提高而增加。"
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen stays on so that long checks and downloads are not interrupted by the display
        // sleeping.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.braretia_version_upgrade);

        // Must be set before LogicStart, because the worker threads and handler callbacks started
        // there stop as soon as they see main_instance as null.
        main_instance = this;
        // The channel and default library version are published before the log line below, which
        // reads the default version code through LibGameHelper.
        OperatingChannel.eOperChanlID = GetOperatingChannelID();
        LibGameHelper.set_default_version_code(GetDefaultLibGameVersionCode());
        Log.e(LOG_TAG, "++++++++++ onCreate ++++++++++" + get_libandroid_and_app_and_libgame_infor());

        // Order matters: InitLogic loads the config and version codes, InitUI binds the text views
        // that SetHintText writes to, and only then does LogicStart begin the network checks.
        InitLogic();
        InitUI();
        LogicStart();
    }
    
	/**
	 * Created by AppDownloadStart to rotate tips; it stays null until then, which is why onDestroy
	 * checks it before cancelling.
	 */
	Timer timer;
    
	// shows the tip whose index arrives as msg.what
	Handler m_handler = new Handler(){
 		public void handleMessage(android.os.Message msg) {
			SetTishiText(tishiTxt[msg.what]);
 		};
     };

    @Override
    protected void onDestroy() {
        Log.e(LOG_TAG, "++++++++++ onDestroy ++++++++++");
        // Clearing this first makes the version check loops, read callbacks, download callbacks
        // and ver_up_handler all stop acting on this activity.
        main_instance = null;
        // cancel(true) may interrupt the background threads of both tasks; combined with the null
        // main_instance, the download read callbacks then return BREAK.
        m_AppDLDTask.cancel(true);
        m_LibGameDLDTask.cancel(true);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the chosen game library first, so the native code is available before the game
     * activity starts; returns -1 if the subclass gives no game activity class (the library is
     * loaded by then), otherwise 0 after finishing this activity.
     */
    protected int GameStart() {
        LoadLib(m_isLoadDefaultLibGame);

        Log.e(LOG_TAG, "++++++++++ GameStart ++++++++++" + get_libandroid_and_app_and_libgame_infor());
        Class<? extends Activity> clsGameActivity = GetGameActivityClass();
        if (clsGameActivity == null) {
            return -1;
        }
        startActivity(new Intent(this, clsGameActivity));
        // Finishing removes this launcher from the back stack and triggers onDestroy, which clears
        // main_instance.
        finish();
        return 0;
    }
    
    /**
     * Gathers everything the checks compare against: the server list, the installed app version
     * and the saved library version; the bundled library is not chosen by default.
     */
    protected int InitLogic() {
        m_VerCfgParser.LoadConfig(this, URL_CONFIG);
        m_nAppVersionCode = AppHelper.get_version_code(this);
        m_nLibGameVersionCode = LibGameHelper.load_version_code(this);
        m_isLoadDefaultLibGame = false;
        return 0;
    }

    /**
     * Binds the two layout roots and the hint and tip views; SetHintText and SetTishiText return
     * -1 without these views, so this must run before any text is set.
     */
    protected int InitUI() {
        m_ViewRootBottom = findViewById(R.id.view_root_bottom);
        m_ViewRootTop = findViewById(R.id.view_root_top);
        m_TxtHint = findViewById(R.id.txt_hint);
        m_TxtTishi = findViewById(R.id.txt_tishi);
        return InitCustomUI();
    }

    /**
     * Returns 1 after loading the bundled library by its short name, which System.loadLibrary maps
     * to the platform library file name in the app's native library directory; returns 0 after
     * loading the downloaded file by absolute path with System.load.
     */
    protected int LoadLib(boolean isDefaultLibGame) {
        if (isDefaultLibGame) {
            System.loadLibrary("game");
            return 1;
        }
        System.load(LibGameHelper.get_full_path_of_local(this));
        return 0;
    }

    /**
     * Without an active network only the hint changes and the sequence ends here; nothing retries
     * the check later.
     */
    protected int LogicStart() {
        SetHintText(R.string.jyzy_network_checking_msg);
        boolean isNetConnected = NetworkHelper.is_connected_of_active_network(this);
        if (isNetConnected) {
            AppCheckStart();
        } else {
            SetHintText(R.string.jyzy_network_not_available);
        }
        return 0;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
        case DIALOG_ID_APP_CHECK_PROGRESS:
            dlg = CreateDialog_AppCheckProgress();
            break;
        case DIALOG_ID_APP_DOWNLOAD_CONFIRM:
            dlg = CreateDialog_AppDownloadConfirm();
            break;
        case DIALOG_ID_APP_DOWNLOAD_PROGRESS:
            dlg = CreateDialog_AppDownloadProgress();
            break;
        case DIALOG_ID_LIB_GAME_CHECK_PROGRESS:
            dlg = CreateDialog_GameLibCheckProgress();
            break;
        case DIALOG_ID_LIB_GAME_DOWNLOAD_PROGRESS:
            dlg = CreateDialog_LibGameDownloadProgress();
            break;

        default:
            break;
        }
        return dlg;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        com.braretia.android.util.Log.e(LOG_TAG, "onPrepareDialog >> " + id);
        // Records the dialog just before each display so other code can reach the one that is
        // currently showing.
        m_curDialog = dialog;
        super.onPrepareDialog(id, dialog);
    }
    
    /**
     * Starts the app version check on its own thread and returns 0 at once; the result arrives
     * later as a message to ver_up_handler.
     */
    protected int AppCheckStart() {
        SetHintText(R.string.jyzy_app_checking_msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataPullHelper dph = new DataPullHelper(PullMode.VERSION);
                dph.SetListener(new DataPullHelperListener() {
                    @Override
                    public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper sender, String strData) {

                        // Breaking when the activity is gone stops the pull instead of filling the
                        // list for a destroyed activity.
                        if (main_instance == null) {
                            return ExeCBCRead.BREAK;
                        }
                        m_VersionInforList.add(strData);
                        return ExeCBCRead.CONTINUE;
                    }

                    @Override
                    public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper sender, byte[] buf) {

                        // do nothing here
                        return ExeCBCRead.BREAK;
                    }
                });

                // The app check always starts from the first server entry.
                m_VerCfgParser.ResetIndex();
                // Tries one server per pass: a successful pull decides the upgrade and ends the
                // loop; a null entry or a failed pull moves to the next entry, and after the last
                // entry the version is reported as not found.
                while (main_instance != null) {

                    m_VersionInforList.clear();

                    String strIPConfig = m_VerCfgParser.CurrentIPConfig();
                    if (strIPConfig != null) {

                        dph.SetUrl(VerUPConfigHelper.get_app_version_url(strIPConfig));
                        ExeResult result = dph.Execute();
                        com.braretia.android.util.Log.e(LOG_TAG, "AppCheck > result = " + result + ", infor = " + m_VersionInforList.toString());

                        if (result == ExeResult.OK) {
                            // For example, with an installed version code of 104 and a response
                            // whose first line is 105, an upgrade is required; a first line of 104
                            // or less means no upgrade.
                            if (is_app_upgrade_require(m_nAppVersionCode, m_VersionInforList)) {
                                ver_up_handler.sendEmptyMessage(MSG_VERUP_APP_UPGRADE_REQUIRE);
                            } else {
                                ver_up_handler.sendEmptyMessage(MSG_VERUP_APP_UPGRADE_NO_NEED);
                            }
                            break;
                        }
                    }

                    // Checked after a failed attempt: with three entries, failures on entries 0, 1
                    // and 2 post VERSION_NOTFOUND once and the thread ends.
                    if (m_VerCfgParser.IsCurrentIndexEnd()) {
                        ver_up_handler.sendEmptyMessage(MSG_VERUP_APP_VERSION_NOTFOUND);
                        break;
                    }
                    m_VerCfgParser.NextIndex();
                }
            }
        }, "App Version Check").start();
        return 0;
    }

    /**
     * Called from the confirm dialog's OK button; shows the first tip at once, then starts the
     * download and a timer that changes the tip.
     */
    protected int AppDownloadStart() {
        SetHintText(R.string.jyzy_app_downloading_msg);
        SetTishiText(tishiTxt[m_nTxtIndex]);
        String strCacheRootPath = VerUPCache.get_apk_cache_root_path(this);
        m_AppDLDTask.strUrl = VerUPConfigHelper.get_app_apk_url(m_VerCfgParser.m_ConfigList.get(1), m_VersionInforList.get(2));
        m_AppDLDTask.strFile = strCacheRootPath + m_VersionInforList.get(2) + ".apk";
        m_AppDLDTask.isStop = false;
        m_AppDLDTask.execute();
        
        TimerTask task = new TimerTask() {
        	@Override
        	public void run() {
            	// Runs on the Timer thread, so only the index is chosen here and the view update
            	// is posted to m_handler.
            	m_nTxtIndex = ((new Random()).nextInt(tishiTxt.length));
        		
        		Message  message   = new Message();
        	    message.what       = m_nTxtIndex;
        	    m_handler.sendMessage(message);
        	}
        };
        timer = new Timer();       
        // The first tip change happens 3000 ms after start and then every 3000 ms until the timer
        // is cancelled.
        timer.schedule(task, 3000, 3000);
       
        return 0;
    }

    /**
     * Unlike the app check it does not reset the server index, so it starts with the server that
     * answered the app check.
     */
    protected int LibGameCheckStart() {
        SetHintText(R.string.jyzy_lib_game_checking_msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataPullHelper dph = new DataPullHelper(PullMode.VERSION);
                dph.SetListener(new DataPullHelperListener() {
                    @Override
                    public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper sender, String strData) {

                        if (main_instance == null) {
                            return ExeCBCRead.BREAK;
                        }
                        m_VersionInforList.add(strData);
                        return ExeCBCRead.CONTINUE;
                    }

                    @Override
                    public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper sender, byte[] buf) {

                        // do nothing here
                        return ExeCBCRead.BREAK;
                    }
                });

                // Same retry rule as the app check: a successful pull goes straight to
                // LibGameCheckResponseOK on this worker thread, and a failure moves to the next
                // server entry until the last one.
                while (main_instance != null) {

                    m_VersionInforList.clear();

                    String strIPConfig = m_VerCfgParser.CurrentIPConfig();
                    if (strIPConfig != null) {

                        dph.SetUrl(VerUPConfigHelper.get_lib_game_version_url(strIPConfig));
                        ExeResult result = dph.Execute();
                        com.braretia.android.util.Log.e(LOG_TAG, "LibGameCheck > result = " + result + ", infor = " + m_VersionInforList.toString());

                        if (result == ExeResult.OK) {
                            // Runs on the worker thread, so the file hashing inside the checks
                            // below happens off the UI thread; its results reach the UI only
                            // through ver_up_handler messages.
                            main_instance.LibGameCheckResponseOK();
                            break;
                        }
                    }

                    if (m_VerCfgParser.IsCurrentIndexEnd()) {
                        ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_VERSION_NOTFOUND);
                        break;
                    }
                    m_VerCfgParser.NextIndex();
                }
            }
        }, "Lib Game Version Check").start();
        return 0;
    }

    /**
     * Returns -1 when the response is malformed, 1 when the bundled library is enough, and 0 when
     * the local library is checked and either downloaded or used as it is.
     */
    protected int LibGameCheckResponseOK() {
        int nRet = get_libgame_infor_from_list();
        if (nRet != 0) {
            ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR);
            return -1;
        }
        // The bundled library takes priority: if it is new enough or matches the server hash, no
        // download is made and m_isLoadDefaultLibGame makes GameStart load it.
        if (is_default_lib_game_available()) {
            m_isLoadDefaultLibGame = true;
            ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED);
            return 1;
        } else {
            m_isLoadDefaultLibGame = false;
            if (is_lib_game_upgrade_require()) {
                ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE);
            } else {
                ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED);
            }
        }
        return 0;
    }

    /**
     * The library URL is built from config entry 1, and the download target is the same local path
     * that LoadLib uses, so the verified file replaces the old one in place.
     */
    protected int LibGameDownloadStart() {
        SetHintText(R.string.jyzy_lib_game_downloading_msg);
        m_LibGameDLDTask.strUrl = VerUPConfigHelper.get_lib_game_sofile_url(m_VerCfgParser.m_ConfigList.get(1));
        m_LibGameDLDTask.strFile = LibGameHelper.get_full_path_of_local(this);
        m_LibGameDLDTask.isStop = false;
        m_LibGameDLDTask.execute();
        return 0;
    }

    /**
     * Static so that the static handler and the static DownloadTask can reach the live activity;
     * null before onCreate and after onDestroy, and every callback checks it before use.
     */
    public static VerUPActivity main_instance = null;

    /**
     * Handler() binds to the looper of the thread that runs this initializer; the worker threads
     * and tasks send result codes here so that hints, dialogs and the next step run on that thread
     * rather than on the worker.
     */
    public static Handler       ver_up_handler = new Handler() {
                                                   @Override
                                                   public void handleMessage(Message msg) {

                                                       if (main_instance == null) {
                                                           return;
                                                       }

                                                       switch (msg.what) {
                                                       case MSG_VERUP_APP_VERSION_NOTFOUND:
                                                           main_instance.SetHintText(R.string.jyzy_error_app_version_not_found);
                                                           break;
                                                       case MSG_VERUP_APP_UPGRADE_REQUIRE:
                                                           main_instance.SetHintText(R.string.jyzy_app_upgrade_require);
                                                           main_instance.showDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
                                                           break;
                                                       case MSG_VERUP_APP_UPGRADE_NO_NEED:
                                                           main_instance.LibGameCheckStart();
                                                           break;
                                                       case MSG_VERUP_APP_INSTALL:
                                                           // msg.obj carries the downloaded APK path set in
                                                           // DownloadTask.onPostExecute; the launcher finishes
                                                           // after handing the file to the installer.
                                                           AppHelper.install_app(main_instance, (String)msg.obj);
                                                           main_instance.finish();
                                                           break;
                                                       case MSG_VERUP_LIB_GAME_VERSION_NOTFOUND:
                                                           main_instance.SetHintText(R.string.jyzy_error_lib_game_version_not_found);
                                                           break;
                                                       case MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE:
                                                           main_instance.LibGameDownloadStart();
                                                           break;
                                                       case MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED:
                                                           // Reached both when the bundled library is enough
                                                           // and when the local library is already current.
                                                           main_instance.GameStart();
                                                           break;
                                                       case MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR:
                                                           main_instance.SetHintText(R.string.jyzy_error_lib_game_version_format_error);
                                                           break;
                                                       default:
                                                           break;
                                                       }
                                                   }
                                               };
    /**
     * Static so it keeps no reference to the activity; it reaches the live activity only through
     * main_instance.
     */
    static class DownloadTask extends AsyncTask<Void, Float, ExeResult>  {
        enum TaskType {
            APP, LIBGAME,
        };
        
        /**
         * One download helper per task; its listener is added in the constructor, before execute,
         * so it is in place when doInBackground calls Execute.
         */
        DataPullHelper dataPullHelper = new DataPullHelper(PullMode.DOWNLOAD);
        public TaskType eTaskType     = TaskType.APP;
        public String  strUrl       = null;
        public String  strFile       = null;
        /**
         * Set to true by the download progress dialogs' dismiss listeners; the read callback
         * checks it on every chunk and stops the pull.
         */
        public boolean isStop         = false;

        public DownloadTask(TaskType t) {
            eTaskType = t;
            dataPullHelper.SetListener(new DataPullHelperListener() {
                @Override
                public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper sender, String strData) {
                    return ExeCBCRead.CONTINUE;
                }

                @Override
                public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper sender, byte[] buf) {
                    // Returning BREAK here stops the pull between chunks, either after a stop
                    // request or after the activity is destroyed.
                    if (isStop || main_instance == null) {
                        com.braretia.android.util.Log.e(LOG_TAG, "DataPullHelper_Download_Read > Stop At > "+sender.GetProgress() + " -> "+sender.GetDownloadedSize()+", "+sender.GetDataSize());
                        return ExeCBCRead.BREAK;
                    }
                    // This callback runs inside Execute on the task's background thread, which is
                    // where AsyncTask allows publishProgress.
                    publishProgress(sender.GetProgress());

                    return ExeCBCRead.CONTINUE;
                }
            });
        }

        @Override
        protected ExeResult doInBackground(Void... params) {
            dataPullHelper.SetUrl(this.strUrl);
            dataPullHelper.SetDesFile(this.strFile);
            // Clears the flag again, so a stop requested before the task started has no effect on
            // this run.
            isStop = false;
            ExeResult result = dataPullHelper.Execute();
            if (null != strUrl) {
                com.braretia.android.util.Log.e(LOG_TAG, "DownloadTask FNISH URL >> " + strUrl);
            }
            if (null != strFile) {
                com.braretia.android.util.Log.e(LOG_TAG, "DownloadTask FNISH FILE >> " + strFile);
            }
            com.braretia.android.util.Log.e(LOG_TAG, "DownloadTask FNISH RET >> " + result);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ExeResult result) {
            super.onPostExecute(result);
            if (null == main_instance) {
                return;
            }
            if (eTaskType == TaskType.APP) {
                Log.e(LOG_TAG, "!!! App DownloadTask [ FINISH ] >> " + result);

                if (result == ExeResult.OK) {
                    // Installing goes through ver_up_handler with the file path in msg.obj rather
                    // than being called directly.
                    Message message = new Message();
                    message.what = MSG_VERUP_APP_INSTALL;
                    message.obj = this.strFile;
                    ver_up_handler.sendMessage(message);
                } else if (result == ExeResult.INTERRUPT_BY_CALLBACK) {
                    // A stopped download brings back the upgrade-required hint instead of an error
                    // text.
                    main_instance.SetHintText(R.string.jyzy_app_upgrade_require);
                } else {
                    // Other failures show the download error text followed by the library and app
                    // version summary and the result value, for example the error text, then a {
                    // libA = ... ~ app = ... } block, then ExeResult: and the result.
                    String strLibAppInfor = main_instance.get_libandroid_and_app_infor();
                    String strError = main_instance.getString(R.string.jyzy_error_app_download);
                    if (strLibAppInfor != null) {
                        strError += strLibAppInfor;
                    }
                    strError += " ExeResult: "+result;
                    main_instance.SetHintText(strError);
                }
            } else if (eTaskType == TaskType.LIBGAME) {
                Log.e(LOG_TAG, "!!! LibGame DownloadTask  [ FINISH ] >> " + result);

                if (result == ExeResult.OK) {
                    Log.e(LOG_TAG, "!!! LibGame DownloadTask  [ FINISH ] >> verify start");

                    // The downloaded file is checked against the server SHA-1 before use; only a
                    // match saves the server version code as the local one, so a file that fails
                    // the check is not recorded as current.
                    if (main_instance.is_local_libgame_hash_same_with_server()) {
                        LibGameHelper.save_version_code(main_instance, main_instance.m_nServerLibGameVersionCode);
                        // The downloaded library, not the bundled one, is loaded next.
                        main_instance.m_isLoadDefaultLibGame = false;
                        main_instance.GameStart();
                    } else {
                        main_instance.SetHintText(R.string.jyzy_error_lib_game_hash_verify_fail_after_dld);
                    }
                } else if (result == ExeResult.INTERRUPT_BY_CALLBACK) {
                    main_instance.SetHintText(R.string.jyzy_lib_game_upgrade_require);
                } else {
                    String strLibAppInfor = main_instance.get_libandroid_and_app_infor();
                    String strError = main_instance.getString(R.string.jyzy_error_lib_game_download);
                    if (strLibAppInfor != null) {
                        strError += strLibAppInfor;
                    }
                    strError += " ExeResult: "+result;
                    main_instance.SetHintText(strError);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null == main_instance) {
                return;
            }
            if (eTaskType == TaskType.APP) {
            }
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (null == main_instance) {
                return;
            }

            // The progress value is a fraction scaled to a whole percent, for example 0.375
            // becomes 37 after the cast drops the fraction.
            int nProgress = (int)(values[0] * 100);
            String strInfor = null;
            if (eTaskType == TaskType.APP) {
                strInfor = main_instance.getString(R.string.jyzy_app_downloading_msg);
                if (strInfor == null) {
                    strInfor = "App Download";
                }
                main_instance.get_storage_available_size();
            } else if (eTaskType == TaskType.LIBGAME) {
                strInfor = main_instance.getString(R.string.jyzy_lib_game_downloading_msg);
                if (strInfor == null) {
                    strInfor = "LibGame Download";
                }
                main_instance.get_app_data_available_size();
            }
            
            if (strInfor == null) {
            	strInfor = "Downloading";
            }
            {
                String strTmp = " [";
                strInfor += strTmp;
                strTmp = FileSystemHelper.get_file_size_txt(dataPullHelper.GetDownloadedSize());
                strInfor += strTmp != null ? strTmp : "";
                strTmp = FileSystemHelper.get_file_size_txt(dataPullHelper.GetDataSize());
                if (strTmp != null) {
                    strTmp = "/" + strTmp;
                    strInfor += strTmp;
                }
                strTmp = "] - ";
                strInfor += strTmp;
                strInfor += "" + nProgress;
                strInfor += "% ";
            }
            
            main_instance.SetHintText(strInfor);
        }
    }

    protected static boolean is_app_upgrade_require(int nCurVersionCode, ArrayList<String> newVerInfor) {
        if (newVerInfor == null || newVerInfor.isEmpty()) {
            return false;
        }
        try {
            String strNewVersionCode = newVerInfor.get(0);
            // A non-numeric first line throws NumberFormatException, which the catch below turns
            // into false, meaning no upgrade.
            int nNewVersionCode = Integer.parseInt(strNewVersionCode);
            com.braretia.android.util.Log.e(LOG_TAG, "is_app_upgrade_require > " + newVerInfor.toString() + ", NewVerCode = "+ nNewVersionCode + ", CurVerCode = "+nCurVersionCode);

            if (nNewVersionCode > nCurVersionCode) {
                return true;
            }
        } catch (Exception e) {
            com.braretia.android.util.Log.e(LOG_TAG, "is_app_upgrade_require > Exception" + e.toString());
        }

        return false;
    }

    protected int get_libgame_infor_from_list() {
        Log.e(LOG_TAG, "get_libgame_infor_from_list > LIST " + m_VersionInforList.toString() + ", CurVerCode = " + m_nLibGameVersionCode);
        if (m_VersionInforList.size() < 2) {
            Log.e(LOG_TAG, "get_libgame_infor_from_list > WRONG SIZE > " + m_VersionInforList.size());
            return -1;
        }
        // The hash is stored before the version code is parsed, so it is already replaced when the
        // parse then fails.
        m_ServerLibGameHashSHA1 = m_VersionInforList.get(1);
        try {
            String strNewVersionCode = m_VersionInforList.get(0);
            // For example a response of 15 followed by a hash line sets the server version code to
            // 15.
            m_nServerLibGameVersionCode = Integer.parseInt(strNewVersionCode);
        } catch (Exception e) {
            Log.e(LOG_TAG, "get_libgame_infor_from_list > Exception > " + e.toString());
            return -10;
        }
        Log.e(LOG_TAG, "get_libgame_infor_from_list > OK > ServerVerCode = " + m_nServerLibGameVersionCode + ", ServerHash = " + m_ServerLibGameHashSHA1);
        return 0;
    }
    
    /**
     * True when the bundled library file exists and either its version code is at least the
     * server's or its SHA-1 matches the server hash; a null path or missing file gives false.
     */
    protected boolean is_default_lib_game_available() {
        String strDefaultLibGameFile = LibGameHelper.get_full_path_of_default(this);
        if (strDefaultLibGameFile == null) {
            Log.e(LOG_TAG, "is_default_lib_game_available >> !!!!!!!!!! lib file is null !!!!!!!!!!");
        } else {
            File flHash = new File(strDefaultLibGameFile);
            if (flHash.exists() == false) {
                Log.e(LOG_TAG, "is_default_lib_game_available >> !!!!!!!!!! lib file not exists !!!!!!!!!! " + strDefaultLibGameFile);
            } else {
                Log.e(LOG_TAG, "is_default_lib_game_available >> dvc = " + LibGameHelper.get_default_version_code() + ", svc = " + m_nServerLibGameVersionCode);
                // For example a bundled code of 12 against a server code of 12 passes without
                // hashing; 11 against 12 falls through to the hash comparison.
                if (LibGameHelper.get_default_version_code() >= m_nServerLibGameVersionCode) {
                    Log.e(LOG_TAG, "is_default_lib_game_available >> OK by vc check");
                    return true;
                }
                boolean isSame = is_libgame_hash_same_with_server(flHash);
                Log.e(LOG_TAG, "is_default_lib_game_available > is same? = " + isSame);
                return isSame;
            }
        }
        
        return false;
    }
    
    /**
     * A null local path gives false, a missing file gives true, a server code higher than the
     * saved one gives true, and otherwise the result is true only when the file hash differs from
     * the server hash.
     */
    protected boolean is_lib_game_upgrade_require() {
        String strLocalLibGameFile = LibGameHelper.get_full_path_of_local(this);
        if (strLocalLibGameFile == null) {
            Log.e(LOG_TAG, "is_lib_game_upgrade_require >> !!!!!!!!!! lib file is null !!!!!!!!!!");
        } else {
            File flHash = new File(strLocalLibGameFile);
            if (flHash.exists() == false) {
                Log.e(LOG_TAG, "is_lib_game_upgrade_require >> !!!!!!!!!! lib file not exists !!!!!!!!!! " + strLocalLibGameFile);
                return true;
            }
            Log.e(LOG_TAG, "is_lib_game_upgrade_require >> lvc = " + m_nLibGameVersionCode + ", svc = " + m_nServerLibGameVersionCode);
            // For example a saved code of 12 against a server code of 13 requires a download
            // without hashing the file.
            if (m_nServerLibGameVersionCode > m_nLibGameVersionCode) {
                Log.e(LOG_TAG, "is_lib_game_upgrade_require >> NEED by vc check");
                return true;
            }
            boolean isSame = is_libgame_hash_same_with_server(flHash);
            Log.e(LOG_TAG, "is_lib_game_upgrade_require > is same? = " + isSame);
            return isSame ? false : true;
        }
        return false;
    }
    
    /**
     * Used after a library download to check the file now at the local path.
     */
    protected boolean is_local_libgame_hash_same_with_server() {
        String strLocalLibGameFile = LibGameHelper.get_full_path_of_local(this);
        return is_libgame_hash_same_with_server(strLocalLibGameFile); 
    }

    /**
     * A null path gives false instead of building a File.
     */
    protected boolean is_libgame_hash_same_with_server(String file) {
        if (file == null) {
            Log.e(LOG_TAG, "is_local_libgame_hash_same_with_server > str file is null");
            return false;
        }
        File flLocal = new File(file);
        
        return is_libgame_hash_same_with_server(flLocal);
    }
    
    /**
     * A file whose hash cannot be computed counts as different; otherwise the SHA-1 text from
     * HashHelper must equal the server text exactly, including letter case.
     */
    protected boolean is_libgame_hash_same_with_server(File file) {
        String strLocalHashSHA1 = HashHelper.get_file_hash_sha1(file);
        if (strLocalHashSHA1 == null) {
            Log.e(LOG_TAG, "is_libgame_hash_same_with_server > local hash get failed");
            return false;
        }
        Log.e(LOG_TAG, "is_libgame_hash_same_with_server > local hash = " + strLocalHashSHA1);
        Log.e(LOG_TAG, "is_libgame_hash_same_with_server > server hash = " + m_ServerLibGameHashSHA1);
        return strLocalHashSHA1.equals(m_ServerLibGameHashSHA1);
    }
    
    /**
     * Dismisses the dialog and also stops the tip timer, so it expects AppDownloadStart to have
     * created that timer.
     */
    protected int CloseDialog(int nDialogID) {
        m_curDialog = null;
        dismissDialog(nDialogID);
        timer.cancel();
        return 0;
    }
    
    /**
     * Resolves the string resource and applies the same rules as SetHintText(String).
     */
    protected int SetHintText(int nTxtID) {
        return SetHintText(getString(nTxtID));
    }
    
    /**
     * Returns -1 when the tip view is not bound and -2 for null text, leaving the view unchanged
     * in both cases; otherwise shows the text after a fixed prefix.
     */
    protected int SetTishiText(String strInfor) {
    	
    	if (m_TxtTishi == null) {
            return -1;
        }
        if (strInfor == null) {
            return -2;
        }

        m_TxtTishi.setText("温馨提示：" + strInfor);
        return 0;
    }
    
    protected int SetTishiTextColor(int nColor) {
        if (m_TxtTishi == null) {
            return -1;
        }
        m_TxtTishi.setTextColor(nColor);
        return 0;
    }
    
    /**
     * Returns -1 when the hint view is not bound and -2 for null text, otherwise 0 after replacing
     * the text.
     */
    protected int SetHintText(String strInfor) {
        if (m_TxtHint == null) {
            return -1;
        }
        if (strInfor == null) {
            return -2;
        }

        m_TxtHint.setText(strInfor);
        return 0;
    }

    protected int SetHintTextColor(int nColor) {
        if (m_TxtHint == null) {
            return -1;
        }
        m_TxtHint.setTextColor(nColor);
        return 0;
    }

    /**
     * Builds the spinner dialog for the app check; being cancelable, the back key dismisses it,
     * which only writes a log line.
     */
    protected Dialog CreateDialog_AppCheckProgress() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.jyzy_app_checking_title));
        progressDialog.setMessage(getString(R.string.jyzy_app_checking_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.braretia.android.util.Log.e(LOG_TAG, "App Check Dialog dismiss");
            }
        });

        return progressDialog;
    }

    /**
     * The horizontal progress dialog for the APK download; dismissing it by any means sets the
     * task's stop flag, so closing the dialog also ends the download.
     */
    protected Dialog CreateDialog_AppDownloadProgress() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.jyzy_app_downloading_title));
        progressDialog.setMessage(getString(R.string.jyzy_app_downloading_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.braretia.android.util.Log.e(LOG_TAG, "App Download Dialog dismiss");
                m_AppDLDTask.isStop = true;
            }
        });

        return progressDialog;
    }

    /**
     * OK closes the dialog and starts the APK download; Cancel only closes it, so the sequence
     * stays at the upgrade-required hint with nothing further started.
     */
    protected Dialog CreateDialog_AppDownloadConfirm() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.jyzy_app_download_confirm_title));
        builder.setMessage(getString(R.string.jyzy_app_download_confirm_msg));
        builder.setPositiveButton(R.string.jyzy_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
                AppDownloadStart();
            }
        });
        builder.setNegativeButton(R.string.jyzy_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.braretia.android.util.Log.e(LOG_TAG, "AppDownloadConfirm Dialog dismiss");
            }
        });

        return dialog;
    }

    /**
     * Spinner dialog for the library check; its dismiss listener only writes a log line.
     */
    protected Dialog CreateDialog_GameLibCheckProgress() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.jyzy_lib_game_checking_title));
        progressDialog.setMessage(getString(R.string.jyzy_lib_game_checking_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.braretia.android.util.Log.e(LOG_TAG, "GameLib Check Dialog dismiss");
            }
        });

        return progressDialog;
    }

    /**
     * Like the APK download dialog, dismissing this one sets the library task's stop flag.
     */
    protected Dialog CreateDialog_LibGameDownloadProgress() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.jyzy_lib_game_downloading_title));
        progressDialog.setMessage(getString(R.string.jyzy_lib_game_downloading_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.braretia.android.util.Log.e(LOG_TAG, "LibGame Download Dialog dismiss");
                m_LibGameDLDTask.isStop = true;
            }
        });

        return progressDialog;
    }

    /**
     * Uses external storage when ExternalStorageHelper reports it available, otherwise the app
     * data directory.
     */
    protected String get_storage_available_size() {
        if (ExternalStorageHelper.is_available()) {
            return get_external_storage_available_size();
        }
        return get_app_data_available_size();
    }

    /**
     * Returns the storage label, then the available-size label, then the formatted free space;
     * null when the size cannot be formatted, and a missing label counts as empty.
     */
    protected String get_external_storage_available_size() {
        String strFileSize = FileSystemHelper.get_file_size_txt(FileSystemHelper.get_available_size(ExternalStorageHelper.get_root_path()));
        if (strFileSize == null) {
            return null;
        }
        String strTitle = getString(R.string.jyzy_sd_card);
        if (strTitle == null) {
            strTitle = "";
        }
        String strAvaSize = getString(R.string.jyzy_available_size);
        if (strAvaSize != null) {
            strTitle += strAvaSize;
        }
        strTitle += strFileSize;
        return strTitle;
    }

    /**
     * Same format as the external storage text, but for the app data directory and its own label.
     */
    protected String get_app_data_available_size() {
        String strFileSize = FileSystemHelper.get_file_size_txt(FileSystemHelper.get_available_size(AppHelper.get_app_data_root_path(this)));
        if (strFileSize == null) {
            return null;
        }
        String strTitle = getString(R.string.jyzy_app_data_path);
        if (strTitle == null) {
            strTitle = "";
        }
        String strAvaSize = getString(R.string.jyzy_available_size);
        if (strAvaSize != null) {
            strTitle += strAvaSize;
        }
        strTitle += strFileSize;
        return strTitle;
    }

    /**
     * Returns a text such as { libA = X ~ app = Y }, with placeholder text for either part that
     * cannot be read; appended to download error hints.
     */
    protected String get_libandroid_and_app_infor() {
        String strLibInfor = LibInfor.get_version_infor();
        if (strLibInfor == null) {
            strLibInfor = "[ libA ver info unkwn ]";
        }
        String strAppInfor = AppHelper.get_verion_infor(this);
        if (strAppInfor == null) {
            strAppInfor = "[ app ver info unkwn ]";
        }
        String strInfor = "{ libA = ";
        strInfor += strLibInfor;
        strInfor += " ~ app = ";
        strInfor += strAppInfor;
        strInfor += " }";

        return strInfor;
    }

    /**
     * Extends the library and app summary with the bundled and saved library version codes; used
     * in the onCreate and GameStart logs.
     */
    protected String get_libandroid_and_app_and_libgame_infor() {
        String strLibInfor = LibInfor.get_version_infor();
        if (strLibInfor == null) {
            strLibInfor = "[ libA ver info unkwn ]";
        }
        String strAppInfor = AppHelper.get_verion_infor(this);
        if (strAppInfor == null) {
            strAppInfor = "[ app ver info unkwn ]";
        }
        String strInfor = "{ libA = ";
        strInfor += strLibInfor;
        strInfor += " ~ app = ";
        strInfor += strAppInfor;
        strInfor += " ~ DlibG = ";
        strInfor += LibGameHelper.get_default_version_code();
        strInfor += " ~ libG = ";
        strInfor += LibGameHelper.load_version_code(this);
        strInfor += " }";

        return strInfor;
    }

    /**
     * Any exception, such as a missing asset, is swallowed and 0 is always returned, so the screen
     * then simply lacks its images.
     */
    protected int InitCustomUI() {
        try {
            // open main_default
            LayoutInflater inflaterBG = LayoutInflater.from(this);
            // Inflating with m_ViewRootBottom as the parent attaches the layout to it, so the
            // ImageViews are looked up inside the returned root.
            View rlyout_bg = inflaterBG.inflate(R.layout.braretia_main_default, m_ViewRootBottom);
            ImageView   imgBG = rlyout_bg.findViewById(R.id.img_bg);
            ImageView   imgLogoCharacter = rlyout_bg.findViewById(R.id.img_logo_character);
            
            Display display = getWindowManager().getDefaultDisplay();
            // Scale relative to an 800-pixel-wide screen, for example 1.5 on a 1200-pixel-wide
            // display.
            float fScale = display.getWidth()/800.0f;
            com.braretia.android.util.Log.e(LOG_TAG, "InitUI Screen[ "+display.getWidth()+", "+display.getHeight()+" ] " + fScale);

            InputStream ins = this.getAssets().open("base/texture/base_home_bgqian.png");
            Bitmap bmp = BitmapFactory.decodeStream(ins);
            ins.close();
            imgBG.setImageBitmap(bmp);
            
            ins = this.getAssets().open("ui/game_logo.png");
            bmp = BitmapFactory.decodeStream(ins);
            ins.close();
            Matrix matrix = new Matrix();
            // The logo is scaled by 0.8 times the screen factor, for example by 1.2 on a
            // 1200-pixel-wide display.
            matrix.postScale(0.8f*fScale, 0.8f*fScale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            imgLogoCharacter.setImageBitmap(bmp);
        }
        catch(Exception e) {
        }
        return 0;
    }
    
    /**
     * Returning null makes GameStart return -1 instead of starting the game.
     */
    protected abstract Class<? extends Activity> GetGameActivityClass();

    /**
     * Read once in onCreate and stored in OperatingChannel.eOperChanlID before any check starts.
     */
    protected abstract OperatingChannel.OperChanlID GetOperatingChannelID();

    /**
     * Handed to LibGameHelper in onCreate; is_default_lib_game_available compares the server
     * version code with the value stored there to decide whether the bundled library is enough.
     */
    protected abstract int                       GetDefaultLibGameVersionCode();
}
