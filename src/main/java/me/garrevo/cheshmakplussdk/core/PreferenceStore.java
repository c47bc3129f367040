/*
 * Keeps the SDK's settings in a private SharedPreferences file named "garrevo_plus", behind one
 * process-wide instance built from the application context. Each setter writes a single key with
 * apply(), and each getter returns a fixed default when its key is absent. The ad providers read
 * the advertising switch and network ids from here and bump the interstitial show counter.
 * clearAll drops only the remote-config keys.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import me.garrevo.cheshmakplussdk.core.utils.MetaDataReader;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.DeviceInfo;

/**
 * The SDK's settings, kept in the app's SharedPreferences: one key for each get/set pair.
 */
public class PreferenceStore {

    /**
     * Created lazily by getInstance and never replaced, so every caller shares it.
     */
    private static PreferenceStore instance;

    // what applyRemoteConfig sets outside "networks"; networks' ids, the config, counters and times stay
    private static final String[] CONFIG_KEYS = {
            "GdprEnable", "GdprPublisheId", "GdprPrivacyAddress", "GarrevoPlusDbEnable",
            "GarrevoBackgroundCheckEnable", "GarrevoPlusLogStatus", "GarrevoPlusLogLevel", "PlusLogServerAddress",
            "InterstitialMxt", "InterstitialShowType", "InterstitialFrequencyCapping",
            "InterstitialFrequencyCappingCount", "TimeLimitToLoadAds", "InterstitialShowOrder",
            "BannerMxt", "BannerShowType", "BannerShowOrder", "RewardedMxt", "RewardedShowType", "RewardedShowOrder",
            "MrecMxt", "MrecShowType", "MrecShowOrder", "NativeMxt", "NativeShowType", "NativeShowOrder", "EventsType"};

    /**
     * Holds the application context, so the singleton keeps no reference to an activity.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
        // MODE_PRIVATE makes the file readable by this app only.
        this.preferences = this.context.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot build two instances. The first call's context is the one
     * kept; later contexts are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once; it never creates the instance.
     */
    public static PreferenceStore currentInstance() {
        return instance;
    }

    /**
     * Removes every CONFIG_KEYS entry through one editor and applies them together. Afterwards
     * each of those getters returns its default; for example, getInterstitialShowType gives an
     * empty string.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : CONFIG_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public String getPlusConfig() {
        // Returns null when absent, unlike most string getters here, which fall back to an empty
        // string.
        return preferences.getString("PlusConfig", null);
    }

    public void setPlusConfig(String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value even before the write finishes.
        preferences.edit().putString("PlusConfig", value).apply();
    }

    public String getConfigHash() {
        return preferences.getString("ConfigHash", null);
    }

    public void setConfigHash(String value) {
        preferences.edit().putString("ConfigHash", value).apply();
    }

    public String getFcmToken() {
        return preferences.getString("FcmToken", null);
    }

    public void setFcmToken(String value) {
        preferences.edit().putString("FcmToken", value).apply();
    }

    /**
     * Synchronized so concurrent first calls generate only one id; an empty stored value counts as
     * missing and is replaced.
     */
    public synchronized String getDeviceId() {
        String deviceId = preferences.getString("DeviceId", "");
        if (deviceId.isEmpty()) {
            // The generated id is stored, so later calls return the same value; clearAll does not
            // remove it.
            deviceId = DeviceInfo.generateUuid(context);
            preferences.edit().putString("DeviceId", deviceId).apply();
        }
        return deviceId;
    }

    public String getAppKeyPreference() {
        // Read through MetaDataReader rather than from the preferences file; a missing value
        // becomes an empty string.
        String appKey = MetaDataReader.getValue(context, "garrevo_app_key");
        return appKey == null ? "" : appKey;
    }

    public boolean isAdvertiseState() {
        // Defaults to true, so advertising is allowed until false is stored; the providers' gates
        // reject every load while it is false.
        return preferences.getBoolean("AdvertiseState", true);
    }

    public boolean isRequestEnabled() {
        // Also defaults to true when the key is absent.
        return preferences.getBoolean("RequestEnabled", true);
    }

    public void markAdsUsed() {
        // Only ever writes true; no method in this class writes false to this key.
        preferences.edit().putBoolean("AdsUsed", true).apply();
    }

    public int getGarrevoRetryMaxTry() {
        // Defaults to 1 when nothing is stored.
        return preferences.getInt("GarrevoRetryMaxTry", 1);
    }

    public String getMrecShowType() {
        // The show type and show order strings default to empty, which is also what they return
        // after clearAll.
        return preferences.getString("MrecShowType", "");
    }

    public void setMrecShowType(String value) {
        preferences.edit().putString("MrecShowType", value).apply();
    }

