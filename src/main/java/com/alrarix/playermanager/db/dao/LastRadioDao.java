package com.alrarix.playermanager.db.dao;

import com.alrarix.models.Radio;

/**
 * Holds the last radio listened to. get returns it and delete clears it.
 */
public interface LastRadioDao {
    /**
     * Inserta una nueva radio en la ultima radio
     * @param radio nueva ultima radio
     */
    boolean insert(Radio radio);

    /**
     * Recupera la ultima radio escuchada
     * @return ultima radio escuchada
     */
    Radio get();

    /**
     * Elimina la radio guardada en la DB
     */
    boolean delete();
}
