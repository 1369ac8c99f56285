// Stand-in for the hot-patch SDK's PatchProxyResult (com.vivo.robust): what PatchProxy.proxy answers.
// isSupported false means no patch handles the call and the method runs its own body.
package com.vivo.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
