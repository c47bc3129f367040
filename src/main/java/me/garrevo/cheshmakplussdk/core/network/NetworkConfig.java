package me.garrevo.cheshmakplussdk.core.network;

/**
 * Connection settings of the SDK's requests.
 */
public class NetworkConfig {

    private static final NetworkConfig INSTANCE = new NetworkConfig();

    private NetworkConfig() {
    }

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The connect and read timeout of a request, in ms.
     */
    public int getTimeout() {
        return 10000;
    }

    /**
     * A host whose requests go out without the SDK's headers (compared with contains(), so never empty).
     */
    public String getExcludedHost() {
        return "cdnjs.cloudflare.com";
    }
}
