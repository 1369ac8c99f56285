package com.vivo.wallet.base.network.model;

/** Names the network layer uses for its stored secrets. */
public class NetworkConfig {
    /** Key alias of the session token cipher. */
    public static final String KEY_TOKEN = "wallet_network_token";
}