    public String getRewardedShowOrder() {
        return preferences.getString("RewardedShowOrder", "");
    }

    public void setRewardedShowOrder(String value) {
        preferences.edit().putString("RewardedShowOrder", value).apply();
    }

    public String getRewardedShowType() {
        return preferences.getString("RewardedShowType", "");
    }

    public void setRewardedShowType(String value) {
        preferences.edit().putString("RewardedShowType", value).apply();
    }

    public String getNativeShowOrder() {
        return preferences.getString("NativeShowOrder", "");
    }

    public void setNativeShowOrder(String value) {
        preferences.edit().putString("NativeShowOrder", value).apply();
    }

    public String getNativeShowType() {
        return preferences.getString("NativeShowType", "");
    }

    public void setNativeShowType(String value) {
        preferences.edit().putString("NativeShowType", value).apply();
    }

    public String getUnityAdsBannerId() {
        // Empty until set; UnityProvider's banner gate fails while it is empty.
        return preferences.getString("UnityAdsBannerId", "");
    }

    public void setUnityAdsBannerId(String value) {
        preferences.edit().putString("UnityAdsBannerId", value).apply();
    }

    public String getUnityAdsInterstitialId() {
        // Empty until set; UnityProvider's interstitial gate fails while it is empty.
        return preferences.getString("UnityAdsInterstitialId", "");
    }

    public void setUnityAdsInterstitialId(String value) {
        preferences.edit().putString("UnityAdsInterstitialId", value).apply();
    }

    public String getUnityAdsRewardedId() {
        // Empty until set; UnityProvider's rewarded gate fails while it is empty.
        return preferences.getString("UnityAdsRewardedId", "");
    }

    public void setUnityAdsRewardedId(String value) {
        preferences.edit().putString("UnityAdsRewardedId", value).apply();
    }

    public String getUnityAdsGameId() {
        // Every Unity load, whether banner, interstitial or rewarded, is refused while this game
        // id is empty.
        return preferences.getString("UnityAdsGameId", "");
    }

    public void setUnityAdsGameId(String value) {
        preferences.edit().putString("UnityAdsGameId", value).apply();
    }

    public String getPlusLogServerAddress() {
        return preferences.getString("PlusLogServerAddress", "");
    }

    public void setPlusLogServerAddress(String value) {
        // PlusLogServerAddress is in CONFIG_KEYS, so clearAll resets it to empty.
        preferences.edit().putString("PlusLogServerAddress", value).apply();
    }

    public String getVungleAdsBannerId() {
        return preferences.getString("VungleAdsBannerId", "");
    }

    public void setVungleAdsBannerId(String value) {
        preferences.edit().putString("VungleAdsBannerId", value).apply();
    }

    public String getVungleAdsInterstitialId() {
        return preferences.getString("VungleAdsInterstitialId", "");
    }

    public void setVungleAdsInterstitialId(String value) {
        preferences.edit().putString("VungleAdsInterstitialId", value).apply();
    }

    public String getVungleAdsRewardedId() {
        return preferences.getString("VungleAdsRewardedId", "");
    }

    public void setVungleAdsRewardedId(String value) {
        preferences.edit().putString("VungleAdsRewardedId", value).apply();
    }

    public String getVungleAdsGameId() {
        return preferences.getString("VungleAdsGameId", "");
    }

    public void setVungleAdsGameId(String value) {
        preferences.edit().putString("VungleAdsGameId", value).apply();
    }

    public String getApplovinAdsBannerId() {
        return preferences.getString("ApplovinAdsBannerId", "");
    }

    public void setApplovinAdsBannerId(String value) {
        preferences.edit().putString("ApplovinAdsBannerId", value).apply();
    }

    public String getApplovinAdsInterstitialId() {
        return preferences.getString("ApplovinAdsInterstitialId", "");
    }

    public void setApplovinAdsInterstitialId(String value) {
        preferences.edit().putString("ApplovinAdsInterstitialId", value).apply();
    }

    public String getApplovinAdsRewardedId() {
        return preferences.getString("ApplovinAdsRewardedId", "");
    }

    public void setApplovinAdsRewardedId(String value) {
        preferences.edit().putString("ApplovinAdsRewardedId", value).apply();
    }

    public String getApplovinAdsGameId() {
        return preferences.getString("ApplovinAdsGameId", "");
    }

    public void setApplovinAdsGameId(String value) {
        preferences.edit().putString("ApplovinAdsGameId", value).apply();
    }

    public String getGoogleAdsApplicationId() {
        return preferences.getString("GoogleAdsApplicationId", "");
    }

    public void setGoogleAdsApplicationId(String value) {
        preferences.edit().putString("GoogleAdsApplicationId", value).apply();
    }

