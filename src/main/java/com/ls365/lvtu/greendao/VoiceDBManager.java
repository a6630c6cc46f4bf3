/*
 * Stores one record per voice message (message id, read flag, audio file path) in a greenDAO
 * SQLite database named "voice", and reads records back by message id. One shared instance comes
 * from getInstance. It keeps a single open helper, created on first use, for both reads and
 * writes. Each operation opens a new DaoMaster and session over that database, and each lookup
 * uses the first row whose msgId matches.
 */
package com.ls365.lvtu.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

//未读消息数据库
public class VoiceDBManager {
    /**
     * Created once by getInstance, which checks for null again inside the class lock so that two
     * racing callers still create only one instance.
     */
    private static VoiceDBManager mInstance;
    private final String dbName = "voice";
    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    public VoiceDBManager(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static VoiceDBManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (VoiceDBManager.class) {
                if (null == mInstance)
                    mInstance = new VoiceDBManager(context);
            }
        }
        return mInstance;
    }

    private SQLiteDatabase getReadableDatabase() {
        // Both database getters create the helper here on demand, so reads and writes share one
        // helper for the "voice" file.
        if (null == openHelper) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (null == openHelper) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getWritableDatabase();
    }

    public void insertVoice(Voice voice) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VoiceDao voiceDao = daoSession.getVoiceDao();
        voiceDao.insert(voice);
    }
    /**
     * Uses insertOrReplace, so a voice whose Id matches an existing row overwrites that row
     * instead of adding a second one.
     */
    public void updateVoice(Voice voice) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VoiceDao voiceDao = daoSession.getVoiceDao();
        voiceDao.insertOrReplace(voice);
    }

    /**
     * Returns the isRead value of the first row with this msgId, or 0 when no row matches, so "no
     * record" and a stored 0 give the same result.
     */
    public int queryVoice(long msgID) {
        DaoMaster daoMaster;
        daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VoiceDao voiceDao = daoSession.getVoiceDao();
        int isRead = 0;
        QueryBuilder<Voice> voiceQueryBuilder = voiceDao.queryBuilder();
        voiceQueryBuilder.where(VoiceDao.Properties.MsgId.eq(msgID));
        if (voiceQueryBuilder.list().size() != 0) {
            List<Voice> voices = voiceQueryBuilder.list();

            isRead = voices.get(0).getIsRead();
        }
        return isRead;
    }
    /**
     * Returns the row Id of the first match, or null when no row has this msgId.
     */
    public Long queryVoiceId(long msgID) {
        DaoMaster daoMaster;
        daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VoiceDao voiceDao = daoSession.getVoiceDao();
        QueryBuilder<Voice> voiceQueryBuilder = voiceDao.queryBuilder();
        voiceQueryBuilder.where(VoiceDao.Properties.MsgId.eq(msgID));
        List<Voice> voices = voiceQueryBuilder.list();
        if (voices.isEmpty()) {
            return null;
        }
        return voices.get(0).getId();
    }

    /**
     * Returns the stored path of the first match, or an empty string when no row matches.
     */
    public String queryVoicePath(long msgID) {
        DaoMaster daoMaster;
        daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VoiceDao voiceDao = daoSession.getVoiceDao();
        QueryBuilder<Voice> voiceQueryBuilder = voiceDao.queryBuilder();
        voiceQueryBuilder.where(VoiceDao.Properties.MsgId.eq(msgID));
        String path="";
        if (voiceQueryBuilder.list().size() != 0) {
            List<Voice> voices = voiceQueryBuilder.list();

            path = voices.get(0).getPath();
        }
        return path;
    }


}
