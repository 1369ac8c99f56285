// Stand-in for the hot-patch SDK's PatchProxy (com.vivo.robust): every patchable method asks it first
// whether a loaded patch replaces its body. With no patch loaded (changeQuickRedirect null) it answers
// "not supported", so the original bodies run.
package com.vivo.robust;

public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object thisObj, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult r = new PatchProxyResult();
        if (redirect == null) {
            return r;
        }
        Object[] callArgs = isStatic ? args : prepend(thisObj, args);
        String key = (isStatic ? "static:" : "") + methodNumber;
        if (redirect.isSupport(key, callArgs)) {
            r.isSupported = true;
            r.result = redirect.accessDispatch(key, callArgs);
        }
        return r;
    }

    private static Object[] prepend(Object first, Object[] rest) {
        Object[] all = new Object[(rest == null ? 0 : rest.length) + 1];
        all[0] = first;
        if (rest != null) {
            System.arraycopy(rest, 0, all, 1, rest.length);
        }
        return all;
    }
}