    public String getGoogleAdsBannerUnitId() {
        return preferences.getString("GoogleAdsBannerUnitId", "");
    }

    public void setGoogleAdsBannerUnitId(String value) {
        preferences.edit().putString("GoogleAdsBannerUnitId", value).apply();
    }

    public String getGoogleAdsInterstitialUnitId() {
        return preferences.getString("GoogleAdsInterstitialUnitId", "");
    }

    public void setGoogleAdsInterstitialUnitId(String value) {
        preferences.edit().putString("GoogleAdsInterstitialUnitId", value).apply();
    }

    public String getGoogleAdsRewardedUnitId() {
        return preferences.getString("GoogleAdsRewardedUnitId", "");
    }

    public void setGoogleAdsRewardedUnitId(String value) {
        preferences.edit().putString("GoogleAdsRewardedUnitId", value).apply();
    }

    public String getGoogleAdsNativeUnitId() {
        return preferences.getString("GoogleAdsNativeUnitId", "");
    }

    public void setGoogleAdsNativeUnitId(String value) {
        preferences.edit().putString("GoogleAdsNativeUnitId", value).apply();
    }

    public String getGoogleAdsMrecUnitId() {
        return preferences.getString("GoogleAdsMrecUnitId", "");
    }

    public void setGoogleAdsMrecUnitId(String value) {
        preferences.edit().putString("GoogleAdsMrecUnitId", value).apply();
    }

    public String getBannerShowOrder() {
        return preferences.getString("BannerShowOrder", "");
    }

    public void setBannerShowOrder(String value) {
        preferences.edit().putString("BannerShowOrder", value).apply();
    }

    public String getBannerShowType() {
        return preferences.getString("BannerShowType", "");
    }

    public void setBannerShowType(String value) {
        preferences.edit().putString("BannerShowType", value).apply();
    }

    public String getChartboostAdsAppId() {
        return preferences.getString("ChartboostAdsAppId", "");
    }

    public void setChartboostAdsAppId(String value) {
        preferences.edit().putString("ChartboostAdsAppId", value).apply();
    }

    public String getChartboostAdsAppSignature() {
        return preferences.getString("ChartboostAdsAppSignature", "");
    }

    public void setChartboostAdsAppSignature(String value) {
        preferences.edit().putString("ChartboostAdsAppSignature", value).apply();
    }

    public void setEventsType(String value) {
        // The key is listed in CONFIG_KEYS, so clearAll removes it.
        preferences.edit().putString("EventsType", value).apply();
    }

    public String getGdprPrivacyAddress() {
        return preferences.getString("GdprPrivacyAddress", "");
    }

    public void setGdprPrivacyAddress(String value) {
        preferences.edit().putString("GdprPrivacyAddress", value).apply();
    }

    /**
     * The key is spelled "GdprPublisheId", and CONFIG_KEYS uses the same spelling; both must match
     * for clearAll to remove it.
     */
    public String getGdprPublisherIds() {
        return preferences.getString("GdprPublisheId", "");
    }

    public void setGdprPublisherIds(String value) {
        preferences.edit().putString("GdprPublisheId", value).apply();
    }

    public String getInterstitialShowOrder() {
        return preferences.getString("InterstitialShowOrder", "");
    }

    public void setInterstitialShowOrder(String value) {
        preferences.edit().putString("InterstitialShowOrder", value).apply();
    }

    public String getInterstitialShowType() {
        return preferences.getString("InterstitialShowType", "");
    }

    public void setInterstitialShowType(String value) {
        preferences.edit().putString("InterstitialShowType", value).apply();
    }

    /**
     * Empty until set; IronSourceAds.canLoad refuses every load while it is empty.
     */
    public String getIronSourceAppKey() {
        return preferences.getString("IronSourceAppKey", "");
    }

    public void setIronSourceAppKey(String value) {
        preferences.edit().putString("IronSourceAppKey", value).apply();
    }

    public void setGarrevoPlusLogLevel(String value) {
        // GarrevoPlusLogLevel is in CONFIG_KEYS and is removed by clearAll.
        preferences.edit().putString("GarrevoPlusLogLevel", value).apply();
    }

    public String getMrecShowOrder() {
        return preferences.getString("MrecShowOrder", "");
    }

    public void setMrecShowOrder(String value) {
        preferences.edit().putString("MrecShowOrder", value).apply();
    }

    public String getGarrevoRetryStatusCodes() {
        // Empty string when absent.
        return preferences.getString("GarrevoRetryStatusCodes", "");
    }

    /**
     * Long-typed, like the other Mxt and capping values. The key must always be written with
     * putLong, because reading a key stored with another type throws ClassCastException.
     */
    public long getNativeMxt() {
        return preferences.getLong("NativeMxt", 0L);
    }

