package com.vivo.pay.bank.service.manager;

import java.util.HashSet;
import java.util.Set;

/**
 * Which vendor TSM clients (by calling uid) currently hold a secure-element session through the
 * vendor service; all are dropped when the service is destroyed.
 */
public final class SecureElementManager {

    private static final SecureElementManager INSTANCE = new SecureElementManager();

    private final Set<Integer> clients = new HashSet<>();

    private SecureElementManager() {
    }

    public static SecureElementManager getInstance() {
        return INSTANCE;
    }

    public synchronized void openSession(int uid) {
        clients.add(uid);
    }

    public synchronized void closeSession(int uid) {
        clients.remove(uid);
    }

    public synchronized boolean hasSession(int uid) {
        return clients.contains(uid);
    }

    /** Drops every session. */
    public synchronized void release() {
        clients.clear();
    }
}
