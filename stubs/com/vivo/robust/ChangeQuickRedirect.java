// Stand-in for the hot-patch SDK's ChangeQuickRedirect (com.vivo.robust): the hook a loaded patch puts
// into a class's static changeQuickRedirect field. No patch is ever loaded here, so the fields stay null.
package com.vivo.robust;

public interface ChangeQuickRedirect {

    /** Whether the patch replaces the method identified by methodKey. */
    boolean isSupport(String methodKey, Object[] args);

    /** Runs the patched body of the method identified by methodKey and returns its result. */
    Object accessDispatch(String methodKey, Object[] args);
}