    public void setNativeMxt(long value) {
        preferences.edit().putLong("NativeMxt", value).apply();
    }

    public long getRewardedMxt() {
        return preferences.getLong("RewardedMxt", 0L);
    }

    public void setRewardedMxt(long value) {
        preferences.edit().putLong("RewardedMxt", value).apply();
    }

    public long getTimeLimitToLoadAds() {
        // 0 when absent, the same value clearAll brings back.
        return preferences.getLong("TimeLimitToLoadAds", 0L);
    }

    public void setTimeLimitToLoadAds(long value) {
        preferences.edit().putLong("TimeLimitToLoadAds", value).apply();
    }

    public long getBannerMxt() {
        return preferences.getLong("BannerMxt", 0L);
    }

    public void setBannerMxt(long value) {
        preferences.edit().putLong("BannerMxt", value).apply();
    }

    public long getInterstitialFrequencyCapping() {
        return preferences.getLong("InterstitialFrequencyCapping", 0L);
    }

    public void setInterstitialFrequencyCapping(long value) {
        preferences.edit().putLong("InterstitialFrequencyCapping", value).apply();
    }

    public long getInterstitialMxt() {
        return preferences.getLong("InterstitialMxt", 0L);
    }

    public void setInterstitialMxt(long value) {
        preferences.edit().putLong("InterstitialMxt", value).apply();
    }

    public long getMrecMxt() {
        return preferences.getLong("MrecMxt", 0L);
    }

    public void setMrecMxt(long value) {
        preferences.edit().putLong("MrecMxt", value).apply();
    }

    public long getWindowStart() {
        // 0 until a window start has been stored.
        return preferences.getLong("WindowStart", 0L);
    }

    public void setWindowStart(long value) {
        preferences.edit().putLong("WindowStart", value).apply();
    }

    public long getAppOpenTime() {
        return preferences.getLong("AppOpenTime", 0L);
    }

    public void setAppOpenTime(long value) {
        preferences.edit().putLong("AppOpenTime", value).apply();
    }

    public long getGarrevoRetryInterval() {
        // 0 when absent; it is read as a long, so it must be stored with putLong.
        return preferences.getLong("GarrevoRetryInterval", 0L);
    }

    /**
     * Stored as an int, unlike InterstitialFrequencyCapping, which is a long; each key must keep
     * its own type.
     */
    public int getInterstitialFrequencyCappingCount() {
        return preferences.getInt("InterstitialFrequencyCappingCount", 0);
    }

    public void setInterstitialFrequencyCappingCount(int value) {
        preferences.edit().putInt("InterstitialFrequencyCappingCount", value).apply();
    }

    /**
     * Incremented by the ad providers each time an interstitial opens; for example, it becomes 1
     * after the first. The read and the write are separate calls.
     */
    public int getLastInterstitialShowCount() {
        return preferences.getInt("LastInterstitialShowCount", 0);
    }

    public void setLastInterstitialShowCount(int value) {
        preferences.edit().putInt("LastInterstitialShowCount", value).apply();
    }

    public int getBroadcastTestMode() {
        // An int flag, 0 when absent.
        return preferences.getInt("BroadcastTestMode", 0);
    }

    public void setBroadcastTestMode(int value) {
        preferences.edit().putInt("BroadcastTestMode", value).apply();
    }

    public int getGarrevoRequestTimeout() {
        // 0 when nothing is stored.
        return preferences.getInt("GarrevoRequestTimeout", 0);
    }

    public boolean isGarrevoPlusDbEnable() {
        // The boolean flags in this group default to false, unlike AdvertiseState and
        // RequestEnabled, which default to true.
        return preferences.getBoolean("GarrevoPlusDbEnable", false);
    }

    public void setGarrevoPlusDbEnable(boolean value) {
        preferences.edit().putBoolean("GarrevoPlusDbEnable", value).apply();
    }

    public boolean isGarrevoPlusLogStatus() {
        return preferences.getBoolean("GarrevoPlusLogStatus", false);
    }

    public void setGarrevoPlusLogStatus(boolean value) {
        preferences.edit().putBoolean("GarrevoPlusLogStatus", value).apply();
    }

    public boolean isGarrevoBackgroundCheckEnable() {
        return preferences.getBoolean("GarrevoBackgroundCheckEnable", false);
    }

    public void setGarrevoBackgroundCheckEnable(boolean value) {
        preferences.edit().putBoolean("GarrevoBackgroundCheckEnable", value).apply();
    }

    public boolean isGdprEnable() {
        // False when absent; clearAll removes the key and so brings that default back.
        return preferences.getBoolean("GdprEnable", false);
    }

    public void setGdprEnable(boolean value) {
        preferences.edit().putBoolean("GdprEnable", value).apply();
    }
}
