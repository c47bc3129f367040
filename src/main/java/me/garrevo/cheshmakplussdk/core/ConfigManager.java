/*
 * Provides a singleton front for the SDK's ad settings: every getter and setter reads or writes
 * PreferenceStore.currentInstance(), and the class keeps no state of its own. applyRemoteConfig
 * clears the store, parses the stored remote JSON, and writes its consent, debug, logging,
 * per-network account and per-ad-type sections back through the setters. For each network account
 * list, an apply helper keeps the stored account when the list still contains it and otherwise
 * adopts a random entry. The unit-id getters then choose from the JSON unit lists that
 * applyGadsConfig stored. They return a random id whose carrier code fits the device operator, or
 * text starting with "error:" when no id fits.
 */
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

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private ConfigManager() {
    }

    /**
     * Returns the one eagerly built instance; since it holds no fields, each call is simply
     * forwarded to whatever PreferenceStore.currentInstance() returns at that moment.
     */
    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created when the class loads, before any caller can reach getInstance.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Holds the "mr.type" string written by applyRemoteConfig, which falls back to "pr" when the
     * mr section has no type key.
     */
    public String getMrecShowType() {
        return PreferenceStore.currentInstance().getMrecShowType();
    }

    /**
     * Takes the JSON array text that applyRemoteConfig builds from "rw.order"; it is stored as
     * text and not parsed here.
     */
    public void setRewardedShowOrder(String rewardedShowOrder) {
        PreferenceStore.currentInstance().setRewardedShowOrder(rewardedShowOrder);
    }

    /**
     * Value written from "nb.mxt", which is 2000 when the nb section lacks that key.
     */
    public long getNativeMxt() {
        return PreferenceStore.currentInstance().getNativeMxt();
    }

    /**
     * Takes "rw.type"; applyRemoteConfig passes "pr" when the key is missing.
     */
    public void setRewardedShowType(String rewardedShowType) {
        PreferenceStore.currentInstance().setRewardedShowType(rewardedShowType);
    }

    /**
     * Returns the stored text of the "nb.order" array, e.g. ["x","y"].
     */
    public String getNativeShowOrder() {
        return PreferenceStore.currentInstance().getNativeShowOrder();
    }

    /**
     * A null id is ignored and the stored value stays. Every network id setter here has this guard
     * except setChartboostAdsAppId, setChartboostAdsAppSignature and setIronSourceAppKey.
     */
    public void setUnityAdsBannerId(String unityAdsBannerId) {
        if (unityAdsBannerId != null)
            PreferenceStore.currentInstance().setUnityAdsBannerId(unityAdsBannerId);
    }

    public String getNativeShowType() {
        return PreferenceStore.currentInstance().getNativeShowType();
    }

    public void setUnityAdsInterstitialId(String unityAdsInterstitialId) {
        if (unityAdsInterstitialId != null)
            PreferenceStore.currentInstance().setUnityAdsInterstitialId(unityAdsInterstitialId);
    }

    /**
     * Raw remote JSON text that applyRemoteConfig parses; a null value means there is nothing to
     * apply.
     */
    public String getRemoteConfig() {
        return PreferenceStore.currentInstance().getPlusConfig();
    }

    public void setUnityAdsRewardedId(String unityAdsRewardedId) {
        if (unityAdsRewardedId != null)
            PreferenceStore.currentInstance().setUnityAdsRewardedId(unityAdsRewardedId);
    }

    public void setUnityAdsGameId(String unityAdsGameId) {
        if (unityAdsGameId != null)
            PreferenceStore.currentInstance().setUnityAdsGameId(unityAdsGameId);
    }

    /**
     * Set from the top-level "db" key of the remote config.
     */
    public boolean isDebugEnabled() {
        return PreferenceStore.currentInstance().isGarrevoPlusDbEnable();
    }

    /**
     * Set from "lg.u" in the logging section.
     */
    public String getLogServerAddress() {
        return PreferenceStore.currentInstance().getPlusLogServerAddress();
    }

    public void setVungleAdsBannerId(String vungleAdsBannerId) {
        if (vungleAdsBannerId != null)
            PreferenceStore.currentInstance().setVungleAdsBannerId(vungleAdsBannerId);
    }

    public void setVungleAdsInterstitialId(String vungleAdsInterstitialId) {
        if (vungleAdsInterstitialId != null)
            PreferenceStore.currentInstance().setVungleAdsInterstitialId(vungleAdsInterstitialId);
    }

    /**
     * Set from "lg.e" in the logging section.
     */
    public boolean isLoggingEnabled() {
        return PreferenceStore.currentInstance().isGarrevoPlusLogStatus();
    }

    /**
     * This class has no setter for this value; it is only read here.
     */
    public long getRetryInterval() {
        return PreferenceStore.currentInstance().getGarrevoRetryInterval();
    }

    public void setVungleAdsRewardedId(String vungleAdsRewardedId) {
        if (vungleAdsRewardedId != null)
            PreferenceStore.currentInstance().setVungleAdsRewardedId(vungleAdsRewardedId);
    }

    /**
     * Returned as the stored text, with no parsing in this class.
     */
    public String getRetryStatusCodes() {
        return PreferenceStore.currentInstance().getGarrevoRetryStatusCodes();
    }

    public void setVungleAdsGameId(String vungleAdsGameId) {
        if (vungleAdsGameId != null)
            PreferenceStore.currentInstance().setVungleAdsGameId(vungleAdsGameId);
    }

    /**
     * Written from "rw.mxt", 10000 when the rw section lacks that key.
     */
    public long getRewardedMxt() {
        return PreferenceStore.currentInstance().getRewardedMxt();
    }

    public String getRewardedShowOrder() {
        return PreferenceStore.currentInstance().getRewardedShowOrder();
    }

    public String getRewardedShowType() {
        return PreferenceStore.currentInstance().getRewardedShowType();
    }

    /**
     * Written from "in.dl" and compared with elapsed time in isInAppOpenDelay.
     */
    public long getTimeLimitToLoadAds() {
        return PreferenceStore.currentInstance().getTimeLimitToLoadAds();
    }

    /**
     * True (and logged) while the delay after the app opened runs: no interstitial is shown then.
     */
    public boolean isInAppOpenDelay() {
        PreferenceStore store = PreferenceStore.currentInstance();
        // A stored open time of 0 turns the check off. Example: open time 50000, now 52000 and
        // limit 3000 give 2000 < 3000, so the method returns true; at now 53000 the difference
        // equals the limit and it returns false.
        if (store.getAppOpenTime() != 0 && TimeHelper.now() - store.getAppOpenTime() < getTimeLimitToLoadAds()) {
            // Logged on every call that returns true, so each blocked attempt leaves one entry.
            Logger.logError("Interstitial", "limit show");
            return true;
        }
        return false;
    }

    public String getUnityAdsBannerId() {
        return PreferenceStore.currentInstance().getUnityAdsBannerId();
    }

    public String getUnityAdsInterstitialId() {
        return PreferenceStore.currentInstance().getUnityAdsInterstitialId();
    }

    public String getUnityAdsRewardedId() {
        return PreferenceStore.currentInstance().getUnityAdsRewardedId();
    }

    public String getUnityAdsGameId() {
        return PreferenceStore.currentInstance().getUnityAdsGameId();
    }

    public String getVungleAdsBannerId() {
        return PreferenceStore.currentInstance().getVungleAdsBannerId();
    }

    public String getVungleAdsInterstitialId() {
        return PreferenceStore.currentInstance().getVungleAdsInterstitialId();
    }

    public String getVungleAdsRewardedId() {
        return PreferenceStore.currentInstance().getVungleAdsRewardedId();
    }

    public String getVungleAdsGameId() {
        return PreferenceStore.currentInstance().getVungleAdsGameId();
    }


    /**
     * Each top-level section is optional and applied only when its key exists, in this order:
     * consent, debug, background check, logging, networks, ad types, event. A JSONException
     * outside the network helpers' own try blocks ends the parse at that point, so earlier
     * sections stay written and later ones are skipped.
     */
    public void applyRemoteConfig() {
        // Runs even when there is no remote config, because the null check comes after it.
        PreferenceStore.currentInstance().clearAll();

        // The config text is read from the store here and read again on the next statement.
        if (getRemoteConfig() == null) return;

        try {
            // Malformed text throws here; the catch at the end only prints it, so nothing after
            // clearAll is written.
            JSONObject _plusConfigJsonObject = new JSONObject(getRemoteConfig());

//         preferences
            if (_plusConfigJsonObject.has("gdpr")) {
                // getJSONObject throws if "gdpr" is not an object, which aborts all remaining
                // sections.
                JSONObject _gdprObj = _plusConfigJsonObject.getJSONObject("gdpr");
                if (_gdprObj.has("a")) {
                    // Stored through setGdprConsent; a value that cannot be read as a boolean
                    // stores true.
                    setGdprConsent(_gdprObj.optBoolean("a", true));
                }
                if (_gdprObj.has("pub")) {
                    // The publisher list is kept as JSON array text and read back with
                    // getGdprPublisherIds.
                    setGdprPublisherIds(_gdprObj.optJSONArray("pub").toString());
                }
                if (_gdprObj.has("pa")) {
                    // Stored through setGdprPolicy and read back by getGdprPolicy.
                    setGdprPolicy(_gdprObj.optString("pa", ""));
                }
                // ConsentSettings.apply is posted to the main thread with a 100 ms delay,
                // whichever thread this runs on, so the gdpr values written above are already
                // stored when it runs. It is posted whenever the gdpr object exists, even if the
                // object has none of those keys.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConsentSettings.apply();
                    }
                }, 100);

            }

            if (_plusConfigJsonObject.has("db")) {
                // A "db" value that cannot be read as a boolean stores false.
                setDebugEnabled(_plusConfigJsonObject.optBoolean("db", false));
            }

            if (_plusConfigJsonObject.has("bgc")) {
                // A "bgc" value that cannot be read as a boolean stores true.
                setBackgroundCheckEnabled(_plusConfigJsonObject.optBoolean("bgc", true));
            }

            if (_plusConfigJsonObject.has("lg")) {
                JSONObject _JSONObject = _plusConfigJsonObject.getJSONObject("lg");
                if (_JSONObject.has("e")) {
                    // Unlike the opt calls above, getBoolean and getString throw on a wrong type,
                    // which stops the whole parse here.
                    setLoggingEnabled(_JSONObject.getBoolean("e"));
                }
                if (_JSONObject.has("l")) {
                    setLogLevel(_JSONObject.getString("l"));
                }
                if (_JSONObject.has("u")) {
                    setLogServerAddress(_JSONObject.getString("u"));
                }
            }

