package com.vivo.wallet.service.h5.config;

import java.util.Set;

/** Trusted web domains: the same list as {@link H5Config}. */
public class H5DomainConfig {
    public static final Set<String> trustedDomains = H5Config.trustedHosts;
}
