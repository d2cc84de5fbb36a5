/*
 * Keeps the user's favorite radio list in a process-wide static cache and lets callers load, edit
 * and play its entries. requestRadios fetches favorites, converts them off the UI thread and
 * stores the converted list in the cache before handing it to the caller. removeRadio and
 * insertRadio edit that cached list in place and report a position, or -1 when nothing changed.
 * play looks up fresh stream details for a radio before starting it. clearCache discards the
 * shared cache, so the next getInstance starts from an empty one.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MyRadiosMVP;
import com.alrarix.managers.request.tasks.DarstationsTask;
import com.alrarix.managers.request.tasks.FavoritesRadiosTask;
import com.alrarix.models.Darstations;
import com.alrarix.models.Radio;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.model.MiRadio;
import com.draralor.imk.utils.RemoveCacheFavorite;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyRadiosModel extends BaseModel implements MyRadiosMVP.Model
{

	public MyRadiosModel( Context context )
	{
		super( context );
	}


	@Override
	public void removeRadio( Radio radio, GenericCallback< Integer > callback )
	{
		// The cache is shared by every model instance, so edits here are seen by any later
		// MyRadiosModel.
		Cache cache = Cache.getInstance();

		List< Radio > radiosList = cache.radios;

		// A null list means favorites were never loaded (or the cache was cleared), so -1 reports
		// that no row was touched.
		if( radiosList == null )
		{
			callback.onSuccess( -1 );
			return;
		}

		// Matching is by id, not by object identity, so a different Radio instance with the same
		// id is still removed.
		int index = findPositionById( radiosList, radio );
		if( index != -1 ) { radiosList.remove( index ); }

		// The callback gets the removed position, or -1 when no radio had that id.
		callback.onSuccess( index );
	}


	@Override
	public void insertRadio( Radio radio, GenericCallback< Integer > callback )
	{
		List< Radio > radiosList = Cache.getInstance().radios;

		if( radiosList == null )
		{
			callback.onSuccess( -1 );
			return;
		}

		// Duplicate ids are rejected, so the same radio is never listed twice.
		if( hasRadioWithId( radiosList, radio ) )
		{
			callback.onSuccess( -1 );
			return;
		}

		// New favorites go to the top, which is why position 0 is reported.
		radiosList.add( 0, radio );

		callback.onSuccess( 0 );
	}


	@Override
	public boolean isRadiosListEmpty()
	{
		List< Radio > radiosList = Cache.getInstance().radios;

		return radiosList == null || radiosList.isEmpty();
	}


	@Override
	public void clearCache()
	{
		// Touches the static field directly so that clearing does not create an empty cache as a
		// side effect.
		if( Cache.instance == null )
		{
			return;
		}

		Cache.instance.radios = null;
		Cache.instance = null;
	}

	@Override
	public void clearApiCache()
	{
		RemoveCacheFavorite.removeTypeCache( RemoveCacheFavorite.CacheType.RADIO, context );
	}


	@Override
	public void requestRadios( GenericCallback< List< Radio > > onRequestSuccess, ErrorCallback onRequestError )
	{
		FavoritesRadiosTask task = new FavoritesRadiosTask( context );

		// Conversion runs in the background; the list is cached and delivered only in the
		// UI-thread callback.
		task.setOnRequestSuccess( radios -> getRadiosList( radios, list -> {
			Cache.getInstance().radios = list;

			onRequestSuccess.onSuccess( list );
		} ) );

		task.setOnRequestFailed( onRequestError::onError );

		sendRequest( task );
	}


	@Override
	public void play( Radio radio )
	{
		// If the station lookup finds no station with this id, the callback never runs and nothing
		// plays.
		requestRadio( radio.getId(), ( result ) -> {
			// Copies only the two stream URLs onto the caller's radio, keeping its other fields.
			radio.setRadioUrl( result.getRadioUrl() );
			radio.setUrlStream( result.getUrlStream() );
			RadioUtils.onStationCoverSelected( radio, false, false );
		} );
	}

	private boolean hasRadioWithId( List< Radio > list, Radio radio )
	{
		for( Radio item : list )
		{
			if( item.getId().equals( radio.getId() ) ) { return true; }
		}

		return false;
	}

	private int findPositionById( List< Radio > list, Radio radio )
	{
		for( int index = 0; index < list.size(); index++ )
		{
			Radio item = list.get( index );

			if( item.getId().equals( radio.getId() ) ) { return index; }
		}

		return -1;
	}


	private void getRadiosList( MiRadio[] radios, GenericCallback< List< Radio > > callback )
	{
		BackgroundUtil.executeLongTaskInBackground( () -> {
			final List< Radio > radioList = new ArrayList<>();
			// Each MiRadio is mapped in array order, so the list keeps the order the server
			// returned.
			for( MiRadio item : radios ) { radioList.add( item.toRadioModel() ); }

			BackgroundUtil.runOnUiThread( () -> callback.onSuccess( radioList ) );
		} );
	}


	private void requestRadio( String id, GenericCallback< Radio > callback )
	{
		DarstationsTask task = new DarstationsTask( context, id );

		task.setOnRequestSuccess( darstations -> {
			// Music stations are searched before talk stations; the first id match wins.
			Darstations.ResultBean.Station station = getStation( id, darstations );

			if( station != null ) { callback.onSuccess( getRadio( station ) ); }
		} );

		sendRequest( task );
	}


	/**
	 * Method to return a station with the specific id passed as parameter.
	 *
	 * @param id The station id to search.
	 * @param darstations The darstations with the station list.
	 * @return A station.
	 */
	private static Darstations.ResultBean.Station getStation( String id, @NonNull Darstations darstations )
	{
		if( darstations.getStations() == null ) { return null; }

		if( darstations.getStations().getMusic() != null && Util.isNotEmpty( darstations.getStations().getMusic().getStation() ) )
		{
			for( Darstations.ResultBean.Station station : darstations.getStations().getMusic().getStation() )
			{
				if( station.getStationId().equals( id ) )
				{
					return station;
				}
			}
		}
		if( darstations.getStations().getTalk() != null && Util.isNotEmpty( darstations.getStations().getTalk().getStation() ) )
		{
			for( Darstations.ResultBean.Station station : darstations.getStations().getTalk().getStation() )
			{
				if( station.getStationId().equals( id ) )
				{
					return station;
				}
			}
		}
		return null;
	}


	/**
	 * method to return a radio based on a station received by parameter.
	 *
	 * @param station The station to be converted to a Radio.
	 * @return A radio based on a station received.
	 */
	@NonNull
	private static Radio getRadio( @NonNull Darstations.ResultBean.Station station )
	{
		final Radio radio = new Radio();
		radio.setRadioIdString( station.getStationId() );
		radio.setRadioName( station.getCallsign() );
		radio.setRadioUrl( station.getStreamingUrl() );
		radio.setUrlStream( station.getStreamingUrl() );
		radio.setEncoding( station.getEncoding() );
		radio.setRadioImageUrl( station.getImageurl() );
		radio.setBand( station.getBand() );

		return radio;
	}


	/**
	 * Holds the single shared favorites list; getInstance creates it lazily and it stays until
	 * clearCache nulls it.
	 */
	public static class Cache
	{

		@Nullable
		List< Radio > radios;

		@Nullable
		static Cache instance;


		@NonNull
		public static Cache getInstance()
		{
			if( instance == null ) { instance = new Cache(); }

			return instance;
		}

		private Cache() { }
	}
}
