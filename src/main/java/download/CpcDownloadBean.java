package download;

/**
 * Download state of an app offered on a card page (status codes of the app-store download
 * service: 0 pending, 1 downloading, 2/10 unavailable, 3/4 installing, 5/6 paused, 7/15 cancelled,
 * 9 failed, 13 installed) and its progress in percent.
 */
public class CpcDownloadBean {
    private String packageName;
    private int status;
    private float progress;

    public CpcDownloadBean() {
    }

    public CpcDownloadBean(String packageName, int status, float progress) {
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
    }
}
