package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.AppInfo;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.ArrayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static final ConfigManager INSTANCE = new ConfigManager();

    public String getAppSecret() {
        return PreferenceStore.currentInstance().getMrecShowType();
    }

    public void setAppSecret(String appSecret) {
        PreferenceStore.currentInstance().setRewardedShowOrder(appSecret);
    }

    public long getLastSyncTime() {
        return PreferenceStore.currentInstance().getNativeMxt();
    }

    public void setDeviceKey(String deviceKey) {
        PreferenceStore.currentInstance().setRewardedShowType(deviceKey);
    }

    public String getDeviceKey() {
        return PreferenceStore.currentInstance().getNativeShowOrder();
    }

    public void setBaseUrl(String baseUrl) {
        if (baseUrl != null)
            PreferenceStore.currentInstance().setUnityAdsBannerId(baseUrl);
    }

    public String getBaseUrl() {
        return PreferenceStore.currentInstance().getNativeShowType();
    }

    public void setConfigUrl(String configUrl) {
        if (configUrl != null)
            PreferenceStore.currentInstance().setUnityAdsInterstitialId(configUrl);
    }

    public String getRemoteConfig() {
        return PreferenceStore.currentInstance().getPlusConfig();
    }

    public void setUserAgent(String userAgent) {
        if (userAgent != null)
            PreferenceStore.currentInstance().setUnityAdsRewardedId(userAgent);
    }

    public void setAdvertisingId(String advertisingId) {
        if (advertisingId != null)
            PreferenceStore.currentInstance().setUnityAdsGameId(advertisingId);
    }

    public boolean isTrackingEnabled() {
        return PreferenceStore.currentInstance().isGarrevoPlusDbEnable();
    }

    public String getAdvertisingId() {
        return PreferenceStore.currentInstance().getPlusLogServerAddress();
    }

    public void setLogLevel(String logLevel) {
        if (logLevel != null)
            PreferenceStore.currentInstance().setVungleAdsBannerId(logLevel);
    }

    public void setCarrierName(String carrierName) {
        if (carrierName != null)
            PreferenceStore.currentInstance().setVungleAdsInterstitialId(carrierName);
    }

    public boolean isDebugMode() {
        return PreferenceStore.currentInstance().isGarrevoPlusLogStatus();
    }

    public long getSessionStartTime() {
        return PreferenceStore.currentInstance().getGarrevoRetryInterval();
    }

    public void setCountryCode(String countryCode) {
        if (countryCode != null)
            PreferenceStore.currentInstance().setVungleAdsRewardedId(countryCode);
    }

    public String getCarrierName() {
        return PreferenceStore.currentInstance().getGarrevoRetryStatusCodes();
    }

    public void setNetworkType(String networkType) {
        if (networkType != null)
            PreferenceStore.currentInstance().setVungleAdsGameId(networkType);
    }

    public long getCacheTtl() {
        return PreferenceStore.currentInstance().getRewardedMxt();
    }

    public String getPublisherKey() {
        return PreferenceStore.currentInstance().getRewardedShowOrder();
    }

    public String getAppVersion() {
        return PreferenceStore.currentInstance().getRewardedShowType();
    }

    public long getInstallTime() {
        return PreferenceStore.currentInstance().getTimeLimitToLoadAds();
    }

    /**
     * True (and logged) while the delay after the app opened runs: no interstitial is shown then.
     */
    public boolean isInAppOpenDelay() {
        PreferenceStore store = PreferenceStore.currentInstance();
        if (store.getAppOpenTime() != 0 && TimeHelper.now() - store.getAppOpenTime() < getInstallTime()) {
            Logger.logError("Interstitial", "limit show");
            return true;
        }
        return false;
    }

    public String getDeviceModel() {
        return PreferenceStore.currentInstance().getUnityAdsBannerId();
    }

    public String getOsVersion() {
        return PreferenceStore.currentInstance().getUnityAdsInterstitialId();
    }

    public String getSdkVersion() {
        return PreferenceStore.currentInstance().getUnityAdsRewardedId();
    }

    public String getUnityGameId() {
        return PreferenceStore.currentInstance().getUnityAdsGameId();
    }

    public String getPackageName() {
        return PreferenceStore.currentInstance().getVungleAdsBannerId();
    }

    public String getLocale() {
        return PreferenceStore.currentInstance().getVungleAdsInterstitialId();
    }

    public String getTimeZone() {
        return PreferenceStore.currentInstance().getVungleAdsRewardedId();
    }

    public String getUserId() {
        return PreferenceStore.currentInstance().getVungleAdsGameId();
    }


    public void applyRemoteConfig() {
        PreferenceStore.currentInstance().clearAll();

        if (getRemoteConfig() == null) return;

        try {
            JSONObject _plusConfigJsonObject = new JSONObject(getRemoteConfig());

//         preferences
            if (_plusConfigJsonObject.has("gdpr")) {
                JSONObject _gdprObj = _plusConfigJsonObject.getJSONObject("gdpr");
                if (_gdprObj.has("a")) {
                    setGdprConsent(_gdprObj.optBoolean("a", true));
                }
                if (_gdprObj.has("pub")) {
                    setGdprUrl(_gdprObj.optJSONArray("pub").toString());
                }
                if (_gdprObj.has("pa")) {
                    setGdprPolicy(_gdprObj.optString("pa", ""));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConsentSettings.apply();
                    }
                }, 100);

            }

            if (_plusConfigJsonObject.has("db")) {
                setDebugEnabled(_plusConfigJsonObject.optBoolean("db", false));
            }

            if (_plusConfigJsonObject.has("bgc")) {
                setAdsEnabled(_plusConfigJsonObject.optBoolean("bgc", true));
            }

            if (_plusConfigJsonObject.has("lg")) {
                JSONObject _JSONObject = _plusConfigJsonObject.getJSONObject("lg");
                if (_JSONObject.has("e")) {
                    setLoggingEnabled(_JSONObject.getBoolean("e"));
                }
                if (_JSONObject.has("l")) {
                    setUserPreferences(_JSONObject.getString("l"));
                }
                if (_JSONObject.has("u")) {
                    setExtraParams(_JSONObject.getString("u"));
                }
            }

