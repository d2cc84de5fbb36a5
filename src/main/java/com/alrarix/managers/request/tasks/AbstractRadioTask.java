/*
 * Base for radio tasks whose URL is fixed at construction: getUrl returns the stored string, and
 * getMethod always returns 0.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AbstractRadioTask<R> extends AbstractRequestTask<R>
{
    public String urlRadios;

    public AbstractRadioTask(final Context context, @NonNull String url)
    {
        super(context);
        this.urlRadios = url;
    }

    @Override
    public int getMethod()
    {
        return 0;
    }

    @Override
    public String getUrl()
    {
        return urlRadios;
    }
}
