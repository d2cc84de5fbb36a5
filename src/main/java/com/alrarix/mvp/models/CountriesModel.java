/*
 * Fetches the ordered list of store URLs by queueing an OrderedStoresUrlTask on the shared
 * RequestMusicManager, passing the caller's listeners straight through.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.CountriesMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.OrderedStoresUrlTask;
import com.alrarix.models.StoreUrl;
import com.alrarix.requestmanager.RequestTask;

import java.util.ArrayList;

public class CountriesModel extends BaseModel implements CountriesMVP.Model {

	private final Context context;

	public CountriesModel(final Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns at once; results arrive only through the two listeners, which are attached before
	 * the task is queued.
	 */
	@Override
	public void getCountries(final RequestTask.OnRequestListenerSuccess<ArrayList<StoreUrl>> success,
							 final RequestTask.OnRequestListenerFailed<Throwable> fail) {
		final RequestTask<ArrayList<StoreUrl>> requestTask = new OrderedStoresUrlTask(context);
		requestTask.setOnRequestSuccess(success);
		requestTask.setOnRequestFailed(fail);
		RequestMusicManager.getInstance().addRequest(requestTask);
	}
}