//      Adapters
            if (_plusConfigJsonObject.has("networks")) {
                JSONObject _JSONObject = _plusConfigJsonObject.getJSONObject("networks");
                if (_JSONObject.has("gads")) {
                    JSONObject _gdsObj = _JSONObject.getJSONObject("gads");
                    if (_gdsObj.has("acs")) {
                        applyGadsConfig(_gdsObj.getJSONArray("acs"));
                    }
                }
                if (_JSONObject.has("un")) {
                    JSONObject _unObj = _JSONObject.getJSONObject("un");
                    if (_unObj.has("acs")) {
                        applyUnConfig(_unObj.getJSONArray("acs"));
                    }
                }
                if (_JSONObject.has("ch")) {
                    JSONObject _chObj = _JSONObject.getJSONObject("ch");
                    if (_chObj.has("acs")) {
                        applyChConfig(_chObj.getJSONArray("acs"));
                    }
                }
                if (_JSONObject.has("is")) {
                    JSONObject _isObj = _JSONObject.getJSONObject("is");
                    if (_isObj.has("acs")) {
                        applyIsConfig(_isObj.getJSONArray("acs"));
                    }
                }
                if (_JSONObject.has("al")) {
                    JSONObject _alObj = _JSONObject.getJSONObject("al");
                    if (_alObj.has("acs")) {
                        applyAlConfig(_alObj.getJSONArray("acs"));
                    }
                }
                if (_JSONObject.has("vn")) {
                    JSONObject _alObj = _JSONObject.getJSONObject("vn");
                    if (_alObj.has("acs")) {
                        applyVnConfig(_alObj.getJSONArray("acs"));
                    }
                }
            }

            if (_plusConfigJsonObject.has("types")) {
                JSONObject _typesJsonObject = _plusConfigJsonObject.getJSONObject("types");
                if (_typesJsonObject.has("in")) {
                    JSONObject _InTypeObject = _typesJsonObject.getJSONObject("in");
                    setMaxWaitTime(_InTypeObject.optLong("mxt", 5000L));
                    setInterstitialType(_InTypeObject.optString("type", "wf"));
                    if (_InTypeObject.has("fqc")) {
                        JSONObject _InFqcObject = _InTypeObject.getJSONObject("fqc");
                        if (_InFqcObject.has("p")) {
                            setPollInterval(_InFqcObject.getLong("p"));
                        }
                        if (_InFqcObject.has("c")) {
                            setRetryCount(_InFqcObject.getInt("c"));
                        }
                    }
                    if (_InTypeObject.has("dl")) {
                        setSessionTimeout(_InTypeObject.getInt("dl"));
                    }
                    if (_InTypeObject.has("order")) {
                        setMediationType(_InTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("bn")) {
                    JSONObject _bnTypeObject = _typesJsonObject.getJSONObject("bn");
                    setRequestTimeout(_bnTypeObject.optLong("mxt", 2000L));
                    setNativeUnitId(_bnTypeObject.optString("type", "pr"));
                    if (_bnTypeObject.has("order")) {
                        setMediumRectUnitId(_bnTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("rw")) {
                    JSONObject _rwTypeObject = _typesJsonObject.getJSONObject("rw");
                    setCacheDuration(_rwTypeObject.optLong("mxt", 10000L));
                    setDeviceKey(_rwTypeObject.optString("type", "pr"));
                    if (_rwTypeObject.has("order")) {
                        setAppSecret(_rwTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("mr")) {
                    JSONObject _mrTypeObject = _typesJsonObject.getJSONObject("mr");
                    setFetchInterval(_mrTypeObject.optLong("mxt", 2000L));
                    setBannerType(_mrTypeObject.optString("type", "pr"));
                    if (_mrTypeObject.has("order")) {
                        setNativeType(_mrTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("nb")) {
                    JSONObject _nbTypeObject = _typesJsonObject.getJSONObject("nb");
                    setImpressionDelay(_nbTypeObject.optLong("mxt", 2000L));
                    setMediumRectType(_nbTypeObject.optString("type", "pr"));
                    if (_nbTypeObject.has("order")) {
                        setMediationTypeOrder(_nbTypeObject.optJSONArray("order").toString());
                    }
                }
            }

            if (_plusConfigJsonObject.has("event")) {
                String _eventName=_plusConfigJsonObject.optString("event");
                getInstance().setEventName(_eventName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAdUnitCache() {
        return PreferenceStore.currentInstance().getApplovinAdsBannerId();
    }

    public String getBannerUnitId(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsBannerUnitId();
        return selectUnitId(unitArray, context);
    }

    public String getNativeUnitId(Context context, GarrevoNativeBannerAd.Token token) {
        if (token == null) {
            String unitArray = PreferenceStore.currentInstance().getGoogleAdsNativeUnitId();
            return selectUnitId(unitArray, context);
        } else {
            String unitArray = PreferenceStore.currentInstance().getGoogleAdsNativeUnitId();
            return selectUnitIdForToken(unitArray, context, token);
        }
    }


    // Picks a random unit id from the JSON list whose carrier matches the device operator.
    private String selectUnitId(String unitArray, Context context) {
        ArrayList<String> ids = new ArrayList<>();
        if (unitArray.equals("")) {
            return "";
        }
        JSONArray array = null;
        try {
            array = new JSONArray(unitArray);
            boolean flagCarrier = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.get(i);
                String adId = o.optString("id", "");
                String carrier = o.optString("cr", "all");
                boolean carrierMatch = "all".equals(carrier) ||
                        carrier.equals(resolveCarrier(AppInfo.getOperatorName(context), carrier));
                if (carrierMatch) {
                    flagCarrier = true;
                }
                if (carrierMatch || array.length() == 1) {
                    ids.add(adId);
                }
            }

            if (ids.size() == 0) {
                if (array.length() == 0) {
                    return "error:unit id 0";
                } else if (!flagCarrier) {
                    return "error:carrier not available";
                } else {
                    return "error:";
                }
            } else {
                return ids.get(RandomUtil.randomInt(ids.size()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    // Like selectUnitId, but an entry must also be named after the given token.
    private String selectUnitIdForToken(String unitArray, Context context, GarrevoNativeBannerAd.Token token) {
        ArrayList<String> ids = new ArrayList<>();
        if (unitArray.equals("")) {
            return "";
        }
        JSONArray array = null;
        try {
            array = new JSONArray(unitArray);
            boolean flagCarrier = false;
            boolean flagToken = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.get(i);
                String adId = o.optString("id", "");
                String name = o.optString("name", "");
                String carrier = o.optString("cr", "all");
                boolean carrierMatch = "all".equals(carrier) ||
                        carrier.equals(resolveCarrier(AppInfo.getOperatorName(context), carrier));
                if (carrierMatch) {
                    flagCarrier = true;
                }
                boolean tokenMatch = name.toLowerCase().equals(token.name().toLowerCase());
                if (tokenMatch) {
                    flagToken = true;
                }


                if (carrierMatch && tokenMatch) {
                    ids.add(adId);
                }
            }

            if (ids.size() == 0) {
                if (array.length() == 0) {
                    return "error:unit id 0";
                } else if (!flagCarrier) {
                    return "error:carrier not available";
                } else if (!flagToken) {
                    return "error:tkn err: " + token.name();
                } else {
                    return "error:";
                }
            } else {
                return ids.get(RandomUtil.randomInt(ids.size()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    // Maps the device operator name to the carrier code used in the unit list.
    private static String resolveCarrier(String name, String carrierName) {
        switch (name) {
            case "IR-TCI":
            case "IR MCI":
            case "MCI":
            case "MCI Iran": {
                return "mci";
            }
            case "MTN Irancell":
            case "Irancell,Irancell":
            case "Irancell,null": {
                return "ir";
            }
            case "Irancell,IR-MCI":
            case "IR-MCI,Irancell": {
                return carrierName;
            }
            default:
                return "";
        }
    }

    public void setRetryCount(int retryCount) {
        PreferenceStore.currentInstance().setInterstitialFrequencyCappingCount(retryCount);
    }

    public void setRequestTimeout(long requestTimeout) {
        PreferenceStore.currentInstance().setBannerMxt(requestTimeout);
    }

    public void setAdUnitCache(String adUnitCache) {
        if (adUnitCache != null)
            PreferenceStore.currentInstance().setApplovinAdsBannerId(adUnitCache);
    }

    public void setAdsEnabled(boolean isBackgroundCheckEnabled) {
        PreferenceStore.currentInstance().setGarrevoBackgroundCheckEnable(isBackgroundCheckEnabled);
    }

    public String getInterstitialUnitId() {
        return PreferenceStore.currentInstance().getApplovinAdsInterstitialId();
    }

    public String getInterstitialUnitIdFor(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsInterstitialUnitId();
        return selectUnitId(unitArray, context);
    }


    public void setBannerUnitId(String bannerUnitId) {
        if (bannerUnitId != null)
            PreferenceStore.currentInstance().setApplovinAdsInterstitialId(bannerUnitId);
    }

    public void setGdprConsent(boolean gdprConsent) {
        PreferenceStore.currentInstance().setGdprEnable(gdprConsent);
    }

    public void setPollInterval(long pollInterval) {
        PreferenceStore.currentInstance().setInterstitialFrequencyCapping(pollInterval);
    }

    public String getRewardedUnitId() {
        return PreferenceStore.currentInstance().getApplovinAdsRewardedId();
    }

    public String getRewardedUnitIdFor(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsRewardedUnitId();
        return selectUnitId(unitArray, context);
    }

    public void setInterstitialUnitId(String interstitialUnitId) {
        if (interstitialUnitId != null)
            PreferenceStore.currentInstance().setApplovinAdsRewardedId(interstitialUnitId);
    }

    public void setDebugEnabled(boolean isDebugMode) {
        PreferenceStore.currentInstance().setGarrevoPlusDbEnable(isDebugMode);
    }

    public void setMaxWaitTime(long maxWaitTime) {
        PreferenceStore.currentInstance().setInterstitialMxt(maxWaitTime);
    }

    public String getNativeUnitIdCache() {
        return PreferenceStore.currentInstance().getApplovinAdsGameId();
    }

    public String getNativeUnitIdFor(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsMrecUnitId();
        return selectUnitId(unitArray, context);
    }

    public void setRewardedUnitId(String rewardedUnitId) {
        if (rewardedUnitId != null)
            PreferenceStore.currentInstance().setApplovinAdsGameId(rewardedUnitId);
    }

    public void setLoggingEnabled(boolean isLoggingEnabled) {
        PreferenceStore.currentInstance().setGarrevoPlusLogStatus(isLoggingEnabled);
    }

    public void setFetchInterval(long fetchInterval) {
        PreferenceStore.currentInstance().setMrecMxt(fetchInterval);
    }

    public boolean isCacheValid() {
        return PreferenceStore.currentInstance().isGarrevoBackgroundCheckEnable();
    }

    public void setMediumRectUnitId(String mediumRectUnitId) {
        PreferenceStore.currentInstance().setBannerShowOrder(mediumRectUnitId);
    }

    public void setImpressionDelay(long impressionDelay) {
        PreferenceStore.currentInstance().setNativeMxt(impressionDelay);
    }

    public long getLastFetchTime() {
        return PreferenceStore.currentInstance().getBannerMxt();
    }

    public void setNativeUnitId(String nativeUnitId) {
        PreferenceStore.currentInstance().setBannerShowType(nativeUnitId);
    }

    public void setCacheDuration(long cacheDuration) {
        PreferenceStore.currentInstance().setRewardedMxt(cacheDuration);
    }

    public String getMediumRectUnitId() {
        return PreferenceStore.currentInstance().getBannerShowOrder();
    }

    public void setAppId(String appId) {
        PreferenceStore.currentInstance().setChartboostAdsAppId(appId);
    }

    public void setSessionTimeout(long sessionTimeout) {
        PreferenceStore.currentInstance().setTimeLimitToLoadAds(sessionTimeout);
    }

    public String getAppId() {
        return PreferenceStore.currentInstance().getBannerShowType();
    }

    public void setAppSignature(String appSignature) {
        PreferenceStore.currentInstance().setChartboostAdsAppSignature(appSignature);
    }

    public String getAppSignature() {
        return PreferenceStore.currentInstance().getChartboostAdsAppId();
    }

    public void setEventName(String eventName) {
        PreferenceStore.currentInstance().setEventsType(eventName);
    }

    public String getEventName() {
        return PreferenceStore.currentInstance().getChartboostAdsAppSignature();
    }

    public void setGdprPolicy(String gdprPolicy) {
        PreferenceStore.currentInstance().setGdprPrivacyAddress(gdprPolicy);
    }

    public int getRetryCount() {
        return PreferenceStore.currentInstance().getGarrevoRequestTimeout();
    }

    public void setGdprUrl(String gdprUrl) {
        PreferenceStore.currentInstance().setGdprPublisheId(gdprUrl);
    }

    public String getGdprUrl() {
        return PreferenceStore.currentInstance().getConfigHash();
    }

    public void setAdTypeOrder(String adTypeOrder) {
        if (adTypeOrder != null)
            PreferenceStore.currentInstance().setGoogleAdsApplicationId(adTypeOrder);
    }

    public boolean isGdprEnabled() {
        return PreferenceStore.currentInstance().isGdprEnable();
    }

    public void setMediationOrder(String mediationOrder) {
        if (mediationOrder != null)
            PreferenceStore.currentInstance().setGoogleAdsBannerUnitId(mediationOrder);
    }

    public String getMediationOrder() {
        return PreferenceStore.currentInstance().getGdprPrivacyAddress();
    }

    public void setInterstitialOrder(String interstitialOrder) {
        if (interstitialOrder != null)
            PreferenceStore.currentInstance().setGoogleAdsInterstitialUnitId(interstitialOrder);
    }

    public String getInterstitialOrder() {
        return PreferenceStore.currentInstance().getGdprPublisheId();
    }

    public void setRewardedOrder(String rewardedOrder) {
        if (rewardedOrder != null)
            PreferenceStore.currentInstance().setGoogleAdsMrecUnitId(rewardedOrder);
    }

    public String getRewardedOrder() {
        return PreferenceStore.currentInstance().getGoogleAdsApplicationId();
    }

    public void setNativeOrder(String nativeOrder) {
        if (nativeOrder != null)
            PreferenceStore.currentInstance().setGoogleAdsNativeUnitId(nativeOrder);
    }

    public void setBannerOrder(String bannerOrder) {
        if (bannerOrder != null)
            PreferenceStore.currentInstance().setGoogleAdsRewardedUnitId(bannerOrder);
    }

    public long getPollTimeout() {
        return PreferenceStore.currentInstance().getInterstitialFrequencyCapping();
    }

    public void setMediationType(String mediationType) {
        PreferenceStore.currentInstance().setInterstitialShowOrder(mediationType);
    }

    public int getMaxRetries() {
        return PreferenceStore.currentInstance().getInterstitialFrequencyCappingCount();
    }

    public void setInterstitialType(String interstitialType) {
        PreferenceStore.currentInstance().setInterstitialShowType(interstitialType);
    }

    public long getImpressionDelayMs() {
        return PreferenceStore.currentInstance().getInterstitialMxt();
    }

    public void setRewardedType(String rewardedType) {
        PreferenceStore.currentInstance().setIronSourceAppKey(rewardedType);
    }

    public String getNativeType() {
        return PreferenceStore.currentInstance().getInterstitialShowOrder();
    }

    public void setNativeType(String nativeType) {
        PreferenceStore.currentInstance().setMrecShowOrder(nativeType);
    }

    public String getBannerType() {
        return PreferenceStore.currentInstance().getInterstitialShowType();
    }

    public void setBannerType(String bannerType) {
        PreferenceStore.currentInstance().setMrecShowType(bannerType);
    }

    public String getInterstitialType() {
        return PreferenceStore.currentInstance().getIronSourceAppKey();
    }

    public void setMediationTypeOrder(String mediationTypeOrder) {
        PreferenceStore.currentInstance().setNativeShowOrder(mediationTypeOrder);
    }

    public int getRewardedTypeValue() {
        return PreferenceStore.currentInstance().getGarrevoRetryMaxTry();
    }

    public void setMediumRectType(String mediumRectType) {
        PreferenceStore.currentInstance().setNativeShowType(mediumRectType);
    }

    public long getCacheDuration() {
        return PreferenceStore.currentInstance().getMrecMxt();
    }

    public void setExtraParams(String extraParams) {
        PreferenceStore.currentInstance().setPlusLogServerAddress(extraParams);
    }

    public String getExtraParams() {
        return PreferenceStore.currentInstance().getMrecShowOrder();
    }

    public void setUserPreferences(String userPreferences) {
        PreferenceStore.currentInstance().setGarrevoPlusLogLevel(userPreferences);
    }

    // Keeps the stored account if it is still listed, otherwise picks a random one.
    private static void applyGadsConfig(JSONArray _array) {
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("a", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getRewardedOrder())) {
                    _isIdDefaultValue = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                ConfigManager.getInstance().setAdTypeOrder(vObject.optString("a", ""));
                if (vObject.optJSONArray("b") != null) {
                    ConfigManager.getInstance().setMediationOrder(vObject.optJSONArray("b").toString());
                }
                if (vObject.optJSONArray("in") != null) {
                    ConfigManager.getInstance().setInterstitialOrder(vObject.optJSONArray("in").toString());
                }

                if (vObject.optJSONArray("rw") != null) {
                    ConfigManager.getInstance().setBannerOrder(vObject.optJSONArray("rw").toString());
                }
                if (vObject.optJSONArray("nb") != null) {
                    ConfigManager.getInstance().setNativeOrder(vObject.optJSONArray("nb").toString());
                }
                if (vObject.optJSONArray("mr") != null) {
                    ConfigManager.getInstance().setRewardedOrder(vObject.optJSONArray("mr").toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyAlConfig(JSONArray _array) {
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("keyId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getNativeUnitIdCache())) {
                    _isIdDefaultValue = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                ConfigManager.getInstance().setRewardedUnitId(vObject.optString("keyId", ""));

                if (vObject.has("bn")) {
                    JSONObject _bnObject = vObject.getJSONObject("bn");
                    ConfigManager.getInstance().setAdUnitCache(_bnObject.optString("zoneId", ""));
                }

                if (vObject.has("in")) {
                    JSONObject _InObject = vObject.getJSONObject("in");
                    ConfigManager.getInstance().setBannerUnitId(_InObject.optString("zoneId", ""));
                }

                if (vObject.has("rw")) {
                    JSONObject _rwObj = vObject.getJSONObject("rw");
                    ConfigManager.getInstance().setInterstitialUnitId(_rwObj.optString("zoneId", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyUnConfig(JSONArray _array) {
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("gId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getUnityGameId())) {
                    _isIdDefaultValue = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                ConfigManager.getInstance().setAdvertisingId(vObject.optString("gId", ""));

                if (vObject.has("bn")) {
                    JSONObject _bnObject = vObject.getJSONObject("bn");
                    ConfigManager.getInstance().setBaseUrl(_bnObject.optString("pid", ""));
                }

                if (vObject.has("in")) {
                    JSONObject _InObject = vObject.getJSONObject("in");
                    ConfigManager.getInstance().setConfigUrl(_InObject.optString("pid", ""));
                }

                if (vObject.has("rw")) {
                    JSONObject _rwObj = vObject.getJSONObject("rw");
                    ConfigManager.getInstance().setUserAgent(_rwObj.optString("pid", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyChConfig(JSONArray _array) {
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("appId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getAppSignature())) {
                    _isIdDefaultValue = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                ConfigManager.getInstance().setAppId(vObject.optString("appId", ""));
                ConfigManager.getInstance().setAppSignature(vObject.optString("appS", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyIsConfig(JSONArray _array) {
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("appKey", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getInterstitialType())) {
                    _isIdDefaultValue = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                ConfigManager.getInstance().setRewardedType(vObject.optString("appKey", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyVnConfig(JSONArray _array) {
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("appId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getUserId())) {
                    _isIdDefaultValue = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                ConfigManager.getInstance().setNetworkType(vObject.optString("appId", ""));

                if (vObject.has("bn")) {
                    JSONObject _bnObject = vObject.getJSONObject("bn");
                    ConfigManager.getInstance().setLogLevel(_bnObject.optString("zoneId", ""));
                }

                if (vObject.has("in")) {
                    JSONObject _InObject = vObject.getJSONObject("in");
                    ConfigManager.getInstance().setCarrierName(_InObject.optString("zoneId", ""));
                }

                if (vObject.has("rw")) {
                    JSONObject _rwObj = vObject.getJSONObject("rw");
                    ConfigManager.getInstance().setCountryCode(_rwObj.optString("zoneId", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