//      Adapters
            if (_plusConfigJsonObject.has("networks")) {
                // A network is applied only when its object has an "acs" array. The helpers catch
                // their own errors, so a bad entry in one network's list does not stop the next
                // network.
                JSONObject _JSONObject = _plusConfigJsonObject.getJSONObject("networks");
                if (_JSONObject.has("gads")) {
                    JSONObject _gdsObj = _JSONObject.getJSONObject("gads");
                    if (_gdsObj.has("acs")) {
                        // Only this helper fills the unit lists that getBannerUnitId,
                        // getInterstitialUnitId, getRewardedUnitId, getNativeUnitId and
                        // getMrecUnitId choose from.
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
                    JSONObject _vnObj = _JSONObject.getJSONObject("vn");
                    if (_vnObj.has("acs")) {
                        applyVnConfig(_vnObj.getJSONArray("acs"));
                    }
                }
            }

            if (_plusConfigJsonObject.has("types")) {
                // For each type present, mxt and type are always written, using defaults when
                // their keys are missing; order and the frequency fields are written only when
                // their keys exist.
                JSONObject _typesJsonObject = _plusConfigJsonObject.getJSONObject("types");
                if (_typesJsonObject.has("in")) {
                    JSONObject _InTypeObject = _typesJsonObject.getJSONObject("in");
                    // Example: {"in":{}} stores mxt 5000 and type "wf", and leaves the stored
                    // order untouched.
                    setInterstitialMxt(_InTypeObject.optLong("mxt", 5000L));
                    setInterstitialShowType(_InTypeObject.optString("type", "wf"));
                    if (_InTypeObject.has("fqc")) {
                        JSONObject _InFqcObject = _InTypeObject.getJSONObject("fqc");
                        if (_InFqcObject.has("p")) {
                            // getLong and getInt throw on non-numeric values, which ends the
                            // parse.
                            setInterstitialFrequencyCapping(_InFqcObject.getLong("p"));
                        }
                        if (_InFqcObject.has("c")) {
                            setInterstitialFrequencyCappingCount(_InFqcObject.getInt("c"));
                        }
                    }
                    if (_InTypeObject.has("dl")) {
                        // Read as an int and widened to long for setTimeLimitToLoadAds;
                        // isInAppOpenDelay compares against this value.
                        setTimeLimitToLoadAds(_InTypeObject.getInt("dl"));
                    }
                    if (_InTypeObject.has("order")) {
                        // Stored as the array's compact JSON text, e.g. ["x","y"].
                        setInterstitialShowOrder(_InTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("bn")) {
                    JSONObject _bnTypeObject = _typesJsonObject.getJSONObject("bn");
                    // Banner defaults are mxt 2000 and type "pr".
                    setBannerMxt(_bnTypeObject.optLong("mxt", 2000L));
                    setBannerShowType(_bnTypeObject.optString("type", "pr"));
                    if (_bnTypeObject.has("order")) {
                        setBannerShowOrder(_bnTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("rw")) {
                    JSONObject _rwTypeObject = _typesJsonObject.getJSONObject("rw");
                    // Rewarded defaults are mxt 10000 and type "pr".
                    setRewardedMxt(_rwTypeObject.optLong("mxt", 10000L));
                    setRewardedShowType(_rwTypeObject.optString("type", "pr"));
                    if (_rwTypeObject.has("order")) {
                        setRewardedShowOrder(_rwTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("mr")) {
                    JSONObject _mrTypeObject = _typesJsonObject.getJSONObject("mr");
                    // Mrec defaults are mxt 2000 and type "pr".
                    setMrecMxt(_mrTypeObject.optLong("mxt", 2000L));
                    setMrecShowType(_mrTypeObject.optString("type", "pr"));
                    if (_mrTypeObject.has("order")) {
                        setMrecShowOrder(_mrTypeObject.optJSONArray("order").toString());
                    }
                }
                if (_typesJsonObject.has("nb")) {
                    JSONObject _nbTypeObject = _typesJsonObject.getJSONObject("nb");
                    // Native uses the same defaults as banner and mrec: 2000 and "pr".
                    setNativeMxt(_nbTypeObject.optLong("mxt", 2000L));
                    setNativeShowType(_nbTypeObject.optString("type", "pr"));
                    if (_nbTypeObject.has("order")) {
                        setNativeShowOrder(_nbTypeObject.optJSONArray("order").toString());
                    }
                }
            }

            if (_plusConfigJsonObject.has("event")) {
                // optString turns a non-string value into its text form, so a numeric event is
                // stored as its digits.
                String _eventName=_plusConfigJsonObject.optString("event");
                // Stored through setEventName, which writes the store's events type.
                getInstance().setEventName(_eventName);
            }

        } catch (JSONException e) {
            // The exception is only printed and nothing is reported to the caller; writes made
            // before the failure are kept.
            e.printStackTrace();
        }
    }

    /**
     * Written by applyAlConfig from the "bn.zoneId" of the chosen entry.
     */
    public String getApplovinAdsBannerId() {
        return PreferenceStore.currentInstance().getApplovinAdsBannerId();
    }

    /**
     * Chooses from the "b" list stored by applyGadsConfig. The result is "", an id, or text
     * starting with "error:".
     */
    public String getBannerUnitId(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsBannerUnitId();
        return selectUnitId(unitArray, context);
    }

    /**
     * A null token skips the name filter entirely; both branches read the same native list, which
     * is stored from "nb".
     */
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
        // An empty stored list gives "" instead of an error string.
        if (unitArray.equals("")) {
            return "";
        }
        JSONArray array = null;
        try {
            // A malformed list goes to the catch, and the method returns "".
            array = new JSONArray(unitArray);
            boolean flagCarrier = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.get(i);
                String adId = o.optString("id", "");
                // A missing "cr" counts as "all", and a missing "id" adds "" as a candidate.
                String carrier = o.optString("cr", "all");
                // resolveCarrier gets this entry's carrier because, for combined operator names,
                // it returns that carrier unchanged and so makes any code match.
                boolean carrierMatch = "all".equals(carrier) ||
                        carrier.equals(resolveCarrier(AppInfo.getOperatorName(context), carrier));
                if (carrierMatch) {
                    flagCarrier = true;
                }
                // A one-entry list is taken even when its carrier does not match. Example:
                // [{"id":"a"},{"id":"b","cr":"ir"}] on an operator unknown to resolveCarrier
                // yields only "a", because a missing cr means "all".
                if (carrierMatch || array.length() == 1) {
                    ids.add(adId);
                }
            }

            // With no candidates, an empty array reports "error:unit id 0" and a list with no
            // carrier match reports "error:carrier not available".
            if (ids.size() == 0) {
                if (array.length() == 0) {
                    return "error:unit id 0";
                } else if (!flagCarrier) {
                    return "error:carrier not available";
                } else {
                    return "error:";
                }
            } else {
                // Several candidates are chosen between by RandomUtil.randomInt over their count,
                // so an id listed twice counts as two candidates.
                return ids.get(RandomUtil.randomInt(ids.size()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException.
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
                // The comparison ignores case, so name "abc" matches a token named ABC. An entry
                // without "name" compares "" and never matches, because enum constant names are
                // never empty.
                boolean tokenMatch = name.toLowerCase().equals(token.name().toLowerCase());
                if (tokenMatch) {
                    flagToken = true;
                }


                // Unlike selectUnitId, a one-entry list gets no exemption: carrier and token must
                // both match.
                if (carrierMatch && tokenMatch) {
                    ids.add(adId);
                }
            }

            // The errors are checked in order: empty array, then no carrier match in any entry,
            // then no token match in any entry, then plain "error:". Example:
            // [{"id":"a","name":"x"},{"id":"b","cr":"zz","name":"t"}] with token T on an unknown
            // operator gives "error:", because a fits the carrier and b fits the token, but no
            // entry fits both.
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
        // Known single-operator names give a fixed code and all others give "", so on an unknown
        // operator the entries that carry one of those fixed codes do not match.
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
                // Returning the caller's own carrier makes carrier.equals succeed, so on these
                // combined names every entry matches whatever its cr is.
                return carrierName;
            }
            default:
                return "";
        }
    }

    /**
     * Written from "in.fqc.c".
     */
    public void setInterstitialFrequencyCappingCount(int interstitialFrequencyCappingCount) {
        PreferenceStore.currentInstance().setInterstitialFrequencyCappingCount(interstitialFrequencyCappingCount);
    }

    /**
     * Written from "bn.mxt".
     */
    public void setBannerMxt(long bannerMxt) {
        PreferenceStore.currentInstance().setBannerMxt(bannerMxt);
    }

    /**
     * A null id is ignored and keeps the earlier value.
     */
    public void setApplovinAdsBannerId(String applovinAdsBannerId) {
        if (applovinAdsBannerId != null)
            PreferenceStore.currentInstance().setApplovinAdsBannerId(applovinAdsBannerId);
    }

    /**
     * Written from the top-level "bgc" key.
     */
    public void setBackgroundCheckEnabled(boolean backgroundCheckEnabled) {
        PreferenceStore.currentInstance().setGarrevoBackgroundCheckEnable(backgroundCheckEnabled);
    }

    public String getApplovinAdsInterstitialId() {
        return PreferenceStore.currentInstance().getApplovinAdsInterstitialId();
    }

    /**
     * Chooses from the "in" list of the chosen applyGadsConfig entry.
     */
    public String getInterstitialUnitId(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsInterstitialUnitId();
        return selectUnitId(unitArray, context);
    }


    public void setApplovinAdsInterstitialId(String applovinAdsInterstitialId) {
        if (applovinAdsInterstitialId != null)
            PreferenceStore.currentInstance().setApplovinAdsInterstitialId(applovinAdsInterstitialId);
    }

    /**
     * Written from "gdpr.a".
     */
    public void setGdprConsent(boolean gdprConsent) {
        PreferenceStore.currentInstance().setGdprEnable(gdprConsent);
    }

    /**
     * Written from "in.fqc.p".
     */
    public void setInterstitialFrequencyCapping(long interstitialFrequencyCapping) {
        PreferenceStore.currentInstance().setInterstitialFrequencyCapping(interstitialFrequencyCapping);
    }

    public String getApplovinAdsRewardedId() {
        return PreferenceStore.currentInstance().getApplovinAdsRewardedId();
    }

    /**
     * Chooses from the "rw" list of the chosen applyGadsConfig entry.
     */
    public String getRewardedUnitId(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsRewardedUnitId();
        return selectUnitId(unitArray, context);
    }

    public void setApplovinAdsRewardedId(String applovinAdsRewardedId) {
        if (applovinAdsRewardedId != null)
            PreferenceStore.currentInstance().setApplovinAdsRewardedId(applovinAdsRewardedId);
    }

    /**
     * Written from the top-level "db" key.
     */
    public void setDebugEnabled(boolean isDebugMode) {
        PreferenceStore.currentInstance().setGarrevoPlusDbEnable(isDebugMode);
    }

    /**
     * Written from "in.mxt", 5000 by default.
     */
    public void setInterstitialMxt(long interstitialMxt) {
        PreferenceStore.currentInstance().setInterstitialMxt(interstitialMxt);
    }

    public String getApplovinAdsGameId() {
        return PreferenceStore.currentInstance().getApplovinAdsGameId();
    }

    /**
     * Chooses from the "mr" list of the chosen applyGadsConfig entry.
     */
    public String getMrecUnitId(Context context) {
        String unitArray = PreferenceStore.currentInstance().getGoogleAdsMrecUnitId();
        return selectUnitId(unitArray, context);
    }

    public void setApplovinAdsGameId(String applovinAdsGameId) {
        if (applovinAdsGameId != null)
            PreferenceStore.currentInstance().setApplovinAdsGameId(applovinAdsGameId);
    }

    /**
     * Written from "lg.e".
     */
    public void setLoggingEnabled(boolean isLoggingEnabled) {
        PreferenceStore.currentInstance().setGarrevoPlusLogStatus(isLoggingEnabled);
    }

    /**
     * Written from "mr.mxt".
     */
    public void setMrecMxt(long mrecMxt) {
        PreferenceStore.currentInstance().setMrecMxt(mrecMxt);
    }

    public boolean isBackgroundCheckEnabled() {
        return PreferenceStore.currentInstance().isGarrevoBackgroundCheckEnable();
    }

    /**
     * Takes the text of the "bn.order" array.
     */
    public void setBannerShowOrder(String bannerShowOrder) {
        PreferenceStore.currentInstance().setBannerShowOrder(bannerShowOrder);
    }

    /**
     * Written from "nb.mxt".
     */
    public void setNativeMxt(long nativeMxt) {
        PreferenceStore.currentInstance().setNativeMxt(nativeMxt);
    }

    public long getBannerMxt() {
        return PreferenceStore.currentInstance().getBannerMxt();
    }

    /**
     * Written from "bn.type".
     */
    public void setBannerShowType(String bannerShowType) {
        PreferenceStore.currentInstance().setBannerShowType(bannerShowType);
    }

    /**
     * Written from "rw.mxt".
     */
    public void setRewardedMxt(long rewardedMxt) {
        PreferenceStore.currentInstance().setRewardedMxt(rewardedMxt);
    }

    public String getBannerShowOrder() {
        return PreferenceStore.currentInstance().getBannerShowOrder();
    }

    /**
     * Has no null guard; applyChConfig always passes a string from optString.
     */
    public void setChartboostAdsAppId(String chartboostAdsAppId) {
        PreferenceStore.currentInstance().setChartboostAdsAppId(chartboostAdsAppId);
    }

    /**
     * applyRemoteConfig passes the int value of "in.dl" here.
     */
    public void setTimeLimitToLoadAds(long timeLimitToLoadAds) {
        PreferenceStore.currentInstance().setTimeLimitToLoadAds(timeLimitToLoadAds);
    }

    public String getBannerShowType() {
        return PreferenceStore.currentInstance().getBannerShowType();
    }

    /**
     * Written from "appS" in the same entry as the app id.
     */
    public void setChartboostAdsAppSignature(String chartboostAdsAppSignature) {
        PreferenceStore.currentInstance().setChartboostAdsAppSignature(chartboostAdsAppSignature);
    }

    public String getChartboostAdsAppId() {
        return PreferenceStore.currentInstance().getChartboostAdsAppId();
    }

    /**
     * Writes the store's events type from the top-level "event" key.
     */
    public void setEventName(String eventName) {
        PreferenceStore.currentInstance().setEventsType(eventName);
    }

    public String getChartboostAdsAppSignature() {
        return PreferenceStore.currentInstance().getChartboostAdsAppSignature();
    }

    /**
     * Stored as the privacy address, from "gdpr.pa".
     */
    public void setGdprPolicy(String gdprPolicy) {
        PreferenceStore.currentInstance().setGdprPrivacyAddress(gdprPolicy);
    }

    /**
     * This class has no setter for this value.
     */
    public int getRequestTimeout() {
        return PreferenceStore.currentInstance().getGarrevoRequestTimeout();
    }

    public void setGdprPublisherIds(String gdprPublisherIds) {
        PreferenceStore.currentInstance().setGdprPublisherIds(gdprPublisherIds);
    }

    /**
     * This class has no setter for this value; it is returned as stored.
     */
    public String getConfigHash() {
        return PreferenceStore.currentInstance().getConfigHash();
    }

    /**
     * Written from "a" by applyGadsConfig; the next applyGadsConfig compares against this value to
     * decide whether to keep or replace the account.
     */
    public void setGoogleAdsApplicationId(String googleAdsApplicationId) {
        if (googleAdsApplicationId != null)
            PreferenceStore.currentInstance().setGoogleAdsApplicationId(googleAdsApplicationId);
    }

    /**
     * Reflects "gdpr.a", which is true when that value is not a boolean.
     */
    public boolean isGdprEnabled() {
        return PreferenceStore.currentInstance().isGdprEnable();
    }

    /**
     * Takes the "b" array as JSON text, the input of getBannerUnitId.
     */
    public void setGoogleAdsBannerUnitId(String googleAdsBannerUnitId) {
        if (googleAdsBannerUnitId != null)
            PreferenceStore.currentInstance().setGoogleAdsBannerUnitId(googleAdsBannerUnitId);
    }

    public String getGdprPolicy() {
        return PreferenceStore.currentInstance().getGdprPrivacyAddress();
    }

    /**
     * Takes the "in" array text; a null is ignored.
     */
    public void setGoogleAdsInterstitialUnitId(String googleAdsInterstitialUnitId) {
        if (googleAdsInterstitialUnitId != null)
            PreferenceStore.currentInstance().setGoogleAdsInterstitialUnitId(googleAdsInterstitialUnitId);
    }

    public String getGdprPublisherIds() {
        return PreferenceStore.currentInstance().getGdprPublisherIds();
    }

    /**
     * Takes the "mr" array text; a null is ignored.
     */
    public void setGoogleAdsMrecUnitId(String googleAdsMrecUnitId) {
        if (googleAdsMrecUnitId != null)
            PreferenceStore.currentInstance().setGoogleAdsMrecUnitId(googleAdsMrecUnitId);
    }

    public String getGoogleAdsApplicationId() {
        return PreferenceStore.currentInstance().getGoogleAdsApplicationId();
    }

    /**
     * Takes the "nb" array text read by both native selection paths.
     */
    public void setGoogleAdsNativeUnitId(String googleAdsNativeUnitId) {
        if (googleAdsNativeUnitId != null)
            PreferenceStore.currentInstance().setGoogleAdsNativeUnitId(googleAdsNativeUnitId);
    }

    /**
     * Takes the "rw" array text; a null is ignored.
     */
    public void setGoogleAdsRewardedUnitId(String googleAdsRewardedUnitId) {
        if (googleAdsRewardedUnitId != null)
            PreferenceStore.currentInstance().setGoogleAdsRewardedUnitId(googleAdsRewardedUnitId);
    }

    /**
     * Written from "in.fqc.p".
     */
    public long getInterstitialFrequencyCapping() {
        return PreferenceStore.currentInstance().getInterstitialFrequencyCapping();
    }

    public void setInterstitialShowOrder(String interstitialShowOrder) {
        PreferenceStore.currentInstance().setInterstitialShowOrder(interstitialShowOrder);
    }

    /**
     * Written from "in.fqc.c".
     */
    public int getInterstitialFrequencyCappingCount() {
        return PreferenceStore.currentInstance().getInterstitialFrequencyCappingCount();
    }

    public void setInterstitialShowType(String interstitialShowType) {
        PreferenceStore.currentInstance().setInterstitialShowType(interstitialShowType);
    }

    /**
     * Written from "in.mxt", 5000 by default.
     */
    public long getInterstitialMxt() {
        return PreferenceStore.currentInstance().getInterstitialMxt();
    }

    /**
     * Has no null guard; applyIsConfig also uses the stored key to decide whether to keep the
     * current account.
     */
    public void setIronSourceAppKey(String ironSourceAppKey) {
        PreferenceStore.currentInstance().setIronSourceAppKey(ironSourceAppKey);
    }

    /**
     * Returns the text of the "in.order" array.
     */
    public String getInterstitialShowOrder() {
        return PreferenceStore.currentInstance().getInterstitialShowOrder();
    }

    /**
     * Takes the text of the "mr.order" array.
     */
    public void setMrecShowOrder(String mrecShowOrder) {
        PreferenceStore.currentInstance().setMrecShowOrder(mrecShowOrder);
    }

    public String getInterstitialShowType() {
        return PreferenceStore.currentInstance().getInterstitialShowType();
    }

    /**
     * Written from "mr.type", "pr" by default.
     */
    public void setMrecShowType(String mrecShowType) {
        PreferenceStore.currentInstance().setMrecShowType(mrecShowType);
    }

    public String getIronSourceAppKey() {
        return PreferenceStore.currentInstance().getIronSourceAppKey();
    }

    /**
     * Takes the text of the "nb.order" array.
     */
    public void setNativeShowOrder(String nativeShowOrder) {
        PreferenceStore.currentInstance().setNativeShowOrder(nativeShowOrder);
    }

    /**
     * This class has no setter for this value.
     */
    public int getRetryMaxTry() {
        return PreferenceStore.currentInstance().getGarrevoRetryMaxTry();
    }

    /**
     * Written from "nb.type", "pr" by default.
     */
    public void setNativeShowType(String nativeShowType) {
        PreferenceStore.currentInstance().setNativeShowType(nativeShowType);
    }

    public long getMrecMxt() {
        return PreferenceStore.currentInstance().getMrecMxt();
    }

    /**
     * Written from "lg.u".
     */
    public void setLogServerAddress(String logServerAddress) {
        PreferenceStore.currentInstance().setPlusLogServerAddress(logServerAddress);
    }

    public String getMrecShowOrder() {
        return PreferenceStore.currentInstance().getMrecShowOrder();
    }

    /**
     * Written from "lg.l" as a plain string.
     */
    public void setLogLevel(String logLevel) {
        PreferenceStore.currentInstance().setGarrevoPlusLogLevel(logLevel);
    }

    // Keeps the stored account if it is still listed, otherwise picks a random one.
    private static void applyGadsConfig(JSONArray _array) {
        // Stays true unless some entry's "a" equals the stored application id; entries with an
        // empty "a" are skipped in this check.
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("a", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getGoogleAdsApplicationId())) {
                    _isIdDefaultValue = false;
                    // Stops at the first match and writes nothing, so all stored unit lists stay
                    // as they were.
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Example: with a stored id "x" and entries whose "a" is "y" and "z", nothing matches, so
        // one entry is adopted at an index from ArrayUtils.randomInt. With a stored "y", nothing
        // is written. An empty list writes nothing.
        if (_isIdDefaultValue && _array.length() != 0) {
            int _randomIndex = ArrayUtils.randomInt(_array.length());
            try {
                JSONObject vObject = _array.getJSONObject(_randomIndex);
                // A unit array missing from the chosen entry skips its setter, so the previously
                // stored list for that ad type stays in place.
                ConfigManager.getInstance().setGoogleAdsApplicationId(vObject.optString("a", ""));
                if (vObject.optJSONArray("b") != null) {
                    ConfigManager.getInstance().setGoogleAdsBannerUnitId(vObject.optJSONArray("b").toString());
                }
                if (vObject.optJSONArray("in") != null) {
                    ConfigManager.getInstance().setGoogleAdsInterstitialUnitId(vObject.optJSONArray("in").toString());
                }

                if (vObject.optJSONArray("rw") != null) {
                    ConfigManager.getInstance().setGoogleAdsRewardedUnitId(vObject.optJSONArray("rw").toString());
                }
                if (vObject.optJSONArray("nb") != null) {
                    ConfigManager.getInstance().setGoogleAdsNativeUnitId(vObject.optJSONArray("nb").toString());
                }
                if (vObject.optJSONArray("mr") != null) {
                    ConfigManager.getInstance().setGoogleAdsMrecUnitId(vObject.optJSONArray("mr").toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyAlConfig(JSONArray _array) {
        // Uses the same keep-or-pick rule as applyGadsConfig, matching "keyId" against the stored
        // game id.
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("keyId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getApplovinAdsGameId())) {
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
                ConfigManager.getInstance().setApplovinAdsGameId(vObject.optString("keyId", ""));

                // Each ad type's id comes from its "zoneId". A missing type object keeps the
                // earlier id; a present one without zoneId stores "".
                if (vObject.has("bn")) {
                    // If "bn" is not an object, this try catches the error after the game id is
                    // already written, and the in and rw ids for this entry are skipped.
                    JSONObject _bnObject = vObject.getJSONObject("bn");
                    ConfigManager.getInstance().setApplovinAdsBannerId(_bnObject.optString("zoneId", ""));
                }

                if (vObject.has("in")) {
                    JSONObject _InObject = vObject.getJSONObject("in");
                    ConfigManager.getInstance().setApplovinAdsInterstitialId(_InObject.optString("zoneId", ""));
                }

                if (vObject.has("rw")) {
                    JSONObject _rwObj = vObject.getJSONObject("rw");
                    ConfigManager.getInstance().setApplovinAdsRewardedId(_rwObj.optString("zoneId", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyUnConfig(JSONArray _array) {
        // Uses the same keep-or-pick rule, matching "gId" against the stored game id; the per-type
        // ids come from "pid".
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("gId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getUnityAdsGameId())) {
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
                ConfigManager.getInstance().setUnityAdsGameId(vObject.optString("gId", ""));

                // A missing type object leaves that type's earlier id; a present one without pid
                // stores "".
                if (vObject.has("bn")) {
                    JSONObject _bnObject = vObject.getJSONObject("bn");
                    ConfigManager.getInstance().setUnityAdsBannerId(_bnObject.optString("pid", ""));
                }

                if (vObject.has("in")) {
                    JSONObject _InObject = vObject.getJSONObject("in");
                    ConfigManager.getInstance().setUnityAdsInterstitialId(_InObject.optString("pid", ""));
                }

                if (vObject.has("rw")) {
                    JSONObject _rwObj = vObject.getJSONObject("rw");
                    ConfigManager.getInstance().setUnityAdsRewardedId(_rwObj.optString("pid", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyChConfig(JSONArray _array) {
        // Uses the same keep-or-pick rule on "appId", but writes the id and its "appS" signature
        // together, so they always come from the same entry.
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("appId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getChartboostAdsAppId())) {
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
                ConfigManager.getInstance().setChartboostAdsAppId(vObject.optString("appId", ""));
                ConfigManager.getInstance().setChartboostAdsAppSignature(vObject.optString("appS", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyIsConfig(JSONArray _array) {
        // Uses the same keep-or-pick rule on "appKey", and only the key is stored.
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("appKey", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getIronSourceAppKey())) {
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
                ConfigManager.getInstance().setIronSourceAppKey(vObject.optString("appKey", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void applyVnConfig(JSONArray _array) {
        // Uses the same keep-or-pick rule, matching "appId" against the stored game id; the
        // per-type ids come from "zoneId".
        boolean _isIdDefaultValue = true;
        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject vObject = _array.getJSONObject(i);
                String vCurrentId = vObject.optString("appId", "");
                if (!vCurrentId.equals("") && vCurrentId.equals(ConfigManager.getInstance().getVungleAdsGameId())) {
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
                ConfigManager.getInstance().setVungleAdsGameId(vObject.optString("appId", ""));

                // A missing type object keeps that type's earlier id; a present one without zoneId
                // stores "".
                if (vObject.has("bn")) {
                    JSONObject _bnObject = vObject.getJSONObject("bn");
                    ConfigManager.getInstance().setVungleAdsBannerId(_bnObject.optString("zoneId", ""));
                }

                if (vObject.has("in")) {
                    JSONObject _InObject = vObject.getJSONObject("in");
                    ConfigManager.getInstance().setVungleAdsInterstitialId(_InObject.optString("zoneId", ""));
                }

                if (vObject.has("rw")) {
                    JSONObject _rwObj = vObject.getJSONObject("rw");
                    ConfigManager.getInstance().setVungleAdsRewardedId(_rwObj.optString("zoneId", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
