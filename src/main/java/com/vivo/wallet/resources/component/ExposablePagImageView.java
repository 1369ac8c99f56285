/*
 * A PAG animation image view that also carries exposure-reporting data. Callers bind a report type
 * and the items to expose, and exposure code reads them back through the getters. The item array
 * is kept non-null. The promptly option comes from a Robust patch when one is active, and
 * otherwise from the default method.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.vivo.expose.model.ExposeItem;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.TimedPromptlyOption;
import com.vivo.expose.model.ReportType;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;

import expose.ExposeControl;
import expose.Exposable;

import org.libpag.PAGImageView;

public class ExposablePagImageView extends PAGImageView implements Exposable, ExposeControl {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ExposablePagImageView(Context context) {
        super(context);
    }

    @Override
    public boolean getExposeEnabled() {
        return exposeEnabled;
    }

    @Override
    public void setExposeEnabled(boolean enabled) {
    }

    public ExposablePagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposablePagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts empty rather than null, so getItemsToDoExpose can be iterated before any binding.
     */
    @NonNull
    private ExposeItem[] itemsToDoExpose = new ExposeItem[0];
    private boolean exposeEnabled = false;

    @Override
    public void bindExposeItems(ReportType reportType, ExposeItem... itemsToDoExpose) {
        this.reportType = reportType;
        // A null varargs array, as from an explicit null argument, is replaced with an empty one
        // to keep the @NonNull field non-null.
        this.itemsToDoExpose = itemsToDoExpose != null ? itemsToDoExpose : new ExposeItem[0];
    }

    @Override
    public ExposeItem[] getItemsToDoExpose() {
        return itemsToDoExpose;
    }

    public TimedPromptlyOption getDefaultPromptlyOption() {
        // Returns null here, so getPromptlyOption yields null unless a subclass overrides this or
        // a patch applies.
        return null;
    }

    @Override
    public ReportType getReportType() {
        return reportType;
    }

    @Override
    public PromptlyOption getPromptlyOption() {
        // Robust hot-patch hook: a patched implementation takes over when supported
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22629, new Class[0],
                PromptlyOption.class);
        if (result.isSupported) {
            return (PromptlyOption) result.result;
        }
        return getDefaultPromptlyOption();
    }

    private ReportType reportType;
}
