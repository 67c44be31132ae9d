package com.valritix.mbcphone.application;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.database.DBUtility;
import com.valritix.mbcphone.database.DatabaseHelper;
import com.valritix.mbcphone.database.DocumentsDBProvider;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.paycontrol.keys.PCKeyMigrationManager;
import com.valritix.mbcphone.push.PushManager;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.screen.modules.DaggerAppComponent;
import com.valritix.mbcphone.screen.modules.ScreenComponent;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.toolset.LogoffManager;
import com.valritix.mbcphone.toolset.SessionErrorChecker;
import com.valritix.mbcphone.toolset.SettingsCache;
import com.valritix.mbcphone.widget.action.ActionManager;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import push.PushSenderParams;

/**
 * Приложение: держит менеджеры данных, воркеров, отрисовки и сессии, а также граф внедрения
 * зависимостей. Менеджеры, которым нужна база данных или SDK, создаются при первом обращении.
 */
public class MBSClient extends Application implements HasAndroidInjector, PushSenderParams {

    /**
     * Version of the encrypted database schema; DatabaseHelper passes it as both the version and
     * the minimum supported version.
     */
    private static final int DB_VERSION = 1;

    private static MBSClient instance;
    private static ScreenComponent appComponent;

    @Inject
    AppSharedPreference appSharedPreference;
    @Inject
    SessionErrorChecker errorHandler;
    @Inject
    LogoffManager logoffManager;
    @Inject
    DispatchingAndroidInjector dispatchingAndroidInjector;

    private DataManager mainDataManager;
    private PendingUITaskManager pendingUITaskManager;
    private DataWorkersManager dataWorkersManager;
    private BannersManager bannersManager;
    private UserPreferences userSettings;
    private ActionManager actionManager;
    private PushManager pushManager;
    private PayControlManager payControlManager;
    private PCKeyMigrationManager pcKeyMigrationManager;
    private DictionaryCache dictionaryCacheManager;
    private SettingsCache settings;

    // Доступны только после restoreAppIfNeeded
    private DBUtility dbUtility;
    private StructureRegistry baseStructuresHelper;
    private volatile SQLiteDatabase securedDb;

    private boolean shareFileMode;
    private String b2bLink;

    public static MBSClient getAppContext() {
        return instance;
    }

    public static ScreenComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = DaggerAppComponent.factory().create(this);
        appComponent.inject(this);

        pendingUITaskManager = new PendingUITaskManager();
        pendingUITaskManager.client = this;
        pendingUITaskManager.taskQueues = new ConcurrentHashMap<>();

        dataWorkersManager = new DataWorkersManager();
        dataWorkersManager.client = this;
        dataWorkersManager.workers = new ConcurrentHashMap();
        dataWorkersManager.executor = Executors.newCachedThreadPool();

