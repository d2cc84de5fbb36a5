/*
 * Parcelable genre holding a name and an alias; the Parcel constructor reads the fields in the
 * same order writeToParcel writes them, name then alias, and changing one order without the other
 * swaps the two values.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Genre implements Parcelable {

	public String getGenreAlias() {
		return genreAlias;
	}

	public String getGenreName() {
		return genreName;
	}

	public static String ID = "Genre";
	public static String ID_LIST = "GenreList";
	
	public Genre() {
		
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(genreName);
		out.writeString(genreAlias);
	}
	
	private String genreName;
	
	private String genreAlias;
	
	/**
	 * Takes alias first and name second, the reverse of the parcel order.
	 */
	public Genre(String alias, String name){
		genreAlias = alias;
		genreName = name;
	}
	
	public Genre(Parcel in){
		genreName = in.readString();
		genreAlias = in.readString();
	}
	
	public static final Parcelable.Creator<Genre> CREATOR
		=	new Parcelable.Creator<Genre>() {
				public  Genre createFromParcel (Parcel p){
					 return new Genre(p);
				}
				public Genre[] newArray(int size){
					return new Genre[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

}
