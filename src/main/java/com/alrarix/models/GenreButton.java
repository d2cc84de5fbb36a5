/*
 * Genre button data mapped from JSON by Gson and passable either through Java serialization or as
 * a Parcelable, with all five fields plain Strings.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenreButton implements Serializable, Parcelable {

	/**
	 * Fixed value, so serialized forms stay readable while the field layout stays compatible;
	 * changing it makes existing serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1745514038006761374L;
	
	
	@Expose
	@SerializedName("idStore")
	private String idStore;
	
	@Expose
	@SerializedName("idGenre")
	private String idGenre;
	
	@Expose
	@SerializedName("name")
	private String name;
	
	@Expose
	@SerializedName("idCms")
	private String idCms;
	
	@Expose
	@SerializedName("alias")
	private String alias;
	
	public String getAlias() {
		return alias;
	}
	public String getIdCms() {
		return idCms;
	}
	public String getIdGenre() {
		return idGenre;
	}
	public String getIdStore() {
		return idStore;
	}
	public String getName() {
		return name;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setIdCms(String idCms) {
		this.idCms = idCms;
	}
	public void setIdGenre(String idGenre) {
		this.idGenre = idGenre;
	}
	public void setIdStore(String idStore) {
		this.idStore = idStore;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public GenreButton(){}
	
	/**
	 * Reads the fields in the order writeToParcel writes them: idStore, idGenre, name, idCms,
	 * alias. writeValue and readValue tag each entry with its type, so a null field comes back as
	 * null.
	 */
	public GenreButton(Parcel in){
		idStore = (String) in.readValue((String.class.getClassLoader()));
		idGenre = (String) in.readValue((String.class.getClassLoader()));
		name = (String) in.readValue((String.class.getClassLoader()));
		idCms = (String) in.readValue((String.class.getClassLoader()));
		alias = (String) in.readValue((String.class.getClassLoader()));
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Adding a field means adding it here and in the Parcel constructor at the same position.
		out.writeValue(idStore);
		out.writeValue(idGenre);
		out.writeValue(name);
		out.writeValue(idCms);
		out.writeValue(alias);
	}
	
	public static final Parcelable.Creator<GenreButton> CREATOR = new Parcelable.Creator<GenreButton>() {
	    public GenreButton createFromParcel(Parcel in) {
	    	return new GenreButton(in);
	    }
	 
	    public GenreButton[] newArray(int size) {
	    	return new GenreButton[size];
	    }
	};
	
}