        // The data manager is injected through getAppComponent, so it is built after the component.
        mainDataManager = new DataManager(this);
        bannersManager = new BannersManager();
        userSettings = new UserPreferences(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    /**
     * Firebase projects to initialize: those of the push channels that are enabled and registered.
     */
    @Override
    public Map getPushSenderParamsForInitialization() {
        return getPushManager().getSenderParamsForCMInitialization();
    }

    /**
     * Firebase projects to register a token with: those of the enabled push channels, or null when
     * no registration is needed.
     */
    @Override
    public Map getPushSenderParamsForRegistration() {
        return getPushManager().getSenderParamsForCMRegistration();
    }

    public DataManager getMainDataManager() {
        return mainDataManager;
    }

    public PendingUITaskManager getPendingUITaskManager() {
        return pendingUITaskManager;
    }

    public DataWorkersManager getDataWorkersManager() {
        return dataWorkersManager;
    }

    public BannersManager getBannersManager() {
        return bannersManager;
    }

    public UserPreferences getUserSettings() {
        return userSettings;
    }

    public synchronized ActionManager getActionManager() {
        if (actionManager == null) {
            actionManager = new ActionManager(this);
        }
        return actionManager;
    }

    public synchronized PushManager getPushManager() {
        if (pushManager == null) {
            pushManager = new PushManager(this);
        }
        return pushManager;
    }

    /**
     * The manager initializes the PayControl SDK, so it is made on first use only.
     */
    public synchronized PayControlManager getPayControlManager() {
        if (payControlManager == null) {
            payControlManager = new PayControlManager(this);
        }
        return payControlManager;
    }

    public synchronized PCKeyMigrationManager getPcKeyMigrationManager() {
        if (pcKeyMigrationManager == null) {
            pcKeyMigrationManager = new PCKeyMigrationManager(this);
        }
        return pcKeyMigrationManager;
    }

    /**
     * The cache reads the dictionary settings resource, so it is made on first use only.
     */
    public synchronized DictionaryCache getDictionaryCacheManager() {
        if (dictionaryCacheManager == null) {
            dictionaryCacheManager = new DictionaryCache(this);
        }
        return dictionaryCacheManager;
    }

    /**
     * Until the loader sets the settings received from the server, a cache that reads them from
     * the database is used.
     */
    public synchronized SettingsCache getSettings() {
        if (settings == null) {
            settings = new SettingsCache(this);
        }
        return settings;
    }

    public synchronized void setSettings(SettingsCache settings) {
        this.settings = settings;
    }

    public FunctionalitySettings loadCashedFunctionalitySettings() {
        return getDBUtility().loadFunctionalitySettings();
    }

    public ServerSettings loadCashedCommonSettings() {
        return getDBUtility().loadServerSettings();
    }

    public LocalBroadcastManager getLBM() {
        return LocalBroadcastManager.getInstance(this);
    }

    /**
     * UI drawer results are broadcast through the local broadcast manager, so the receivers are
     * registered there.
     */
    public void addUIDrawerReceiver(UIDrawerReceiver receiver, IntentFilter filter) {
        getLBM().registerReceiver(receiver, filter);
    }

    public void deleteUIDrawerReceiver(UIDrawerReceiver receiver) {
        if (receiver != null) {
            getLBM().unregisterReceiver(receiver);
        }
    }

    public boolean isActivityInForeground(AppCompatActivity activity) {
        return activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public SessionErrorChecker getErrorHandler() {
        return errorHandler;
    }

    public LogoffManager getLogoffManager() {
        return logoffManager;
    }

    /**
     * Полный вход: есть токен сессии и загружены данные клиента.
     */
    public boolean isLoggedInMode() {
        return mainDataManager.isReady();
    }

    /**
     * Сессия открыта, но данные клиента ещё не загружены.
     */
    public boolean isPartiallyLoggedInMode() {
        return mainDataManager.screenModule.token != null && !mainDataManager.isReady();
    }

    public DBUtility getDBUtility() {
        return dbUtility;
    }

    public int getDBVersion() {
        return DB_VERSION;
    }

    public SQLiteDatabase getSecuredDb() {
        return securedDb;
    }

    public void setSecuredDb(SQLiteDatabase securedDb) {
        this.securedDb = securedDb;
    }

    public StructureRegistry getBaseStructuresHelper() {
        return baseStructuresHelper;
    }

    /**
     * The database and the structures are opened by restoreAppIfNeeded, not at start-up.
     */
    public boolean isAppNotInitialized() {
        return dbUtility == null;
    }

    /**
     * Opens the encrypted database and loads the document structures when that has not been done
     * yet (first start, after the process was restarted, or after clearMemory). A database without
     * a stored password gets a new random one; a database file that does not open with it is
     * recreated by SecuredDatabaseAccess.
     */
    public synchronized void restoreAppIfNeeded() {
        if (!isAppNotInitialized()) {
            return;
        }
        String dbPassword = appSharedPreference.readDBPassword();
        if (dbPassword == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            dbPassword = sb.toString();
            appSharedPreference.setDBPassword(dbPassword);
        }
        DBUtility utility = new DBUtility(dbPassword);

        StructureRegistry structuresHelper = new StructureRegistry();
        structuresHelper.structureNames = new SparseArray<>();
        structuresHelper.databaseHelper = DatabaseHelper.getInstance(dbPassword);
        structuresHelper.database = securedDb;
        structuresHelper.documentsProvider = new DocumentsDBProvider();
        structuresHelper.loadAllStructures();

        baseStructuresHelper = structuresHelper;
        dbUtility = utility;
    }

    /**
     * Drops everything held in memory for the current database, so the next restoreAppIfNeeded
     * opens it again.
     */
    public synchronized void clearMemory() {
        dbUtility = null;
        securedDb = null;
        baseStructuresHelper = null;
        settings = null;
        dictionaryCacheManager = null;
    }

    public SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void clearSharedPreferences() {
        getSharedPrefs().edit().clear().apply();
    }

    public boolean isShareFileMode() {
        return shareFileMode;
    }

    public void setShareFileMode(boolean shareFileMode) {
        this.shareFileMode = shareFileMode;
    }

    public String getB2BLink() {
        return b2bLink;
    }

    public void setB2BLink(String b2bLink) {
        this.b2bLink = b2bLink;
    }
}
